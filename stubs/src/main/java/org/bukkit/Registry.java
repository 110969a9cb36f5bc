// Stands in for the server API's registries (only the potion effects).
package org.bukkit;

import org.bukkit.potion.PotionEffectType;

public interface Registry<T> {
    Registry<PotionEffectType> EFFECT =
            key -> key.namespace().equals("minecraft") ? PotionEffectType.getByName(key.getKey()) : null;

    T get(NamespacedKey key);
}
