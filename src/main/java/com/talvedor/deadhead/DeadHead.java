/*
 * Plugin entry point that wires everything together on enable and saves state on disable. onEnable
 * builds the database layer before InventoryManager, which reads it in its constructor. It then
 * registers the three commands and the listeners, restores grave items, and loads two YAML counter
 * files. The heads and reborn counters are per-player integers keyed by UUID string. Each
 * increment writes its file at once, and onDisable writes both files again after closing the
 * database connection. Other classes reach shared state through the getters.
 */
package com.talvedor.deadhead;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class DeadHead extends JavaPlugin {
    private InventoryManager inventoryManager;
    private DatabaseManager databaseManager;
    private FileConfiguration config;
    private File headsFile;
    private FileConfiguration headsConfig;
    private File rebornFile;
    private FileConfiguration rebornConfig;

    @Override
    public void onEnable() {
        // Create plugin folder if it doesn't exist
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        // Load config first before any manager that uses it
        saveDefaultConfig(); // creates config.yml if missing
        this.config = getConfig();
        // Create managers after config load
        this.databaseManager = new DatabaseManager(this);
        this.inventoryManager = new InventoryManager(this);
        // getCommand returns null for a command not declared in plugin.yml, so each of these names
        // must be declared there.
        getCommand("givegrave").setExecutor(new GiveGraveCommand(this, inventoryManager));
        getCommand("listgraves").setExecutor(new GraveListingCommand(this));
        getCommand("gravegui").setExecutor(new GraveGUICommand(this));

        // Register events
        PlayerDeathListener playerDeathListener = new PlayerDeathListener(this, inventoryManager);
        getServer().getPluginManager().registerEvents(playerDeathListener, this);
        getServer().getPluginManager().registerEvents(new PlayerInteractListener(this, inventoryManager), this);
        getServer().getPluginManager().registerEvents(new ItemDespawnListener(this), this);
        getServer().getPluginManager().registerEvents(new GraveItemListener(this), this);
        getServer().getPluginManager().registerEvents(new BlockFlowListener(), this);


        // Load grave items
        playerDeathListener.loadGraveItems();

        // Initialize heads.yml and reborn.yml
        headsFile = new File(getDataFolder(), "heads.yml");
        rebornFile = new File(getDataFolder(), "reborn.yml");

        // saveResource copies the bundled default only when no file is on disk, so counters edited
        // or stored earlier survive restarts.
        if (!headsFile.exists()) {
            saveResource("heads.yml", false);
        }
        if (!rebornFile.exists()) {
            saveResource("reborn.yml", false);
        }

        // The counter methods read these two fields, which hold nothing until this point in
        // onEnable.
        headsConfig = YamlConfiguration.loadConfiguration(headsFile);
        rebornConfig = YamlConfiguration.loadConfiguration(rebornFile);

        // PlaceholderAPI is a soft dependency: the placeholders are registered only when it is present.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new HeadstonePlaceholders(this).register();
        }
    }

    @Override
    public void onDisable() {
        // Clean up resources
        databaseManager.closeConnection();
        saveHeadsConfig();
        saveRebornConfig();
    }

    public FileConfiguration getPluginConfig() {
        return config;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public int getHeadsCollected(UUID uuid) {
        // A UUID with no entry reads as 0, so its first increment stores 1.
        return headsConfig.getInt(uuid.toString(), 0);
    }

    public void incrementHeadsCollected(UUID uuid) {
        int current = getHeadsCollected(uuid);
        headsConfig.set(uuid.toString(), current + 1);
        // Written to disk on every increment rather than batched.
        saveHeadsConfig();
    }

    public int getRebornCount(UUID uuid) {
        return rebornConfig.getInt(uuid.toString(), 0);
    }

    public void incrementRebornCount(UUID uuid) {
        int current = getRebornCount(uuid);
        rebornConfig.set(uuid.toString(), current + 1);
        saveRebornConfig();
    }

    public long getGraveDuration() {
        long minutes = getConfig().getLong("grave-duration", 15); // default to 15 minutes
        // With the default of 15 minutes: 15 × 60 × 1000 = 900000 ms.
        return minutes * 60L * 1000L; // convert minutes to milliseconds
    }


    private void saveHeadsConfig() {
        try {
            headsConfig.save(headsFile);
        } catch (IOException e) {
            // A failed save is only logged and the in-memory count is kept, so the next successful
            // save still writes it.
            getLogger().severe("Could not save heads.yml: " + e.getMessage());
        }
    }

    private void saveRebornConfig() {
        try {
            rebornConfig.save(rebornFile);
        } catch (IOException e) {
            getLogger().severe("Could not save reborn.yml: " + e.getMessage());
        }
    }

    public FileConfiguration getHeadsConfig() {
        return headsConfig;
    }

    public FileConfiguration getRebornConfig() {
        return rebornConfig;
    }
}
