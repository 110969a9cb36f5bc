// Stands in for the server API's grindstone event.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Cancellable here through Event, though Bukkit's grindstone event is not.
 */
public class PrepareGrindstoneEvent extends Event {
    private final Inventory inventory;
    private ItemStack result;

    public PrepareGrindstoneEvent(Inventory inventory, ItemStack result) {
        this.inventory = inventory;
        this.result = result;
    }

    public Inventory getInventory() { return inventory; }
    public ItemStack getResult() { return result; }
    public void setResult(ItemStack result) { this.result = result; }
}
