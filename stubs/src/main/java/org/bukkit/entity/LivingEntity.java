// Stands in for the server API's living entity.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

/**
 * Effects pile up in a list, even two of one type.
 */
public class LivingEntity extends Entity {
    public final List<PotionEffect> effects = new ArrayList<>();

    public LivingEntity(Location location) { super(location); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.add(effect);
        System.out.println(this + " gets " + effect);
        return true;
    }
}
