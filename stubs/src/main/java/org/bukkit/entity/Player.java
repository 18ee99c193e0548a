// Stand-in for the Bukkit API (before 1.13): a player, who holds its permissions and one item in hand.
package org.bukkit.entity;

import java.util.Set;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final Set<String> permissions;
    private ItemStack itemInHand = new ItemStack(Material.AIR);

    public Player(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only names given on join; Bukkit also weighs defaults and op status.
        return permissions.contains(permission);
    }

    /** Prints the message as the player would see it. */
    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }
}
