// Stands in for WorldGuard's region container: cube regions, each with a state of the tnt flag.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.World;

public class RegionContainer {
    public record Region(World world, double x, double y, double z, double radius, StateFlag.State tnt) {
        boolean contains(Location l) {
            return l.world() == world && Math.abs(l.x() - x) <= radius && Math.abs(l.y() - y) <= radius
                    && Math.abs(l.z() - z) <= radius;
        }
    }

    private final List<Region> regions = new ArrayList<>();

    /**
     * Real WorldGuard keeps regions in per-world region managers; this stub stores cube regions
     * here.
     */
    public void addRegion(Region region) { regions.add(region); }

    public RegionQuery createQuery() { return new RegionQuery(List.copyOf(regions)); }
}
