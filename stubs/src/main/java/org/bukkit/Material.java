// Stand-in for the Bukkit API: a few of the game's materials.
package org.bukkit;

public enum Material {
    PLAYER_HEAD, DIAMOND, DIAMOND_SWORD, IRON_INGOT, GOLDEN_APPLE, BREAD, STONE, DIRT
}
