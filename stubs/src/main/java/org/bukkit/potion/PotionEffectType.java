// Stands in for the server API's potion effect types (those config.yml names, and a few more).
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_KEY = new HashMap<>();

    static {
        for (String key : new String[] {"speed", "slowness", "blindness", "nausea", "glowing", "levitation", "weakness"}) {
            BY_KEY.put(key, new PotionEffectType(NamespacedKey.minecraft(key)));
        }
    }

    private final NamespacedKey key;

    private PotionEffectType(NamespacedKey key) { this.key = key; }

    public NamespacedKey getKey() { return key; }

    public static PotionEffectType getByName(String name) { return BY_KEY.get(name.toLowerCase()); }

    @Override public String toString() { return key.getKey(); }
}
