// Stand-in for the Bukkit API: a player's 36 main slots, 4 armour slots and off hand.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];
    private final ItemStack[] armor = new ItemStack[4];
    private ItemStack offHand;

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    /**
     * Throws when full and never merges stacks, unlike Bukkit, which returns the leftovers.
     */
    public void addItem(ItemStack stack) {
        int free = Arrays.asList(contents).indexOf(null);
        if (free < 0) throw new IllegalStateException("inventory full");
        contents[free] = stack;
    }

    public void clear() {
        Arrays.fill(contents, null);
        Arrays.fill(armor, null);
        offHand = null;
    }
}
