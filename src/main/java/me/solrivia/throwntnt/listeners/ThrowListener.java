/*
 * Turns a right-click with a TNT item into a primed TNT entity thrown along the player's view.
 * onThrow checks hand and action, matches the held item to a type, then enforces the active check,
 * the permission and a per-player, per-type cooldown. It then consumes one item and calls
 * spawnThrown, which tags the entity with the type id for the explosion handler, plays the sound
 * and starts the particle trail. The cooldown map exists only in memory on this listener, so it is
 * empty after a restart, and its entries are overwritten but never removed.
 */
package me.solrivia.throwntnt.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.solrivia.throwntnt.ThrownTNT;
import me.solrivia.throwntnt.tnt.TntType;

import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The core throw mechanic, triggered by right-clicking with a TNT item
 * ({@link PlayerInteractEvent}).
 */
public class ThrowListener implements Listener {

    private final ThrownTNT plugin;
    /** playerId:typeId -> last throw epoch milliseconds */
    private final Map<String, Long> cooldowns = new HashMap<>();

    public ThrowListener(ThrownTNT plugin) {
        this.plugin = plugin;
    }

    /**
     * No ignoreCancelled, so air right-clicks, which Bukkit delivers already cancelled, still
     * reach this handler; LOWEST makes it run before other handlers.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onThrow(PlayerInteractEvent e) {
        // Ignore the offhand pass of the event.
        if (e.getHand() != EquipmentSlot.HAND) {
            return;
        }
        // Left clicks and physical presses such as pressure plates are ignored.
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Player p = e.getPlayer();
        ItemStack item = p.getInventory().getItemInMainHand();
        Optional<TntType> match = plugin.tnt().fromItem(item);
        if (match.isEmpty()) {
            return;
        }
        TntType type = match.get();

        // When isActive is false the event is left uncancelled and nothing is thrown.
        if (!plugin.tnt().isActive(type)) {
            return;
        }

        // --- Permission gate -----------------------------------------
        if (plugin.getConfig().getBoolean("usePermissions", true)
                && !p.hasPermission(type.permission())) {
            plugin.messages().send(p, "noUsePermission", "type", type.id());
            return;
        }

        // The vanilla use of the click is cancelled only once the permission check passes; a
        // cooldown refusal below returns with the event still cancelled.
        e.setCancelled(true);

        // --- Cooldown -------------------------------------------------
        int cooldownSeconds = type.cooldownSeconds() >= 0
                ? type.cooldownSeconds() : plugin.getConfig().getInt("throwCooldown", 8);
        // A negative per-type value means the global throwCooldown (default 8) applies, and 0
        // disables the cooldown entirely.
        if (cooldownSeconds > 0 && !p.hasPermission("throwntnt.bypass.cooldown")) {
            String key = p.getUniqueId() + ":" + type.id();
            long now = System.currentTimeMillis();
            // A missing entry counts as time 0, so a player's first throw of a type always passes.
            long last = cooldowns.getOrDefault(key, 0L);
            long elapsed = now - last;
            long needed = cooldownSeconds * 1000L;
            if (elapsed < needed) {
                // Rounds up. With needed 8000 and elapsed 2500, (5500 + 999) / 1000 = 6 seconds,
                // and any remaining millisecond shows at least 1.
                long left = (needed - elapsed + 999) / 1000L;
                plugin.messages().send(p, "throwCooldown",
                        "time", String.valueOf(left), "type", type.id());
                return;
            }
            // The time is stored only for throws that go ahead, so refused attempts do not extend
            // the wait.
            cooldowns.put(key, now);
        }

        // Read before the item is used, as an emptied stack keeps no stored velocity.
        double velocity = plugin.tnt().velocityOf(item, type);

        // --- Consume one item (not in creative) -----------------------
        if (p.getGameMode() != GameMode.CREATIVE) {
            // Edits the held stack directly; reaching amount 0 empties the slot. Creative players
            // keep the item.
            item.setAmount(item.getAmount() - 1);
        }

        // --- Spawn the thrown TNT -------------------------------------
        spawnThrown(p, type, velocity);
        plugin.messages().send(p, "tntThrown", "type", type.id());
    }

    private void spawnThrown(Player p, TntType type, double velocity) {
        // Spawns one block ahead of the eyes along the look direction, so the entity does not
        // start inside the player.
        TNTPrimed tnt = p.getWorld().spawn(
                p.getEyeLocation().add(p.getLocation().getDirection().normalize()),
                TNTPrimed.class);
        // velocity scales the unit look vector; for example 1.5 gives a speed of 1.5 blocks per
        // tick.
        tnt.setVelocity(p.getLocation().getDirection().normalize().multiply(velocity));
        // fuseTime is in seconds; 4.0 becomes 80 ticks.
        tnt.setFuseTicks((int) Math.round(type.fuseTime() * 20.0));
        tnt.setYield((float) type.power());
        tnt.setIsIncendiary(type.fire());
        tnt.setSource(p); // lets listeners find the thrower
        // The explosion handler reads this id to look up the type again.
        tnt.getPersistentDataContainer().set(plugin.tnt().typeKey(),
                PersistentDataType.STRING, type.id());

        playThrowSound(p, type);
        startTrail(tnt, type);
    }

    private void playThrowSound(Player p, TntType type) {
        if (!plugin.getConfig().getBoolean("enableSounds", true)) {
            return;
        }
        String key = type.soundKey();
        if (key == null || key.isEmpty()) {
            return;
        }
        // The string form of playSound accepts namespaced sound keys. The sound plays at the
        // player's location for everyone in range.
        p.getWorld().playSound(p.getLocation(), key, type.soundVolume(), type.soundPitch());
    }

    /** Spawns a particle trail that follows the in-flight TNT for up to ten seconds. */
    private void startTrail(TNTPrimed tnt, TntType type) {
        if (!plugin.getConfig().getBoolean("enableTrails", true)) {
            return;
        }
        String particleName = type.trailParticle();
        if (particleName == null || particleName.isEmpty()) {
            return;
        }
        Particle particle;
        try {
            // valueOf needs the exact enum constant name, so the config value is trimmed and
            // upper-cased, e.g. " flame" becomes FLAME. An unknown name only skips the trail; the
            // throw still happens.
            particle = Particle.valueOf(particleName.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            plugin.getLogger().warning("Unknown trail particle '" + particleName + "' for TNT " + type.id());
            return;
        }
        // At least one particle per spawn, even when trailCount is 0 or negative.
        final int count = Math.max(1, type.trailCount());
        new BukkitRunnable() {
            int ticksLived = 0;
            @Override
            public void run() {
                // Advances by 2 to match the 2-tick period, so the limit of 200 is ten seconds,
                // about 100 runs.
                ticksLived += 2;
                // Stops as soon as the TNT has exploded or been removed, so the task does not
                // outlive the entity.
                if (tnt.isDead() || !tnt.isValid() || ticksLived > 200) {
                    cancel();
                    return;
                }
                // Zero offsets and speed put every particle exactly on the TNT's current position.
                tnt.getWorld().spawnParticle(particle, tnt.getLocation(), count, 0, 0, 0, 0);
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }

}
