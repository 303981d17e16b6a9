/*
 * Bridges PlaceholderAPI to the plugin: requests under the deadhead identifier are answered by
 * looking up the player's UUID in the plugin's heads-collected and reborn counters and returning
 * the number as text.
 */
package com.talvedor.deadhead;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class HeadstonePlaceholders extends PlaceholderExpansion {
    private final DeadHead plugin;

    public HeadstonePlaceholders(DeadHead plugin) {
        this.plugin = plugin;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        return "deadhead";
    }

    @Override
    @NotNull
    public String getAuthor() {
        return "YourName";
    }

    @Override
    @NotNull
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        if (player == null) return null;
        // Parameter matching ignores case, so %deadhead_HEADS% resolves the same as
        // %deadhead_heads%; any other parameter falls through to null, leaving it unresolved.
        if (params.equalsIgnoreCase("heads")) {
            return String.valueOf(plugin.getHeadsCollected(player.getUniqueId()));
        }
        if (params.equalsIgnoreCase("reborn")) {
            return String.valueOf(plugin.getRebornCount(player.getUniqueId()));
        }
        return null;
    }
}
