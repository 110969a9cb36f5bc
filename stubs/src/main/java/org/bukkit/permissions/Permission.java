// Stands in for the server API's permission.
package org.bukkit.permissions;

/**
 * The description is dropped, unlike Bukkit, which keeps it.
 */
public class Permission {
    private final String name;
    private final PermissionDefault defaultValue;

    public Permission(String name, String description, PermissionDefault defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }
    public PermissionDefault getDefault() { return defaultValue; }
}
