// Stands in for WorldGuard's allow/deny flag.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
    public enum State { ALLOW, DENY }

    public StateFlag(String name, boolean def) {}
}
