// Stands in for WorldGuard's flags (only tnt).
package com.sk89q.worldguard.protection.flags;

public final class Flags {
    public static final StateFlag TNT = new StateFlag("tnt", true);
}
