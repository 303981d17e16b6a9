// Stand-in for the Bukkit API: a stack of items, Java-serializable for BukkitObjectOutputStream.
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Serializable {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    /**
     * Returns the stored meta itself, so edits apply without setItemMeta, unlike Bukkit, which
     * hands back a copy.
     */
    public ItemMeta getItemMeta() {
        if (meta == null) meta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    @Override
    public String toString() {
        return (meta == null || meta.getDisplayName() == null ? type.name() : ChatColor.stripColor(meta.getDisplayName())) + " x" + amount;
    }
}
