/*
 * Keeps the TNT types and category switches read from the plugin config, and turns them into
 * tagged items and shaped crafting recipes. load rebuilds both maps from the config, and isActive
 * combines a type's own enabled flag with its category's flag. Items carry the type id and a throw
 * velocity in their persistent data, so fromItem and velocityOf can later map a held stack back to
 * its type. Recipe keys are remembered so clearRecipes can remove exactly what registerRecipes
 * added; load should run before registerRecipes, since recipes come from the loaded types.
 */
package me.solrivia.throwntnt.tnt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.solrivia.throwntnt.ThrownTNT;
import me.solrivia.throwntnt.util.Text;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class TntManager {

    private final ThrownTNT plugin;
    /**
     * Persistent-data key under which createItem stores the type id and fromItem reads it back.
     */
    private final NamespacedKey typeKey;
    /**
     * Persistent-data key for the per-item throw velocity, which can differ from the type's base
     * velocity when a recipe overrides it.
     */
    private final NamespacedKey velocityKey;

    /**
     * Linked map, so activeTypes and recipe registration follow config order.
     */
    private final Map<String, TntType> types = new LinkedHashMap<>();
    private final Map<String, Boolean> categories = new LinkedHashMap<>();
    /**
     * Filled only when a recipe is actually added to the server, and not cleared by load, so
     * recipes from an earlier load stay removable through clearRecipes.
     */
    private final List<NamespacedKey> registeredRecipes = new ArrayList<>();

    public TntManager(ThrownTNT plugin) {
        this.plugin = plugin;
        this.typeKey = new NamespacedKey(plugin, "type");
        this.velocityKey = new NamespacedKey(plugin, "velocity");
    }

    public void load() {
        types.clear();
        categories.clear();

        ConfigurationSection catSec = plugin.getConfig().getConfigurationSection("categories");
        if (catSec != null) {
            for (String key : catSec.getKeys(false)) {
                // A category without an explicit enabled value counts as enabled.
                categories.put(key, catSec.getBoolean(key + ".enabled", true));
            }
        }

        ConfigurationSection tntSec = plugin.getConfig().getConfigurationSection("tnt");
        if (tntSec == null) {
            plugin.getLogger().warning("No 'tnt:' section found in config.yml — no TNT types loaded.");
            // Leaves types empty, so nothing is active and no recipes get registered.
            return;
        }
        for (String id : tntSec.getKeys(false)) {
            ConfigurationSection s = tntSec.getConfigurationSection(id);
            // Skips keys under tnt that are plain values rather than sections.
            if (s == null) continue;
            types.put(id, TntType.parse(id, s, plugin.getLogger()));
        }
    }

    public boolean isActive(TntType type) {
        if (type == null || !type.enabled()) return false;
        // A category missing from the categories section defaults to active, e.g. a type in
        // "explosive" with no categories entry is active if its own flag is on.
        return categories.getOrDefault(type.category(), true);
    }

    public TntType byId(String id) {
        // Lowercases the id before lookup, while fromItem looks up the stored id exactly as
        // written.
        return id == null ? null : types.get(id.toLowerCase());
    }

    public List<TntType> activeTypes() {
        List<TntType> out = new ArrayList<>();
        for (TntType t : types.values()) if (isActive(t)) out.add(t);
        return out;
    }

    public ItemStack createItem(TntType type, int amount, double velocity) {
        // Amounts of zero or less are raised to 1, e.g. amount 0 yields a single item.
        ItemStack item = new ItemStack(type.material(), Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(Text.color(type.displayName()));
        if (!type.lore().isEmpty()) meta.setLore(Text.color(type.lore()));
        // Glint is only forced on; with glow false the meta's glint override is left as it is.
        if (type.glow()) meta.setEnchantmentGlintOverride(true);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);

        meta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, type.id());
        meta.getPersistentDataContainer().set(velocityKey, PersistentDataType.DOUBLE, velocity);

        item.setItemMeta(meta);
        return item;
    }

    public ItemStack createItem(TntType type, int amount) {
        return createItem(type, amount, type.velocity());
    }

    public Optional<TntType> fromItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return Optional.empty();
        String id = item.getItemMeta().getPersistentDataContainer().get(typeKey, PersistentDataType.STRING);
        if (id == null) return Optional.empty();
        // Empty when the stored id no longer matches a loaded type, e.g. after the type was
        // removed from config and load ran again.
        return Optional.ofNullable(types.get(id));
    }

    public double velocityOf(ItemStack item, TntType type) {
        if (item != null && item.hasItemMeta()) {
            Double v = item.getItemMeta().getPersistentDataContainer().get(velocityKey, PersistentDataType.DOUBLE);
            // Velocity stored on the item wins, e.g. a crafted variant with override 3.5 throws at
            // 3.5 even if the type's base is 2.0.
            if (v != null) return v;
        }
        // Falls back to the type's base velocity for items without a stored value.
        return type.velocity();
    }

    public NamespacedKey typeKey() { return typeKey; }

    public void registerRecipes() {
        if (!plugin.getConfig().getBoolean("enableCrafting", true)) return;

        for (TntType type : types.values()) {
            if (!isActive(type)) continue;
            // Index counts every recipe of the type, including ones skipped for bad materials, so
            // keys stay tied to the recipe's position: recipe_<id>_0, recipe_<id>_1 and so on.
            int index = 0;
            for (TntType.RecipeDef def : type.recipes()) {
                NamespacedKey key = new NamespacedKey(plugin, "recipe_" + type.id() + "_" + index++);
                double velocity = def.velocityOverride != null ? def.velocityOverride : type.velocity();
                ItemStack result = createItem(type, def.amount, velocity);
                ShapedRecipe recipe = new ShapedRecipe(key, result);
                // TntType.parse keeps only recipes with exactly three shape rows, so these three
                // gets are in range.
                recipe.shape(def.shape.get(0), def.shape.get(1), def.shape.get(2));

                boolean valid = true;
                if (def.ingredients != null) {
                    for (String symbol : def.ingredients.getKeys(false)) {
                        // Symbols longer or shorter than one character are ignored rather than
                        // failing the recipe.
                        if (symbol.length() != 1) continue;
                        Material mat = Material.matchMaterial(def.ingredients.getString(symbol, ""));
                        if (mat == null) {
                            plugin.getLogger().warning("Recipe " + key.getKey()
                                    + " has invalid material '" + def.ingredients.getString(symbol)
                                    + "' for symbol '" + symbol + "', skipping recipe.");
                            valid = false;
                            // One unknown material drops the whole recipe, so the key is never
                            // added to registeredRecipes.
                            break;
                        }
                        recipe.setIngredient(symbol.charAt(0), mat);
                    }
                }

                if (valid) {
                    plugin.getServer().addRecipe(recipe);
                    registeredRecipes.add(key);
                }
            }
        }
    }

    public void clearRecipes() {
        for (NamespacedKey key : registeredRecipes) {
            plugin.getServer().removeRecipe(key);
        }
        registeredRecipes.clear();
    }
}
