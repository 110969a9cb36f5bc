package me.solrivia.throwntnt.listeners;

import me.solrivia.throwntnt.ThrownTNT;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Protects TNT items: the TNT items themselves must never be placed as blocks
 * or stripped in a grindstone.
 */
public class ProtectionListener implements Listener {

    private final ThrownTNT plugin;

    public ProtectionListener(ThrownTNT plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent e) {
        // Stops a TNT item from being placed as an ordinary block. This also applies when a throw
        // was ignored for an inactive type.
        if (plugin.tnt().fromItem(e.getItemInHand()).isPresent()) {
            e.setCancelled(true);
            plugin.messages().send(e.getPlayer(), "tntPlaceBlocked");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onGrindstone(PrepareGrindstoneEvent e) {
        for (ItemStack content : e.getInventory().getContents()) {
            if (plugin.tnt().fromItem(content).isPresent()) {
                // Clearing the result prevents stripping the TNT.
                e.setResult(null);
                return;
            }
        }
    }

    /**
     * Notifies players with {@code throwntnt.admin} on join when a newer
     * ThrownTNT release is available.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (!plugin.getConfig().getBoolean("updateChecker.notifyAdmins", true)) {
            return;
        }
        if (!e.getPlayer().hasPermission("throwntnt.admin")) {
            return;
        }
        String latest = plugin.updateChecker().latestVersion();
        // latestVersion is null until the async check has completed, so admins joining before then
        // get no notice.
        if (latest == null || !plugin.updateChecker().isOutdated()) {
            return;
        }
        plugin.messages().send(e.getPlayer(), "updateAvailable",
                "current", plugin.getDescription().getVersion(),
                "latest", latest);
    }
}
