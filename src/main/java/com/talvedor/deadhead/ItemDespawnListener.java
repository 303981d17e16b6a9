/*
 * Cancels natural despawning for any dropped item entity carrying never-despawn metadata and
 * leaves all other items to despawn normally.
 */
package com.talvedor.deadhead;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemDespawnEvent;

public class ItemDespawnListener implements Listener {
    private final DeadHead plugin;

    public ItemDespawnListener(DeadHead plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onItemDespawn(ItemDespawnEvent event) {
        // Only the presence of the metadata key is checked, not its value or which plugin set it.
        if (event.getEntity().hasMetadata("never-despawn")) { // grave items stay until someone picks them up
            event.setCancelled(true);
        }
    }
}
