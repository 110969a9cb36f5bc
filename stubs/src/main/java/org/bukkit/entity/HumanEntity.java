// Stands in for the server API's human entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/**
 * openInventory only records the inventory in open; Bukkit returns an InventoryView.
 */
public class HumanEntity extends LivingEntity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    public Inventory open;

    public HumanEntity(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }

    public void openInventory(Inventory inventory) {
        open = inventory;
        System.out.println(name + " opens \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots):" + inventory);
    }

    @Override public String toString() { return name; }
}
