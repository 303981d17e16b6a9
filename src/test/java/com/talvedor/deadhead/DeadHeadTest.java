/*
 * Runs the plug-in end to end: each test starts a server in a fresh folder, feeds it console lines
 * through run() and checks both the printed text and what the plug-in saved under
 * plugins/DeadHead. Graves are read from config.yml under graves.<uuid>.<deathId>, stored
 * inventories are counted in the player_inventories table of inventories.db, and claim counts come
 * from reborn.yml or the deadhead placeholders. A test that needs a setting writes config.yml
 * before start(), and stop() runs after every test.
 */
package com.talvedor.deadhead;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server, loaded from its plugin.yml, and drives it with console
 * lines as a person would.
 */
class DeadHeadTest {
    /**
     * JUnit supplies a new empty folder for each test, so no grave, database row or user cache
     * carries over between tests.
     */
    @TempDir
    File root;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    private void start() throws Exception {
        // The Server constructor makes itself the static Bukkit server, so a second start() over
        // the same root acts as a restart that rereads the saved files; text printed while loading
        // stays in output until the next run().
        server = new Server(root, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start(List.of(getClass().getClassLoader()));
    }

    private String run(String... lines) {
        output.reset();
        for (String line : lines) server.console(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    private File data(String name) {
        return new File(root, "plugins/DeadHead/" + name);
    }

    /** Gives the player two of the item, kills them where they stand and waits for the grave; they respawn at 0 64 0. */
    private String die(String player, String item) {
        // Ten ticks is the delay after which the grave head first appears, as the drop-timing test
        // shows.
        return run("give " + player + " " + item + " 2", "kill " + player, "tick sprint 10");
    }

    private List<String> graves(String player) {
        ConfigurationSection graves = YamlConfiguration.loadConfiguration(data("config.yml"))
                .getConfigurationSection("graves." + Bukkit.getOfflinePlayer(player).getUniqueId());
        return graves == null ? List.of() : new ArrayList<>(graves.getKeys(false));
    }

    private int storedInventories() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + data("inventories.db"));
             ResultSet rows = connection.createStatement().executeQuery("SELECT COUNT(*) FROM player_inventories")) {
            return rows.getInt(1);
        }
    }

