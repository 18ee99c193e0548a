// Stand-in for the Bukkit API (before 1.13): something in the world, with one passenger at most.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/**
 * Starts at (0, 64, 0) with no world; in Bukkit, Entity is an interface that the server
 * implements.
 */
public abstract class Entity {
    private Location location = new Location(0, 64, 0);
    private Vector velocity = new Vector(0, 0, 0);
    private Entity passenger;
    private float fallDistance;
    private boolean dead;

    /** A copy: changing it moves nothing. */
    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public Entity getPassenger() {
        return passenger;
    }

    public boolean setPassenger(Entity passenger) {
        this.passenger = passenger;
        return true;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        dead = true;
    }
}
