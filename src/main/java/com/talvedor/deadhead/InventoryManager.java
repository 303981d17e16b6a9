/*
 * Turns a player's inventory into one Base64 string for the database and back again.
 * storeInventory writes three arrays to a Bukkit object stream in a fixed order: main contents,
 * armor, and the off-hand item wrapped in a one-element array. deserializeInventory must read them
 * back in that same order and returns them as a three-element array with indexes 0, 1 and 2.
 * Retrieval and removal pass straight through to DatabaseManager by player UUID and death ID.
 */
package com.talvedor.deadhead;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class InventoryManager {
    private final DeadHead plugin;
    private final DatabaseManager databaseManager;

    public InventoryManager(DeadHead plugin) {
        this.plugin = plugin;
        // Read once here, so the plugin must build its DatabaseManager before this constructor
        // runs.
        this.databaseManager = plugin.getDatabaseManager();
    }

    public void storeInventory(UUID uuid, Player player, String deathId) {
        PlayerInventory inventory = player.getInventory();
        ItemStack[] mainInventory = inventory.getContents();
        ItemStack[] armorInventory = inventory.getArmorContents();
        ItemStack offHandItem = inventory.getItemInOffHand();
        // Null if serialization failed, and that null is still passed to the database.
        String serializedInventory = serializeInventory(mainInventory, armorInventory, offHandItem);
        databaseManager.storeInventory(uuid, deathId, serializedInventory);
    }

    public ItemStack[][] retrieveInventory(UUID uuid, String deathId) {
        String serializedInventory = databaseManager.retrieveInventory(uuid, deathId);
        if (serializedInventory != null) {
            return deserializeInventory(serializedInventory);
        } else {
            // Only a missing string is logged here. A string that fails to decode returns null
            // from deserializeInventory, which logs its own message.
            plugin.getLogger().warning("Failed to retrieve inventory for UUID: " + uuid + " with deathId: " + deathId);
            return null;
        }
    }

    public void removeInventory(UUID uuid, String deathId) {
        databaseManager.removeInventory(uuid, deathId);
    }

    private String serializeInventory(ItemStack[] mainInventory, ItemStack[] armor, ItemStack offHand) {
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             BukkitObjectOutputStream out = new BukkitObjectOutputStream(byteOut)) {
            out.writeObject(mainInventory);
            out.writeObject(armor);
            // Wrapped in an array so all three reads can cast to ItemStack[].
            out.writeObject(new ItemStack[]{offHand});
            // Encoded to text because the database column is TEXT.
            return Base64.getEncoder().encodeToString(byteOut.toByteArray());
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to serialize inventory: " + e.getMessage());
            return null;
        }
    }

    private ItemStack[][] deserializeInventory(String serializedInventory) {
        try (ByteArrayInputStream byteIn = new ByteArrayInputStream(Base64.getDecoder().decode(serializedInventory));
             BukkitObjectInputStream in = new BukkitObjectInputStream(byteIn)) {
            ItemStack[] mainInventory = (ItemStack[]) in.readObject();
            ItemStack[] armor = (ItemStack[]) in.readObject();
            ItemStack[] offHand = (ItemStack[]) in.readObject();
            return new ItemStack[][]{mainInventory, armor, offHand};
        } catch (IOException | ClassNotFoundException e) {
            plugin.getLogger().severe("Failed to deserialize inventory: " + e.getMessage());
            return null;
        }
    }
}