    private void dropDirt(int x) {
        Bukkit.getWorld("world").dropItem(new Location(Bukkit.getWorld("world"), x, 64, 0), new ItemStack(Material.DIRT));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void enableMakesFilesAndRegistersCommands() throws Exception {
        start();
        for (String file : List.of("config.yml", "heads.yml", "reborn.yml", "inventories.db")) {
            assertTrue(data(file).exists(), file);
        }
        // The console has every permission, so each command reaches its argument check; gravegui
        // with no name fails on arguments before its player-only check.
        String out = run("listgraves", "givegrave p1", "gravegui");
        assertTrue(out.contains("Usage: /listgraves <playername>"), out);
        assertTrue(out.contains("Usage: /givegrave <playername> <deathId|index>"), out);
        assertTrue(out.contains("Usage: /gravegui <playername>"), out);
    }

    @Test
    void deathDropsGraveAfterTenTicksAndStoresInventory() throws Exception {
        start();
        // Nine ticks after the death no head exists yet; the tenth tick drops it at the death
        // spot.
        String out = run("join p1", "give p1 DIAMOND 3", "kill p1", "tick sprint 9");
        assertFalse(out.contains("Grave"), out);
        out = run("tick sprint 1");
        assertTrue(out.contains("item dropped at 0 64 0: p1's Grave x1"), out);
        ConfigurationSection grave = YamlConfiguration.loadConfiguration(data("config.yml"))
                .getConfigurationSection("graves." + Bukkit.getOfflinePlayer("p1").getUniqueId() + "." + graves("p1").get(0));
        assertEquals(64.0, grave.getDouble("location.y"));
        assertTrue(grave.getLong("expiration", 0) > System.currentTimeMillis() + 14 * 60_000);
        assertEquals(1, storedInventories());
    }

    @Test
    void ownerClaimDropsItemsAndCountsReborn() throws Exception {
        start();
        run("join p1");
        die("p1", "DIAMOND");
        // Claiming one's own grave drops its items where the grave lay, removes the head and adds
        // one to the owner's count in reborn.yml.
        String out = run("pickup p1");
        assertTrue(out.contains("item dropped at 0 64 0: DIAMOND x2"), out);
        assertTrue(out.contains("item removed: p1's Grave x1"), out);
        assertTrue(out.contains("p1 gets SPEED"), out);
        assertEquals(1, YamlConfiguration.loadConfiguration(data("reborn.yml")).getInt(Bukkit.getOfflinePlayer("p1").getUniqueId().toString(), 0));
        assertTrue(graves("p1").isEmpty());
    }

    @Test
    void otherPlayerIsRefusedBeforeExpiry() throws Exception {
        start();
        run("join p1");
        die("p1", "DIAMOND");
        String out = run("join p2", "pickup p2");
        assertTrue(out.contains("p2 sees: You cannot claim this head for another 14 minute(s) and"), out);
        assertFalse(out.contains("DIAMOND"), out);
        assertEquals(1, graves("p1").size());
    }

    @Test
    void expiredGraveGoesToAnyoneAndPlaceholdersShowEachCount() throws Exception {
        data("").mkdirs();
        // Written before start() so the plug-in reads it on enable; a duration of zero makes each
        // grave expire as soon as it is made.
        Files.writeString(data("config.yml").toPath(), "grave-duration: 0\n");
        start();
        run("join p1");
        die("p1", "DIAMOND");
        Thread.sleep(5);
        String out = run("join p2", "pickup p2");
        assertTrue(out.contains("item dropped at 0 64 0: DIAMOND x2"), out);
        assertTrue(out.contains("p2 gets WEAKNESS"), out);
        // Moving p1 first puts the second grave at 10 64 0, away from the diamonds still at 0 64
        // 0; the second tp makes that grave the nearest item for pickup.
        run("tp p1 10 64 0");
        die("p1", "STONE");
        run("tp p1 10 64 0", "pickup p1");
        // p2 claimed another's grave and counts one head, p1 claimed their own and counts one
        // reborn; the unknown %deadhead_x% stays as typed, and the newline ties the match to the
        // result line.
        assertTrue(run("papi parse p1 %deadhead_heads% %deadhead_reborn% %deadhead_x%").contains("\n0 1 %deadhead_x%"));
        assertTrue(run("papi parse p2 %deadhead_heads% %deadhead_reborn%").contains("\n1 0"));
    }

    @Test
    void listGravesNumbersGraves() throws Exception {
        start();
        run("join p1");
        die("p1", "DIAMOND");
        die("p1", "STONE");
        List<String> ids = graves("p1");
        String out = run("listgraves p1");
        // Graves are numbered from 1 in the order config.yml lists them, each on its own console
        // line.
        assertTrue(out.contains("Graves for p1:\n[console] 1. " + ids.get(0) + "\n[console] 2. " + ids.get(1)), out);
    }

    @Test
    void giveGraveByIndexDropsItemsAtPlayerAndDeletesGrave() throws Exception {
        start();
        run("join p1");
        die("p1", "DIAMOND");
        die("p1", "STONE");
        String first = graves("p1").get(0);
        // Index 2 picks the second death, whose stones drop where p1 now stands rather than where
        // the grave lay; the first grave and its stored row remain.
        String out = run("tp p1 5 64 5", "givegrave p1 2");
        assertTrue(out.contains("item dropped at 5 64 5: STONE x2"), out);
        assertFalse(out.contains("DIAMOND"), out);
        assertEquals(List.of(first), graves("p1"));
        assertEquals(1, storedInventories());
    }

    @Test
    void voidDeathGraveRisesAboveGroundAndIsRestoredAfterRestart() throws Exception {
        start();
        // -80 is below the world's minimum height, so the grave goes one block above the highest
        // block at x 5, z 7, which the drop line shows as y 64.
        run("join p1", "tp p1 5 -80 7");
        assertTrue(run("give p1 DIAMOND", "kill p1", "tick sprint 10").contains("item dropped at 5 64 7: p1's Grave x1"));
        server.stop();
        start();
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("item dropped at 5 64 7: p1's Grave x1"));
        String out = run("join p1", "tp p1 5 64 7", "pickup p1");
        assertTrue(out.contains("item dropped at 5 64 7: DIAMOND x1"), out);
        assertTrue(graves("p1").isEmpty());
    }

