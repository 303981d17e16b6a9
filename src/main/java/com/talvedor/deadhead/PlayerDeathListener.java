package com.talvedor.deadhead;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The {@code PlayerDeathListener} class handles player death events by managing the inventory drops,
 * creating grave markers, and storing grave data in the plugin configuration.
 */
public class PlayerDeathListener implements Listener {

    private final DeadHead plugin;
    private final InventoryManager inventoryManager;
    private final GravePlacementHandler gravePlacementHandler;

    /**
     * Constructs a new {@code PlayerDeathListener} instance.
     *
     * @param plugin          The main plugin instance.
     * @param inventoryManager The inventory manager instance used to store and retrieve player inventories.
     */
    public PlayerDeathListener(DeadHead plugin, InventoryManager inventoryManager) {
        this.plugin = plugin;
        this.inventoryManager = inventoryManager;
        this.gravePlacementHandler = new GravePlacementHandler(plugin);
    }

    /**
     * Handles the player death event by storing the player's inventory, clearing their drops,
     * and creating a grave marker at the valid grave location.
     *
     * @param event The {@code PlayerDeathEvent} object containing event details.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        final Player player = event.getEntity();
        final Location deathLocation = player.getLocation();
        UUID uuid = player.getUniqueId();

        plugin.getLogger().info("[DeadHead] Handling death of player " + player.getName() + " at " +
                deathLocation.getWorld().getName() + " (X: " + deathLocation.getBlockX() +
                ", Y: " + deathLocation.getBlockY() +
                ", Z: " + deathLocation.getBlockZ() + ")");

        // deathId is the epoch millis, a dash and a random number from 1000 to 9998 (the upper
        // bound is exclusive), so it always ends in four digits. Two deaths of one player share an
        // id only if the millis and the random part both match.
        String deathId = System.currentTimeMillis() + "-" + ThreadLocalRandom.current().nextInt(1000, 9999);

        // The inventory is stored under uuid and deathId before the drops are cleared, so the
        // stored copy is the only place the items survive.
        inventoryManager.storeInventory(uuid, player, deathId);
        event.getDrops().clear();

        Location graveLocation = gravePlacementHandler.getValidGraveLocation(deathLocation);
        ItemStack graveItem = gravePlacementHandler.createSkullItem(player);

        // The grave is dropped 10 ticks after death. The task captures this death's uuid, deathId,
        // location and skull, so it does not depend on later player state.
        new BukkitRunnable() {
            @Override
            public void run() {
                Item droppedGraveItem = graveLocation.getWorld().dropItem(graveLocation, graveItem);
                long graveDuration = plugin.getGraveDuration();


                // These keys are what the pickup listener reads. "never-despawn" marks a grave,
                // "owner" gates claiming, and "expiration" holds an absolute epoch-millis
                // deadline.
                droppedGraveItem.setMetadata("owner", new FixedMetadataValue(plugin, uuid.toString()));
                droppedGraveItem.setMetadata("death-id", new FixedMetadataValue(plugin, deathId));
                // graveDuration is added to epoch millis, so it is taken as milliseconds. The
                // clock is read again for the config, so the two expirations can differ slightly.
                droppedGraveItem.setMetadata("expiration", new FixedMetadataValue(plugin, System.currentTimeMillis() + graveDuration));
                droppedGraveItem.setMetadata("never-despawn", new FixedMetadataValue(plugin, true));
                droppedGraveItem.setMetadata("grave-item", new FixedMetadataValue(plugin, true));

                droppedGraveItem.setGlowing(true);

                String graveKey = "graves." + uuid + "." + deathId;
                // createSection replaces anything already stored under this uuid and deathId.
                ConfigurationSection graveSection = plugin.getConfig().createSection(graveKey);
                ConfigurationSection locSection = graveSection.createSection("location");
                GraveUtils.saveLocation(locSection, graveLocation);
                graveSection.set("expiration", System.currentTimeMillis() + graveDuration);
                // The whole config is written on every grave so that loadGraveItems can respawn
                // the grave after a restart.
                plugin.saveConfig();

                player.sendMessage(ChatColor.YELLOW + "A grave has been placed at your death location.");
                plugin.getLogger().info("[DeadHead] Grave dropped for " + player.getName() + " with deathId " + deathId);
            }
        }.runTaskLater(plugin, 10); // 10 tick / 0.5 sec delay
    }


    /**
     * Loads and restores grave items from the plugin configuration.
     * Each grave item is retrieved from the config, verified for validity, and spawned in the world.
     */
    public void loadGraveItems() {
        // Entity metadata lives only in memory, so every grave head must be respawned from the
        // config and its metadata reapplied.
        ConfigurationSection gravesSection = plugin.getConfig().getConfigurationSection("graves");

        if (gravesSection == null) {
            plugin.getLogger().warning("[DeadHead] No graves found in config.");
            return;
        }

        for (String playerId : gravesSection.getKeys(false)) {
            ConfigurationSection playerGraves = gravesSection.getConfigurationSection(playerId);
            if (playerGraves == null) continue; // No death IDs, skip

            for (String deathId : playerGraves.getKeys(false)) {
                ConfigurationSection graveSection = playerGraves.getConfigurationSection(deathId);
                if (graveSection == null) continue; // No stored data

                // Load the stored location
                ConfigurationSection locSection = graveSection.getConfigurationSection("location");
                Location loc = GraveUtils.loadLocation(locSection);
                // A missing expiration becomes -1, which is already past, so anyone can claim that
                // grave.
                long expiration = graveSection.getLong("expiration", -1);

                // Graves whose location or world cannot be resolved are skipped, but their config
                // entries are kept.
                if (loc == null || loc.getWorld() == null) {
                    plugin.getLogger().warning("[DeadHead] Invalid grave location for " + playerId + " - " + deathId);
                    continue;
                }

                // Restore the grave item
                ItemStack graveItem = new ItemStack(Material.PLAYER_HEAD);
                ItemMeta meta = graveItem.getItemMeta();
                if (meta != null) {
                    // Player keys must be valid UUID strings, because UUID.fromString throws on
                    // anything else.
                    OfflinePlayer p = Bukkit.getOfflinePlayer(UUID.fromString(playerId));
                    meta.setDisplayName(ChatColor.YELLOW + p.getName() + "'s Grave");
                    graveItem.setItemMeta(meta);
                }

                // Spawn the item in the world
                try {
                    // Each call spawns a new entity for every stored grave.
                    Item item = loc.getWorld().dropItem(loc, graveItem);

                    // Re-add metadata for pickup logic
                    item.setMetadata("owner", new FixedMetadataValue(plugin, playerId));
                    item.setMetadata("death-id", new FixedMetadataValue(plugin, deathId));
                    // The stored expiration is reused, so protection keeps counting from the
                    // original death rather than restarting.
                    item.setMetadata("expiration", new FixedMetadataValue(plugin, expiration));
                    item.setMetadata("never-despawn", new FixedMetadataValue(plugin, true));
                    item.setMetadata("grave-item", new FixedMetadataValue(plugin, true));
                    item.setGlowing(true); // Preserve glowing effect

                    plugin.getLogger().info("[DeadHead] Restored grave for " + playerId + " - " + deathId);

                } catch (Exception e) {
                    plugin.getLogger().severe("[DeadHead] Failed to restore grave for " + playerId + " - " + deathId);
                    e.printStackTrace();
                }
            }
        }
    }


}
