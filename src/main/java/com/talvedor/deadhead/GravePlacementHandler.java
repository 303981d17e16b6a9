package com.talvedor.deadhead;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Chooses where a grave head drops and builds the head itself.
 */
public class GravePlacementHandler {
    private final DeadHead plugin;

    public GravePlacementHandler(DeadHead plugin) {
        this.plugin = plugin;
    }

    /**
     * A head dropped below the world's minimum height falls into the void and is lost, so such a
     * grave goes one block above the highest block at that x and z. Any other death keeps its place.
     */
    public Location getValidGraveLocation(Location deathLocation) {
        World world = deathLocation.getWorld();
        if (deathLocation.getY() < world.getMinHeight()) {
            int x = deathLocation.getBlockX();
            int z = deathLocation.getBlockZ();
            return new Location(world, x, world.getHighestBlockYAt(x, z) + 1, z);
        }
        return deathLocation;
    }

    /**
     * Named as loadGraveItems names a restored grave, so a grave looks the same after a restart.
     */
    public ItemStack createSkullItem(OfflinePlayer owner) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(owner);
            meta.setDisplayName(ChatColor.YELLOW + owner.getName() + "'s Grave");
            skull.setItemMeta(meta);
        }
        return skull;
    }
}
