// Stands in for the server API's entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/**
 * teleport always succeeds, and getVelocity hands out the stored vector itself rather than a copy
 * as Bukkit does.
 */
public class Entity {
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private boolean dead;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Entity(Location location) {
        this.location = location.clone();
        location.getWorld().entities.add(this);
    }

    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public int getFireTicks() { return fireTicks; }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
        System.out.println(this + " burns for " + ticks + " ticks");
    }

    public boolean teleport(Location to) {
        location = to.clone();
        System.out.println(this + " teleported to " + to);
        return true;
    }

    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }

    public void remove() {
        dead = true;
        getWorld().entities.remove(this);
    }

    @Override public String toString() { return getClass().getSimpleName() + " at " + location; }
}
