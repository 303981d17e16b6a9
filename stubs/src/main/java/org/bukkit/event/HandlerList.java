// Stand-in for the Bukkit API: lists or removes the registered handlers.
package org.bukkit.event;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class HandlerList {
    public static List<Listener> getRegisteredListeners(JavaPlugin plugin) {
        return Bukkit.getPluginManager().listeners(plugin);
    }

    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregister(listener);
    }
}
