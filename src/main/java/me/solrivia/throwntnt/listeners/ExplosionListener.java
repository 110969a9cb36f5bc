/*
 * Handles explosions of TNT entities that the throw code tagged with a type id in their persistent
 * data. For each one it applies the type's region check, block-damage setting, potion effects and
 * at most one follow-up behaviour. It runs at HIGHEST with ignoreCancelled, so it acts after most
 * other listeners and skips explosions they already cancelled. Untagged entities, and ids no
 * longer in the registry, pass through untouched. Cluster children are spawned without the tag, so
 * their explosions are ordinary ones and start no further clusters.
 */
package me.solrivia.throwntnt.listeners;

import java.util.concurrent.ThreadLocalRandom;

import me.solrivia.throwntnt.ThrownTNT;
import me.solrivia.throwntnt.tnt.TntType;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/**
 * Handles the explosion of any thrown TNT: applies its configured effects and
 * behaviour, ignores block damage if disabled, and blocks explosions in
 * protected regions.
 */
public class ExplosionListener implements Listener {

    private final ThrownTNT plugin;

    public ExplosionListener(ThrownTNT plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onExplode(EntityExplodeEvent e) {
        Entity entity = e.getEntity();
        String id = entity.getPersistentDataContainer()
                .get(plugin.tnt().typeKey(), PersistentDataType.STRING);
        // No tag means the explosion came from something else, such as a creeper or vanilla TNT.
        if (id == null) {
            return;
        }
        TntType type = plugin.tnt().byId(id);
        if (type == null) {
            return;
        }

        Location loc = entity.getLocation();

        // Respect region protection.
        if (!plugin.regions().explosionsAllowed(loc)) {
            // A denied region drops block damage and cancels the event, and the early return also
            // skips effects and behaviours.
            e.blockList().clear();
            e.setCancelled(true);
            return;
        }

        if (!type.breakBlocks()) {
            // With an empty block list no blocks break, while the explosion still damages and
            // pushes entities.
            e.blockList().clear();
        }

        applyEffects(type, loc);

        // Behaviours with no case here add nothing beyond the explosion and effects.
        switch (type.behavior()) {
            case CLUSTER -> spawnCluster(type, loc);
            case LIGHTNING -> loc.getWorld().strikeLightning(loc);
            case INCENDIARY -> igniteNearby(type, loc);
            case ENDER -> teleportSource(entity, loc);
            default -> {
            }
        }
    }

    // --- Effects --------------------------------------------------------

    private void applyEffects(TntType type, Location loc) {
        if (type.effects().isEmpty()) {
            return;
        }
        double r = type.effectRadius();
        // The three radii are half-extents of a box, not a sphere. With r = 4, an entity 4 blocks
        // away on every axis, about 6.9 blocks in a straight line, is still hit.
        for (Entity near : loc.getWorld().getNearbyEntities(loc, r, r, r)) {
            if (near instanceof LivingEntity living) {
                for (PotionEffect pe : type.effects()) {
                    living.addPotionEffect(pe);
                }
            }
        }
    }

    // --- Behaviours -----------------------------------------------------

    /** Scatters several small child TNT entities. */
    private void spawnCluster(TntType type, Location loc) {
        ConfigurationSection opt = type.options();
        // Without an options section the defaults apply. childFuse is in seconds and becomes
        // ticks, so 1.5 * 20 = 30, the same as the fallback.
        int count = opt != null ? opt.getInt("clusterCount", 6) : 6;
        double childPower = opt != null ? opt.getDouble("childPower", 2.0) : 2.0;
        int childFuse = opt != null ? (int) Math.round(opt.getDouble("childFuse", 1.5) * 20) : 30;
        double spread = opt != null ? opt.getDouble("spread", 0.4) : 0.4;

        ThreadLocalRandom rng = ThreadLocalRandom.current();
        for (int i = 0; i < count; i++) {
            // Children spawn half a block above the blast point.
            TNTPrimed child = loc.getWorld().spawn(loc.clone().add(0, 0.5, 0), TNTPrimed.class);
            child.setYield((float) childPower);
            child.setFuseTicks(childFuse);
            child.setIsIncendiary(type.fire());
            // x and z fall in [-spread/2, spread/2) and y in [0.2, 0.2 + spread). With spread 0.4
            // that gives x and z in [-0.2, 0.2) and y in [0.2, 0.6), so each child pops upward.
            child.setVelocity(new Vector(
                    (rng.nextDouble() - 0.5) * spread,
                    rng.nextDouble() * spread + 0.2,
                    (rng.nextDouble() - 0.5) * spread));
        }
    }

    /** Sets nearby entities on fire. */
    private void igniteNearby(TntType type, Location loc) {
        double r = type.effectRadius();
        // fireSeconds becomes ticks; 5.0 * 20 = 100, matching the fallback when options is null.
        int fireTicks = type.options() != null
                ? (int) Math.round(type.options().getDouble("fireSeconds", 5.0) * 20) : 100;
        for (Entity near : loc.getWorld().getNearbyEntities(loc, r, r, r)) {
            // Applies to every entity in the box, not only living ones.
            near.setFireTicks(fireTicks);
        }
    }

    /** Teleports the original thrower to where the TNT exploded. */
    private void teleportSource(Entity entity, Location loc) {
        // The source is set by the throw code to the throwing player, so only that player is
        // moved; TNT whose source is not a player is ignored.
        if (entity instanceof TNTPrimed primed && primed.getSource() instanceof Player player) {
            Location safe = loc.clone();
            safe.setYaw(player.getLocation().getYaw());
            safe.setPitch(player.getLocation().getPitch());
            // The player keeps their own yaw and pitch and lands at the blast point shifted 0.5 on
            // each axis.
            player.teleport(safe.add(0.5, 0.5, 0.5));
        }
    }

}
