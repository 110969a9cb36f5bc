/*
 * Shows every active TNT type in a chest inventory and gives copies of them on click. open tags
 * the inventory with a fresh Holder, and onClick uses that holder type to recognise its own
 * inventories. It cancels every click in them and maps the clicked stack back to a type with
 * fromItem before creating new items, so the chest contents never change.
 */
package me.solrivia.throwntnt.gui;

import java.util.List;

import me.solrivia.throwntnt.ThrownTNT;
import me.solrivia.throwntnt.tnt.TntType;
import me.solrivia.throwntnt.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A chest inventory listing every active TNT type. Clicking an item gives one
 * of that TNT to the player; shift-clicking gives a full stack.
 */
public final class AdminGui implements Listener {

    /**
     * Marker holder; open fills in inventory after createInventory, because the inventory can only
     * be built once the holder exists.
     */
    public static final class Holder implements InventoryHolder {
        private Inventory inventory;
        @Override public Inventory getInventory() { return inventory; }
    }

    private final ThrownTNT plugin;

    public AdminGui(ThrownTNT plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        List<TntType> types = plugin.tnt().activeTypes();
        // Rows needed for all types, with at least one. For example 10 types give ceil(10/9.0) = 2
        // rows and 18 slots, and 0 types still give 9 slots.
        int rows = Math.max(1, (int) Math.ceil(types.size() / 9.0));
        // Capped at six rows; once the 54 slots are full, further types are not shown.
        int size = Math.min(54, rows * 9);

        Holder holder = new Holder();
        String title = Text.color(plugin.getConfig().getString("gui.title", "&8ThrownTNT — Admin"));
        Inventory inv = Bukkit.createInventory(holder, size, title);
        holder.inventory = inv;

        for (TntType type : types) {
            inv.addItem(plugin.tnt().createItem(type, 1));
        }
        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Only inventories created by open carry a Holder, so other chests pass through.
        if (!(e.getInventory().getHolder() instanceof Holder)) {
            return;
        }
        // Cancelled before the player check, so no click of any kind can move items while this
        // inventory is open.
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player player)) {
            return;
        }
        // Null for an empty slot. The clicked slot can also sit in the player's own lower
        // inventory, and a TNT item there is matched the same way.
        ItemStack clicked = e.getCurrentItem();
        if (clicked == null) {
            return;
        }
        plugin.tnt().fromItem(clicked).ifPresent(type -> {
            // A shift-click gives a full stack of the clicked item's maximum size, e.g. 64; any
            // other click gives one.
            int amount = (e.getClick() == ClickType.SHIFT_LEFT || e.getClick() == ClickType.SHIFT_RIGHT)
                    ? clicked.getMaxStackSize() : 1;
            player.getInventory().addItem(plugin.tnt().createItem(type, amount));
            plugin.messages().send(player, "tntReceived",
                    "amount", String.valueOf(amount), "type", type.id());
        });
    }
}
