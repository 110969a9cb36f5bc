// Stands in for the server API's equipment slots.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
