/*
 * Handles /listgraves: prints each death ID stored under graves.<uuid> in the plugin config for
 * the named player. The IDs are numbered from 1 in the order the section returns its keys, which
 * is the numbering /givegrave accepts as an index.
 */
package com.talvedor.deadhead;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GraveListingCommand implements CommandExecutor {
    private final DeadHead plugin;

    public GraveListingCommand(DeadHead plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("deadhead.listgraves")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /listgraves <playername>");
            return true;
        }

        // Offline players are found too. A name with no stored graves ends in the first 'No graves
        // found' reply.
        OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
        UUID uuid = player.getUniqueId();
        String key = "graves." + uuid;

        if (!plugin.getConfig().isConfigurationSection(key)) {
            sender.sendMessage(ChatColor.RED + "No graves found for this player.");
            return true;
        }

        Set<String> deathIds = plugin.getConfig().getConfigurationSection(key).getKeys(false);
        // A section that exists but holds no keys gets this shorter reply.
        if (deathIds.isEmpty()) {
            sender.sendMessage(ChatColor.RED + "No graves found.");
            return true;
        }

        sender.sendMessage(ChatColor.GOLD + "Graves for " + player.getName() + ":");
        int i = 1;
        for (String id : deathIds) {
            sender.sendMessage("" + ChatColor.GRAY + i + ". " + ChatColor.YELLOW + id);
            i++;
        }

        return true;
    }
}
