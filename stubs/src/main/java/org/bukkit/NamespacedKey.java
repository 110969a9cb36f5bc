// Stands in for the server API's namespaced key.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {
    /**
     * Unlike Bukkit, namespace and key get no character check here.
     */
    public NamespacedKey(JavaPlugin plugin, String key) { this(plugin.getName().toLowerCase(), key); }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }

    public static NamespacedKey fromString(String s) {
        int colon = s.indexOf(':');
        return colon < 0 ? minecraft(s) : new NamespacedKey(s.substring(0, colon), s.substring(colon + 1));
    }

    public String getKey() { return key; }

    @Override public String toString() { return namespace + ":" + key; }
}
