// Stand-in for the Bukkit API: static access to the one running stand-in server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }

    public static Player getPlayer(String name) {
        return server.players.get(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        return online != null ? online : new Server.Offline(Server.uuidOf(name), name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player online : server.players.values()) {
            if (online.getUniqueId().equals(uuid)) return online;
        }
        return new Server.Offline(uuid, server.users.getString(uuid.toString()));
    }

    /**
     * The holder argument is ignored in this stub, unlike Bukkit, where it becomes the inventory's
     * holder.
     */
    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatch(sender, commandLine);
    }
}
