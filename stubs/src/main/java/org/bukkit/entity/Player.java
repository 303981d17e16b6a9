// Stand-in for the Bukkit API: an online player; what they would see and hear is printed.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class Player extends Entity implements OfflinePlayer, CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private InventoryView openView;

    public Player(String name, UUID uuid, Location location) {
        super(uuid, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Any permission is granted exactly when the player is an operator, unlike Bukkit, which
     * checks each permission's own settings.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().show(name + " sees: " + ChatColor.stripColor(message));
    }

    /**
     * Location, volume and pitch are ignored, and only the sound's name is printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().show(name + " hears " + sound);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        Bukkit.getServer().show(name + " gets " + effect);
        return true;
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(inventory);
        StringBuilder shown = new StringBuilder(name + " sees menu '" + ChatColor.stripColor(openView.getTitle()) + "':");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) shown.append(" [").append(slot).append("] ").append(inventory.getItem(slot));
        }
        Bukkit.getServer().show(shown.toString());
        return openView;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public void closeInventory() {
        if (openView == null) return;
        Bukkit.getServer().show(name + " closes menu '" + ChatColor.stripColor(openView.getTitle()) + "'");
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openView.getTopInventory()));
        openView = null;
    }
}
