package me.solrivia.throwntnt.hook;

import org.bukkit.Location;

/**
 * Abstraction over region protection so ThrownTNT can respect region rules
 * (e.g. WorldGuard's {@code tnt} flag) without a hard dependency.
 */
public interface RegionService {

    /** @return true if explosions / effects are allowed at the given location. */
    boolean explosionsAllowed(Location location);
}
