// Stands in for the server API's player inventory; the main hand is the held slot.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory() { super(null, 36, "Inventory"); }

    public ItemStack getItemInMainHand() { return getItem(heldSlot); }
    public void setHeldItemSlot(int slot) { heldSlot = slot; }
}
