// Stands in for the server API's item meta.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A plain class made with new here, whereas the server API's ItemMeta is an interface whose
 * instances the server supplies.
 */
public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private Boolean glint;
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final PersistentDataContainer data = new PersistentDataContainer();

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public void setEnchantmentGlintOverride(Boolean glint) { this.glint = glint; }
    public void addItemFlags(ItemFlag... add) { flags.addAll(Arrays.asList(add)); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.glint = glint;
        copy.flags.addAll(flags);
        data.copyTo(copy.data, true);
        return copy;
    }
}
