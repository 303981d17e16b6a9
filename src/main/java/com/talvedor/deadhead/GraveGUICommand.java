package com.talvedor.deadhead;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /gravegui. It opens the chest menu of a player's graves on the sender's screen.
 */
public class GraveGUICommand implements CommandExecutor {
    private final DeadHead plugin;

    public GraveGUICommand(DeadHead plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("deadhead.gravegui")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /gravegui <playername>");
            return true;
        }

        // Only a player has a screen for the menu to open on.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only a player can open the grave menu.");
            return true;
        }

        GraveGUI.openFor(plugin, player, Bukkit.getOfflinePlayer(args[0]));
        return true;
    }
}
