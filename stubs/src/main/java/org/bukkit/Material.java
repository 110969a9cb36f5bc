// Stands in for the server API's materials (TNT and those config.yml names).
package org.bukkit;

public enum Material {
    /**
     * Real materials missing here make matchMaterial return null.
     */
    TNT, GUNPOWDER, STRING, SAND, BLAZE_POWDER, FIRE_CHARGE, COPPER_INGOT, ENDER_PEARL(16);

    private final int maxStackSize;

    Material() { this(64); }
    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase().replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
