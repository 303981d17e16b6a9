// Stand-in for the Bukkit API: one flat world, solid below y 64, holding the dropped items.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    public final List<Item> items = new ArrayList<>();
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return -64;
    }

    /**
     * Always 63, unlike Bukkit, which reads the world's blocks.
     */
    public int getHighestBlockYAt(int x, int z) {
        return 63;
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location.clone(), stack);
        items.add(item);
        Bukkit.getServer().show("item dropped at " + location + ": " + stack);
        return item;
    }

    /**
     * Drops exactly at the location, unlike Bukkit, which adds a small random offset.
     */
    public Item dropItemNaturally(Location location, ItemStack stack) {
        return dropItem(location, stack);
    }

    public List<Entity> getNearbyEntities(Location center, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (Item item : items) {
            Location at = item.getLocation();
            if (within(at.getX(), center.getX(), x) && within(at.getY(), center.getY(), y) && within(at.getZ(), center.getZ(), z)) {
                found.add(item);
            }
        }
        return found;
    }

    private static boolean within(double value, double center, double half) {
        return value >= center - half && value < center + half;
    }
}
