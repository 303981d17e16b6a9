/*
 * Handles /givegrave: restores one stored grave of an online player by dropping its items at that
 * player's location and then deleting the grave. The grave is named either by its death ID or by a
 * number starting at 1. The number picks from the keys under graves.<uuid> in the plugin config,
 * in the order that section returns them, which is the same order /listgraves numbers them. Items
 * come from InventoryManager. After the drop, the database row and the config entry are removed
 * and the config is saved, so a grave can be restored only once.
 */
package com.talvedor.deadhead;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GiveGraveCommand implements CommandExecutor {
    private final DeadHead plugin;
    private final InventoryManager inventoryManager;

    public GiveGraveCommand(DeadHead plugin, InventoryManager inventoryManager) {
        this.plugin = plugin;
        this.inventoryManager = inventoryManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("deadhead.givegrave")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /givegrave <playername> <deathId|index>");
            return true;
        }

        // Only online players are looked up by name, so this command cannot give graves to an
        // offline player.
        Player targetPlayer = Bukkit.getPlayer(args[0]);
        if (targetPlayer == null) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }

        UUID playerId = targetPlayer.getUniqueId();

        ConfigurationSection gravesSection = plugin.getConfig().getConfigurationSection("graves." + playerId);
        if (gravesSection == null || gravesSection.getKeys(false).isEmpty()) {
            sender.sendMessage(ChatColor.RED + "No graves found for this player.");
            return true;
        }

        String deathId = args[1];
        List<String> deathIds = new ArrayList<>(gravesSection.getKeys(false));
        // If deathId is a numeric index, resolve it to an actual ID
        if (deathId.matches("\\d+")) {
            int index = Integer.parseInt(deathId);
            if (index < 1 || index > deathIds.size()) {
                sender.sendMessage(ChatColor.RED + "Invalid grave number.");
                return true;
            }
            deathId = deathIds.get(index - 1);
        }

        // This also checks a resolved index, and it is the only check for a literal ID, which may
        // not be a key at all.
        ConfigurationSection graveData = gravesSection.getConfigurationSection(deathId);
        if (graveData == null) {
            sender.sendMessage(ChatColor.RED + "No data found for death ID: " + deathId);
            return true;
        }

        // Retrieve inventory from database
        ItemStack[][] inventory = inventoryManager.retrieveInventory(playerId, deathId);
        if (inventory == null) {
            sender.sendMessage(ChatColor.RED + "No inventory found for death ID: " + deathId);
            return true;
        }
        // Drop items at the player's current location (or nearby)
        Location dropLoc = targetPlayer.getLocation();
        // Index 0 holds the main contents, 1 the armor, and 2 a one-element array with the
        // off-hand item. Null entries are empty slots and are skipped.
        for (ItemStack item : inventory[0]) {
            if (item != null) dropLoc.getWorld().dropItemNaturally(dropLoc, item);
        }
        for (ItemStack item : inventory[1]) {
            if (item != null) dropLoc.getWorld().dropItemNaturally(dropLoc, item);
        }
        if (inventory[2][0] != null) {
            dropLoc.getWorld().dropItemNaturally(dropLoc, inventory[2][0]);
        }

        // Cleanup runs after the drops. Setting the key to null deletes the grave's config entry,
        // and saveConfig writes the change to disk.
        inventoryManager.removeInventory(playerId, deathId);
        gravesSection.set(deathId, null);
        plugin.saveConfig();

        sender.sendMessage(ChatColor.GREEN + "Restored grave for " + targetPlayer.getName() + " (deathId: " + deathId + ")");
        return true;
    }
}
