// Stand-in for the Bukkit API: something in the world, with metadata and an age in ticks.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;

public class Entity {
    private final UUID uuid;
    private final Map<String, MetadataValue> metadata = new HashMap<>();
    private Location location;
    private int ticksLived;

    public Entity(UUID uuid, Location location) {
        this.uuid = uuid;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location.clone();
    }

    public int getTicksLived() {
        return ticksLived;
    }

    public void setTicksLived(int ticks) {
        ticksLived = ticks;
    }

    /**
     * One value per key, unlike Bukkit, which keeps one per plug-in.
     */
    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.containsKey(key) ? List.of(metadata.get(key)) : List.of();
    }

    /**
     * Does nothing, unlike Bukkit, which takes the entity out of the world.
     */
    public void remove() {
    }
}
