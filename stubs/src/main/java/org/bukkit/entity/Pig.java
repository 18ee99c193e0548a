// Stand-in for the Bukkit API: a pig, saddled or not.
package org.bukkit.entity;

public class Pig extends Entity {
    private final boolean saddle;

    public Pig(boolean saddle) {
        this.saddle = saddle;
    }

    public boolean hasSaddle() {
        return saddle;
    }
}
