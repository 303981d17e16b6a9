package com.talvedor.deadhead;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;

/**
 * Stops water or lava from flowing into a block that holds a grave head, so the grave is not
 * carried off.
 */
public class BlockFlowListener implements Listener {

    @EventHandler
    public void onBlockFlow(BlockFromToEvent event) {
        Block block = event.getToBlock();
        for (Entity entity : block.getWorld().getNearbyEntities(block.getLocation().add(0.5, 0.5, 0.5), 0.5, 0.5, 0.5)) {
            if (entity.hasMetadata("grave-item")) {
                event.setCancelled(true);
                return;
            }
        }
    }
}
