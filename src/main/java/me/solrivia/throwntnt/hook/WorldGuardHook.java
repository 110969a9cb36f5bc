package me.solrivia.throwntnt.hook;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.logging.Logger;

import org.bukkit.Location;

/**
 * Checks WorldGuard's {@code tnt} flag before a thrown TNT is allowed to explode
 * or apply its area effect. This class is only instantiated when the WorldGuard
 * plugin is actually present.
 */
public final class WorldGuardHook implements RegionService {

    private final Logger logger;

    public WorldGuardHook(Logger logger) {
        this.logger = logger;
    }

    @Override
    public boolean explosionsAllowed(Location location) {
        // No world to query, so the explosion is allowed without asking WorldGuard.
        if (location == null || location.getWorld() == null) {
            return true;
        }
        try {
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            RegionQuery query = container.createQuery();
            com.sk89q.worldedit.util.Location weLoc = BukkitAdapter.adapt(location);
            // Explosions are explicitly DENIED by the `tnt` flag? Then respect it.
            StateFlag.State state = query.queryState(weLoc, null, Flags.TNT);
            return state != StateFlag.State.DENY;
        } catch (Throwable t) {
            logger.fine("WorldGuard flag query failed, allowing explosion: " + t.getMessage());
            return true;
        }
    }
}
