package com.talvedor.deadhead;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The {@code PlayerInteractListener} class manages item interactions, specifically handling
 * grave heads that players attempt to pick up or interact with.
 * It ensures that only the grave owner can claim their grave until its timer expires.
 */
public class PlayerInteractListener implements Listener {
    private final DeadHead plugin;
    private final InventoryManager inventoryManager;
    private final GravePlacementHandler gravePlacementHandler;

    /**
     * Keyed by "playerUUID:itemUUID", so the denial message is throttled per player per grave
     * head.
     */
    private final Map<String, Long> messageCooldowns = new HashMap<>();
    private static final long MESSAGE_COOLDOWN_MS = 3000;

    /**
     * Constructs a new {@code PlayerInteractListener} instance.
     *
     * @param plugin           The main plugin instance.
     * @param inventoryManager The inventory manager responsible for retrieving grave inventories.
     */
    public PlayerInteractListener(DeadHead plugin, InventoryManager inventoryManager) {
        this.plugin = plugin;
        this.inventoryManager = inventoryManager;
        this.gravePlacementHandler = new GravePlacementHandler(plugin);
    }


    /**
     * Handles item pickup events, specifically for grave heads.
     * If the owner picks up their grave, or the grave's timer has expired, the stored items are dropped.
     * Other players are denied until the timer expires.
     *
     * @param event The {@code PlayerPickupItemEvent} triggered when a player attempts to pick up an item.
     */
    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        Item item = event.getItem();
        ItemStack itemStack = item.getItemStack();

        // Only heads carrying "never-despawn" are graves. Other player heads are picked up
        // normally.
        if (itemStack.getType() == Material.PLAYER_HEAD && item.hasMetadata("never-despawn")) {
            final Player player = event.getPlayer();

            // A non-owner is blocked while the timer runs. The owner, or anyone once it has
            // expired, claims the grave. The event is cancelled either way, so the head never
            // enters an inventory.
            if (!isPlayerGraveItem(player, item) && !isTimerExpired(item)) {
                event.setCancelled(true);

                UUID playerId = player.getUniqueId();
                UUID itemId = item.getUniqueId();
                String key = playerId.toString() + ":" + itemId;

                long now = System.currentTimeMillis();
                long lastTime = messageCooldowns.getOrDefault(key, 0L);

                // The first attempt always gets a message, because the default last time is 0.
                // Repeats within 3 seconds are silent.
                if (now - lastTime >= MESSAGE_COOLDOWN_MS) {
                    // This is reached only when isTimerExpired was false, which means "expiration"
                    // metadata exists.
                    long remainingTime = item.getMetadata("expiration").get(0).asLong() - now;
                    String timeMessage = formatRemainingTime(remainingTime);
                    player.sendMessage(ChatColor.RED + "You cannot claim this head for another " + timeMessage + ".");

                    messageCooldowns.put(key, now);
                }
            } else {
                handleGraveItem(player, item);
                event.setCancelled(true);
            }
        }
    }

    /**
     * Retrieves stored inventory data via UUID and drops the stored items when the grave is claimed.
     *
     * @param player The player interacting with the grave item.
     * @param item The grave head item entity.
     */
    private void handleGraveItem(Player player, Item item) {
        // Without an owner the head is left in the world and nothing is dropped.
        if (!item.hasMetadata("owner")) {
            plugin.getLogger().warning("Grave item doesn't have the 'owner' metadata");
            return;
        }

        UUID ownerUniqueId = UUID.fromString(item.getMetadata("owner").get(0).asString());
        String deathId = item.getMetadata("death-id").get(0).asString();
        // Layout: [0] main contents, [1] armor, [2] one extra slot read at index 0. If this is
        // null, nothing drops, but the head is still removed and its config entry cleared.
        ItemStack[][] inventory = inventoryManager.retrieveInventory(ownerUniqueId, deathId);

        if (inventory != null) {
            for (ItemStack inventoryItem : inventory[0]) {
                if (inventoryItem != null) {
                    item.getWorld().dropItemNaturally(item.getLocation(), inventoryItem);
                }
            }
            for (ItemStack armorItem : inventory[1]) {
                if (armorItem != null) {
                    item.getWorld().dropItemNaturally(item.getLocation(), armorItem);
                }
            }
            if (inventory[2][0] != null) {
                item.getWorld().dropItemNaturally(item.getLocation(), inventory[2][0]);
            }
            // Drop a skull item
            OfflinePlayer deadPlayer = Bukkit.getOfflinePlayer(ownerUniqueId);
            // A plain head of the dead player drops as well, but only when the inventory was
            // found.
            ItemStack plainHead = gravePlacementHandler.createSkullItem(deadPlayer);
            item.getWorld().dropItemNaturally(item.getLocation(), plainHead);
        }

        // Clean up the dropped entity
        item.remove();

        // Remove the grave entry from the config
        plugin.getConfig().set("graves." + ownerUniqueId.toString() + "." + deathId, null);
        plugin.saveConfig();

        // Add to tracker and apply effect
        if (ownerUniqueId.equals(player.getUniqueId())) {
            plugin.incrementRebornCount(player.getUniqueId());

            // Claim sound
            player.playSound(player.getLocation(), Sound.ITEM_TRIDENT_THUNDER, 1.0f, 1.0f);

            // Reborn buff
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,  30 * 20, 1));
        } else {
            plugin.incrementHeadsCollected(player.getUniqueId());

            // Claim sound
            player.playSound(player.getLocation(), Sound.ITEM_TRIDENT_THUNDER, 1.0f, 1.0f);

            // Weakness for collecting another player's head
            player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60 * 20, 0));
        }
    }

    /**
     * Checks if the grave item belongs to the player.
     *
     * @param player The player trying to pick up the item.
     * @param item The grave head item.
     * @return {@code true} if the grave belongs to the player, {@code false} otherwise.
     */
    private boolean isPlayerGraveItem(Player player, Item item) {
        if (item.hasMetadata("owner")) {
            String ownerUUID = item.getMetadata("owner").get(0).asString();
            return ownerUUID.equals(player.getUniqueId().toString());
        }
        return false;
    }

    /**
     * Checks if the grave timer has expired.
     *
     * @param item The grave head item.
     * @return {@code true} if expired or no expiration is set, allowing anyone to pick it up.
     */
    private boolean isTimerExpired(Item item) {
        if (item.hasMetadata("expiration")) {
            long expirationTime = item.getMetadata("expiration").get(0).asLong();
            // The comparison is strict, so at exactly the expiration millisecond the grave is
            // still protected.
            return System.currentTimeMillis() > expirationTime;
        }
        // A head with no expiration is unprotected.
        return true;
    }

    /**
     * Formats the remaining duration for how long a player must wait before the grave is no longer protected.
     *
     * @param remainingTime The remaining time in milliseconds before the grave expires.
     * @return A formatted string representing the time in minutes and seconds (e.g., "2 minute(s) and 30 second(s)").
     */
    private String formatRemainingTime(long remainingTime) {
        // Integer division truncates. For example, 150500 ms becomes 150 s, which is shown as "2
        // minute(s) and 30 second(s)". Anything under 1000 ms shows as "0 second(s)".
        long remainingSeconds = remainingTime / 1000;
        long remainingMinutes = remainingSeconds / 60;
        long seconds = remainingSeconds % 60;

        return (remainingMinutes > 0)
                ? remainingMinutes + " minute(s) and " + seconds + " second(s)"
                : seconds + " second(s)";
    }
}
