package com.talvedor.deadhead;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Keeps lava, fire and explosions from destroying a grave head before it is claimed.
 */
public class GraveItemListener implements Listener {
    private final DeadHead plugin;

    public GraveItemListener(DeadHead plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onGraveItemDamage(EntityDamageEvent event) {
        if (event.getEntity().hasMetadata("grave-item")) {
            event.setCancelled(true);
        }
    }
}