    @Test
    void graveInMissingWorldIsSkipped() throws Exception {
        data("").mkdirs();
        // The UUID is the one graves("p1") reads back, and no world is named gone, so the loaded
        // location has a null world and the grave is skipped yet kept.
        Files.writeString(data("config.yml").toPath(), "graves:\n  1e16e882-1365-3b3a-9469-3896591eebc5:\n    1-1000:\n"
                + "      location: {world: gone, x: 0.0, y: 64.0, z: 0.0}\n      expiration: 1\n");
        start();
        assertFalse(output.toString(StandardCharsets.UTF_8).contains("item dropped"));
        assertEquals(List.of("1-1000"), graves("p1"));
    }

    @Test
    void graveHeadOutlivesDespawnTime() throws Exception {
        start();
        run("join p1");
        die("p1", "DIAMOND");
        dropDirt(3);
        // Both items reach the 6000-tick despawn age in this sprint; the head's despawn is
        // cancelled while the dirt goes.
        String out = run("tick sprint 6000");
        assertTrue(out.contains("item despawned: DIRT x1"), out);
        assertFalse(out.contains("Grave"), out);
        assertTrue(run("pickup p1").contains("DIAMOND x2"));
    }

    @Test
    void lavaAndWaterSpareGraveHeads() throws Exception {
        start();
        run("join p1");
        die("p1", "DIAMOND");
        dropDirt(0);
        // Lava at the grave's block removes the dirt lying there but not the head, whose damage
        // event is cancelled.
        String out = run("burn 0 64 0");
        assertTrue(out.contains("item removed: DIRT x1"), out);
        assertFalse(out.contains("Grave"), out);
        dropDirt(0);
        // Water flowing into the block holding the head is cancelled, so even the dirt there
        // stays; at x 3, with no head, the dirt is carried one block.
        assertFalse(run("flow 0 64 0").contains("water carries"));
        dropDirt(3);
        assertTrue(run("flow 3 64 0").contains("water carries DIRT x1 to 4 64 0"));
    }

    @Test
    void graveMenuRestoresTheClickedGrave() throws Exception {
        start();
        run("join p1");
        die("p1", "DIAMOND");
        die("p1", "STONE");
        var deadHead = Bukkit.getPluginManager().getPlugin("DeadHead");
        // Comparing the plug-in's listener count before and after shows the menu leaves no extra
        // handlers when closed, opened twice or clicked.
        int listeners = HandlerList.getRegisteredListeners(deadHead).size();
        String out = run("join p2", "op p2", "as p2 gravegui p1", "close p2");
        assertTrue(out.contains("p2 sees menu 'Graves of p1': [0] Grave #1 x1 [1] Grave #2 x1"), out);
        assertEquals(listeners, HandlerList.getRegisteredListeners(deadHead).size());
        // Slot 1 is the second grave, so its stones drop at p1's current spot, the menu closes and
        // one grave and one stored row remain.
        out = run("as p2 gravegui p1", "as p2 gravegui p1", "tp p1 5 64 5", "click p2 1");
        assertTrue(out.contains("item dropped at 5 64 5: STONE x2"), out);
        assertTrue(out.contains("p2 closes menu 'Graves of p1'"), out);
        assertEquals(listeners, HandlerList.getRegisteredListeners(deadHead).size());
        assertEquals(1, graves("p1").size());
        assertEquals(1, storedInventories());
    }

    @Test
    void commandsRefuseBadRequests() throws Exception {
        start();
        String out = run("join p2", "as p2 listgraves p1", "as p2 givegrave p1 1", "as p2 gravegui p1");
        // Splitting with limit -1 keeps trailing pieces, so pieces minus one counts every refusal:
        // one per command for the non-op p2.
        assertEquals(3, out.split("p2 sees: You don't have permission to use this command.", -1).length - 1, out);
        out = run("gravegui p1", "givegrave nobody 1", "join p1", "givegrave p1 1", "listgraves p1");
        assertTrue(out.contains("Only a player can open the grave menu."), out);
        assertTrue(out.contains("Player not found or not online."), out);
        assertTrue(out.contains("[console] No graves found for this player.\n> listgraves p1\n[console] No graves found for this player."), out);
        die("p1", "DIAMOND");
        // With one grave, index 2 is out of range, 1-1000 is an unknown death ID, and p3 never
        // joined, so has no graves.
        out = run("givegrave p1 2", "givegrave p1 1-1000", "op p2", "as p2 gravegui p3");
        assertTrue(out.contains("Invalid grave number."), out);
        assertTrue(out.contains("No data found for death ID: 1-1000"), out);
        assertTrue(out.contains("p2 sees: No graves found for p3."), out);
    }
}
