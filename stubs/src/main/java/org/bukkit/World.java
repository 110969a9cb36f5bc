// Stands in for the server API's world: the entities in it and what happens there.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.TNTPrimed;

/**
 * spawn always makes primed TNT and casts it to the class asked for, so any other class throws;
 * Bukkit spawns the type asked for.
 */
public class World {
    public final List<Entity> entities = new ArrayList<>();
    public final List<TNTPrimed> spawned = new ArrayList<>();
    public int lightningStrikes;

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        TNTPrimed tnt = new TNTPrimed(location);
        spawned.add(tnt);
        return clazz.cast(tnt);
    }

    public List<Entity> getNearbyEntities(Location loc, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - loc.getX()) <= x && Math.abs(l.getY() - loc.getY()) <= y
                    && Math.abs(l.getZ() - loc.getZ()) <= z) near.add(e);
        }
        return near;
    }

    public void strikeLightning(Location loc) {
        lightningStrikes++;
        System.out.println("Lightning strikes at " + loc);
    }

    public void playSound(Location loc, String sound, float volume, float pitch) {
        System.out.println("Sound " + sound + " at " + loc + " (volume " + volume + ", pitch " + pitch + ")");
    }

    public void spawnParticle(Particle particle, Location loc, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        System.out.println(count + " " + particle + " particle(s) at " + loc);
    }
}
