// Stands in for the server API's permission defaults.
package org.bukkit.permissions;

import java.util.List;

/**
 * Knows fewer names than Bukkit, which also accepts yes, no and admin.
 */
public enum PermissionDefault {
    TRUE("true"), FALSE("false"), OP("op", "operator"), NOT_OP("!op", "notop");

    private final List<String> names;

    PermissionDefault(String... names) { this.names = List.of(names); }

    public boolean getValue(boolean op) {
        return this == TRUE || (this == OP && op) || (this == NOT_OP && !op);
    }

    public static PermissionDefault getByName(String name) {
        String n = name.toLowerCase().replaceAll("[^a-z!]", "");
        for (PermissionDefault d : values()) if (d.names.contains(n)) return d;
        return null;
    }
}
