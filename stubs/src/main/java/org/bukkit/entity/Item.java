// Stand-in for the Bukkit API: an item stack dropped in the world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(UUID.randomUUID(), location);
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    /**
     * Only prints, unlike Bukkit, which makes the item glow.
     */
    public void setGlowing(boolean glowing) {
        Bukkit.getServer().show(stack + (glowing ? " glows" : " stops glowing"));
    }

    @Override
    public void remove() {
        if (getWorld().items.remove(this)) Bukkit.getServer().show("item removed: " + stack);
    }
}
