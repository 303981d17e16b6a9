/*
 * Shows a chest menu of a player's graves and turns a click on one into a /givegrave run by the
 * viewer. openFor reads the grave keys from the config and places one head per grave. It records
 * which slot holds which death ID in the static guiMap under the viewer's UUID, opens the menu and
 * registers a one-off listener. That listener restores the clicked grave through the command, so
 * the viewer's own permission for givegrave applies. It unregisters itself on a click or when this
 * menu closes.
 */
package com.talvedor.deadhead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GraveGUI implements Listener {
    // Track which players have which grave menu open
    // Map: UUID of player -> (slot index -> deathId)
    private static final Map<UUID, Map<Integer, String>> guiMap = new HashMap<>();

    public static void openFor(DeadHead plugin, Player viewer, OfflinePlayer target) {
        UUID targetId = target.getUniqueId();
        ConfigurationSection gravesSection = plugin.getConfig().getConfigurationSection("graves." + targetId);
        if (gravesSection == null || gravesSection.getKeys(false).isEmpty()) {
            viewer.sendMessage(ChatColor.RED + "No graves found for " + target.getName() + ".");
            return;
        }

        // Build list of deathIds
        List<String> deathIds = new ArrayList<>(gravesSection.getKeys(false));
        // Rounds the grave count up to whole rows of nine, and the empty check above keeps the
        // count at least 1. Examples: 1 grave gives 9, 10 give 18, and 60 give 63, which the next
        // line caps at 54.
        int size = ((deathIds.size() - 1) / 9 + 1) * 9;
        size = Math.min(size, 54);

        Inventory gui = Bukkit.createInventory(null, size, ChatColor.DARK_PURPLE + "Graves of " + target.getName());


        Map<Integer, String> slotMap = new HashMap<>();

        // With more than 54 graves, only the first 54 get a slot.
        for (int i = 0; i < deathIds.size() && i < size; i++) {
            String deathId = deathIds.get(i);
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            ItemMeta meta = head.getItemMeta();
            // Numbering starts at 1 in key order, matching the index /givegrave accepts.
            meta.setDisplayName(ChatColor.YELLOW + "Grave #" + (i + 1));
            meta.setLore(List.of(ChatColor.GRAY + "Death ID: " + deathId, ChatColor.GREEN + "Click to restore"));
            head.setItemMeta(meta);

            gui.setItem(i, head);
            slotMap.put(i, deathId);
        }

        // Replaces any earlier slot map for this viewer. The map is keyed by the viewer, not by
        // the target.
        guiMap.put(viewer.getUniqueId(), slotMap);
        viewer.openInventory(gui);

        // Create a new listener specifically for this GUI instance
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onClick(InventoryClickEvent event) {
                // A click is tied to this menu by the viewer having a slot map and by the exact
                // title, not by the inventory object.
                if (!(event.getWhoClicked() instanceof Player player)) return;

                // Check if this is our GUI
                if (!guiMap.containsKey(player.getUniqueId())) return;
                if (!event.getView().getTitle().equals(ChatColor.DARK_PURPLE + "Graves of " + target.getName())) return;

                // Cancel the event to prevent item movement
                event.setCancelled(true);

                int slot = event.getRawSlot();
                // Raw slots past the menu size belong to the player's own inventory and are
                // ignored, though the event is already cancelled.
                if (slot < 0 || slot >= gui.getSize()) return;

                Map<Integer, String> mapping = guiMap.get(player.getUniqueId());
                String deathId = mapping.get(slot);
                if (deathId == null) return;

                // After logging, the command runs as the clicking player, so it replies with its
                // permission message unless that player holds deadhead.givegrave.
                plugin.getLogger().info("Player " + player.getName() + " clicked grave ID " + deathId);

                // Execute the givegrave command
                Bukkit.dispatchCommand(player, "givegrave " + target.getName() + " " + deathId);

                // Close the inventory and cleanup
                player.closeInventory();
                guiMap.remove(player.getUniqueId());
                // Removes this anonymous listener from every event, so the closed menu stops
                // reacting.
                HandlerList.unregisterAll(this);
            }

            @EventHandler
            public void onClose(InventoryCloseEvent event) {
                // A menu closed without a click, or replaced by another, lets go of this listener.
                if (!event.getInventory().equals(gui)) return;
                // Matched by the inventory object itself, so closing some other menu leaves this
                // listener registered.
                HandlerList.unregisterAll(this);
            }
        }, plugin);
    }
}
