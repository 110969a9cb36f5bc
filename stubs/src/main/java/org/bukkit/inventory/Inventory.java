// Stands in for the server API's inventory: numbered slots; a stack of amount 0 is an empty slot.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * addItem places each given stack object whole in the first empty slot, never merging with like
 * stacks or splitting by stack size as Bukkit does.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public String getTitle() { return title; }
    public int getSize() { return slots.length; }

    public ItemStack getItem(int slot) {
        ItemStack item = slots[slot];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) { slots[slot] = item; }

    public ItemStack[] getContents() {
        ItemStack[] out = new ItemStack[slots.length];
        for (int i = 0; i < out.length; i++) out[i] = getItem(i);
        return out;
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) if (getItem(i) == null) return i;
        return -1;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = firstEmpty();
            if (slot < 0) left.put(i, items[i]);
            else slots[slot] = items[i];
        }
        return left;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slots.length; i++) if (getItem(i) != null) sb.append("\n  ").append(i).append(": ").append(slots[i]);
        return sb.length() == 0 ? " empty" : sb.toString();
    }
}
