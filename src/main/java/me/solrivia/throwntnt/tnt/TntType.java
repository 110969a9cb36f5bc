/*
 * Parses one TNT type from its config section into an immutable-style record of item, explosion,
 * behavior, potion-effect and recipe settings. parse reads every value with a default, logs and
 * falls back or skips on bad material, unknown effects and malformed recipes, then builds the
 * instance. Sound, trail and cooldown settings are filled onto the new instance after construction
 * rather than passed to the constructor. Recipe definitions keep their ingredient section raw so
 * material names are only resolved later, when recipes are registered.
 */
package me.solrivia.throwntnt.tnt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A fully parsed TNT type definition from config.yml. */
public final class TntType {

    /** One optional crafting recipe for this TNT type parsed from {@code tnt.<id>.recipes.<key>}. */
    public static final class RecipeDef {
        public final List<String> shape;                 // "ABC", "DEF", "GHI"
        public final ConfigurationSection ingredients;   // symbol -> material name (RAW strings)
        public final int amount;
        public final Double velocityOverride;            // nullable - overrides base velocity for this craft variant
        RecipeDef(List<String> shape, ConfigurationSection ingredients, int amount, Double velocityOverride) {
            this.shape = shape; this.ingredients = ingredients; this.amount = amount; this.velocityOverride = velocityOverride;
        }
    }

    private final String id;
    private final String category;
    private final boolean enabled;

    private final Material material;
    private final String displayName;
    private final List<String> lore;
    private final String permission;
    private final boolean glow;
    private final double fuseTime;
    private final double velocity;

    private final double power;
    private final boolean breakBlocks;
    private final boolean fire;

    private final Behavior behavior;
    private final ConfigurationSection options;              // raw behavior options

    private final List<PotionEffect> effects;
    private final double effectRadius;

    private final List<RecipeDef> recipes;

    // Optional settings
    private int cooldownSeconds = -1;
    /**
     * Stays null when the sound section is absent or disabled, and also when it is enabled without
     * a type key.
     */
    private String soundKey = null;
    private float soundVolume = 1f;
    private float soundPitch = 1f;
    /**
     * Null when there is no enabled trail section; trailCount keeps its default of 2 in that case.
     */
    private String trailParticle = null;
    private int trailCount = 2;

    private TntType(String id, String category, boolean enabled, Material material, String displayName, List<String> lore, String permission, boolean glow, double fuseTime, double velocity, double power, boolean breakBlocks, boolean fire, Behavior behavior, ConfigurationSection options, List<PotionEffect> effects, double effectRadius, List<RecipeDef> recipes) {
        this.id = id; this.category = category; this.enabled = enabled;
        this.material = material; this.displayName = displayName; this.lore = lore;
        this.permission = permission; this.glow = glow; this.fuseTime = fuseTime;
        this.velocity = velocity; this.power = power; this.breakBlocks = breakBlocks;
        this.fire = fire; this.behavior = behavior; this.options = options;
        this.effects = effects; this.effectRadius = effectRadius; this.recipes = recipes;
    }

