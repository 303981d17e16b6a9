package com.talvedor.deadhead;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Saves a grave's location into config.yml and reads it back, as a world name and x, y, z.
 */
public final class GraveUtils {
    private GraveUtils() {
    }

    public static void saveLocation(ConfigurationSection section, Location location) {
        section.set("world", location.getWorld().getName());
        section.set("x", location.getX());
        section.set("y", location.getY());
        section.set("z", location.getZ());
    }

    /**
     * Returns null for a null section. When no world has the stored name, the Location's world is
     * null, and the caller skips that grave.
     */
    public static Location loadLocation(ConfigurationSection section) {
        if (section == null) {
            return null;
        }
        return new Location(Bukkit.getWorld(section.getString("world")),
                section.getDouble("x"), section.getDouble("y"), section.getDouble("z"));
    }
}
