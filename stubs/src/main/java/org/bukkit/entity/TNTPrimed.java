// Stands in for the server API's primed TNT: it flies, lands and counts its fuse down.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/**
 * The only ground is a flat floor at y 64. tick returns true when the fuse runs out.
 */
public class TNTPrimed extends Entity {
    private int fuseTicks = 80;
    private float yield = 4;
    private boolean incendiary;
    private Entity source;

    public TNTPrimed(Location location) { super(location); }

    public int getFuseTicks() { return fuseTicks; }
    public void setFuseTicks(int ticks) { fuseTicks = ticks; }
    public float getYield() { return yield; }
    public void setYield(float yield) { this.yield = yield; }
    public boolean isIncendiary() { return incendiary; }
    public void setIsIncendiary(boolean incendiary) { this.incendiary = incendiary; }
    public Entity getSource() { return source; }
    public void setSource(Entity source) { this.source = source; }

    public boolean tick() {
        Vector v = getVelocity();
        location.add(v);
        if (location.getY() <= 64) {
            location.add(0, 64 - location.getY(), 0);
            setVelocity(new Vector(0, 0, 0));
        } else {
            setVelocity(new Vector(v.getX() * 0.98, v.getY() * 0.98 - 0.04, v.getZ() * 0.98));
        }
        return --fuseTicks <= 0;
    }

    @Override
    public String toString() {
        return "TNT at " + location + " (velocity " + getVelocity() + ", fuse " + fuseTicks + ", yield " + yield
                + ", incendiary " + incendiary + ")";
    }
}
