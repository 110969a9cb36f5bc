// Stands in for WorldGuard's region query: DENY wins over ALLOW; null where no region sets the flag.
package com.sk89q.worldguard.protection.regions;

import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {
    private final List<RegionContainer.Region> regions;

    RegionQuery(List<RegionContainer.Region> regions) { this.regions = regions; }

    public StateFlag.State queryState(Location location, LocalPlayer player, StateFlag... flags) {
        StateFlag.State state = null;
        for (RegionContainer.Region region : regions) {
            if (!region.contains(location) || region.tnt() == null) continue;
            if (region.tnt() == StateFlag.State.DENY) return StateFlag.State.DENY;
            state = StateFlag.State.ALLOW;
        }
        return state;
    }
}
