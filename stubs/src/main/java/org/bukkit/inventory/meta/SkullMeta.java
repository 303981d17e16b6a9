// Stand-in for the Bukkit API: the meta of a player head, naming whose head it is.
package org.bukkit.inventory.meta;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private UUID owner;

    public boolean setOwningPlayer(OfflinePlayer player) {
        owner = player.getUniqueId();
        return true;
    }
}