    public static TntType parse(String id, ConfigurationSection section, Logger log) {
        boolean enabled = section.getBoolean("enabled", true);
        String category = section.getString("category", "explosive");
        // matchMaterial returns null for unknown names, handled by the fallback below.
        Material material = Material.matchMaterial(section.getString("material", "TNT"));
        if (material == null) {
            log.warning("[ThrownTNT] tnt." + id + ".material is invalid, falling back to TNT.");
            material = Material.TNT;
        }
        String displayName = section.getString("displayName", "&cTNT");
        List<String> lore = section.getStringList("lore");
        // Without an explicit permission, each type gets its own node, e.g. id "sticky" gives
        // throwntnt.use.sticky.
        String permission = section.getString("permission", "throwntnt.use." + id);
        boolean glow = section.getBoolean("glow", true);
        double fuseTime = section.getDouble("fuseTime", 3.0);
        double velocity = section.getDouble("velocity", 2.0);

        ConfigurationSection ex = section.getConfigurationSection("explosion");
        double power = ex != null ? ex.getDouble("power", 4.0) : 4.0;
        // With no explosion section at all, blocks are broken and fire is off, matching the
        // defaults used when the section exists but omits the keys.
        boolean breakBlocks = ex == null || ex.getBoolean("breakBlocks", true);
        boolean fire = ex != null && ex.getBoolean("fire", false);

        // Unrecognized behavior names resolve to NORMAL through the fallback argument.
        Behavior behavior = Behavior.from(section.getString("behavior", "NORMAL"), Behavior.NORMAL);
        ConfigurationSection options = section.getConfigurationSection("options");

        double effectRadius = 5.0;
        List<PotionEffect> effects = new ArrayList<>();
        ConfigurationSection effSec = section.getConfigurationSection("effects");
        if (effSec != null) {
            effectRadius = effSec.getDouble("radius", 5.0);
            List<?> list = effSec.getList("apply");
            if (list != null) {
                for (Object o : list) {
                    // Entries under effects.apply may come back as Maps when written as YAML list
                    // items, so both Maps and sections are accepted and anything else is skipped.
                    if (!(o instanceof ConfigurationSection) && !(o instanceof Map)) continue;
                    ConfigurationSection e = toSection(o, effSec);
                    if (e == null) continue;
                    PotionEffectType pType = resolveEffect(e.getString("type", ""));
                    if (pType == null) {
                        log.warning("[ThrownTNT] tnt." + id + " has an unknown potion effect '"
                                + e.getString("type") + "', skipping.");
                        continue;
                    }
                    // Config duration is in seconds and converted to ticks at 20 per second, e.g.
                    // 5.0 gives 100 and 2.5 gives 50.
                    int duration = (int) Math.round(e.getDouble("duration", 5.0) * 20.0);
                    int amplifier = e.getInt("amplifier", 0);
                    // The two true flags make the effect ambient and show its particles.
                    effects.add(new PotionEffect(pType, duration, amplifier, true, true));
                }
            }
        }

        List<RecipeDef> recipes = new ArrayList<>();
        ConfigurationSection recipesSec = section.getConfigurationSection("recipes");
        if (recipesSec != null) {
            for (String key : recipesSec.getKeys(false)) {
                ConfigurationSection r = recipesSec.getConfigurationSection(key);
                if (r == null) continue;
                List<String> shape = r.getStringList("shape");
                // Exact size is required because TntManager.registerRecipes reads rows 0, 1 and 2
                // directly.
                if (shape.size() != 3) {
                    log.warning("[ThrownTNT] tnt." + id + ".recipes." + key
                            + " must have exactly 3 shape rows, skipping.");
                    continue;
                }
                // May be null, in which case registration adds the shape with no ingredients set.
                ConfigurationSection ingredients = r.getConfigurationSection("ingredients");
                // Amounts below 1, e.g. 0 or -3, become 1.
                int amount = Math.max(1, r.getInt("amount", 1));
                // isSet distinguishes an absent velocity (null, so the base velocity applies) from
                // one explicitly set, including 0.0.
                Double velOverride = r.isSet("velocity") ? Double.valueOf(r.getDouble("velocity")) : null;
                recipes.add(new RecipeDef(shape, ingredients, amount, velOverride));
            }
        }

        TntType type = new TntType(id, category, enabled, material, displayName, lore, permission, glow, fuseTime, velocity, power, breakBlocks, fire, behavior, options, effects, effectRadius, recipes);
        type.cooldownSeconds = section.getInt("cooldown", -1);

        ConfigurationSection soundSec = section.getConfigurationSection("sound");
        // A sound section with enabled false leaves soundKey null, as if no sound were configured.
        if (soundSec != null && soundSec.getBoolean("enabled", true)) {
            type.soundKey = soundSec.getString("type");
            type.soundVolume = (float) soundSec.getDouble("volume", 1.0);
            type.soundPitch = (float) soundSec.getDouble("pitch", 1.0);
        }

        ConfigurationSection trailSec = section.getConfigurationSection("trail");
        if (trailSec != null && trailSec.getBoolean("enabled", true)) {
            type.trailParticle = trailSec.getString("particle");
            type.trailCount = trailSec.getInt("count", 2);
        }

        return type;
    }

    private static ConfigurationSection toSection(Object o, ConfigurationSection parent) {
        // Section entries are used as they are; Map entries are copied key by key into a fresh
        // in-memory configuration.
        if (o instanceof ConfigurationSection cs) return cs;
        if (o instanceof Map<?, ?> map) {
            MemoryConfiguration mem = new MemoryConfiguration();
            // Keys are stringified, so a numeric key such as 1 becomes "1".
            for (Object k : map.keySet()) mem.set(String.valueOf(k), map.get(k));
            return mem;
        }
        return null;
    }

    private static PotionEffectType resolveEffect(String name) {
        if (name == null || name.isEmpty()) return null;
        String n = name.trim().toUpperCase();
        // Tries the lowercased name as a minecraft namespaced key first, e.g. " Speed " becomes
        // minecraft:speed.
        PotionEffectType byKey = Registry.EFFECT.get(NamespacedKey.minecraft(n.toLowerCase()));
        if (byKey != null) return byKey;
        // If the registry has no match, falls back to the uppercase name lookup in
        // PotionEffectType.
        return PotionEffectType.getByName(n);
    }

    public String id() { return id; }
    public String category() { return category; }
    public boolean enabled() { return enabled; }
    public Material material() { return material; }
    public String displayName() { return displayName; }
    public List<String> lore() { return lore; }
    public String permission() { return permission; }
    public boolean glow() { return glow; }
    public double fuseTime() { return fuseTime; }
    public double velocity() { return velocity; }
    public double power() { return power; }
    public boolean breakBlocks() { return breakBlocks; }
    public boolean fire() { return fire; }
    public Behavior behavior() { return behavior; }
    public ConfigurationSection options() { return options; }
    public List<PotionEffect> effects() { return effects; }
    public double effectRadius() { return effectRadius; }
    public List<RecipeDef> recipes() { return recipes; }
    public int cooldownSeconds() { return cooldownSeconds; }
    public String soundKey() { return soundKey; }
    public float soundVolume() { return soundVolume; }
    public float soundPitch() { return soundPitch; }
    public String trailParticle() { return trailParticle; }
    public int trailCount() { return trailCount; }
}
