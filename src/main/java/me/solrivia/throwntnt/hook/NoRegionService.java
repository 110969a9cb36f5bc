package me.solrivia.throwntnt.hook;

import org.bukkit.Location;

/** Fallback used when WorldGuard is absent or disabled — explosions are always allowed. */
public final class NoRegionService implements RegionService {

    /**
     * Returns true for every location, null included.
     */
    @Override
    public boolean explosionsAllowed(Location location) {
        return true;
    }
}
