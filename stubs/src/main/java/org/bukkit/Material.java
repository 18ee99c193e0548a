// Stand-in for the Bukkit API (before 1.13): the item types a hand can hold.
package org.bukkit;

public enum Material {
    AIR, STICK, CARROT_STICK
}
