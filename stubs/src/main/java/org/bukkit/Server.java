// Stand-in for a Minecraft server: loads the plug-ins in ./plugins, runs 20 ticks a second and takes console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {
    }

    private record Task(long due, Runnable task) {
    }

    final World world = new World("world");
    final Map<String, Player> players = new LinkedHashMap<>();
    final YamlConfiguration users;
    private final File root;
    private final File usersFile;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<JavaPlugin> enabled = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            show("[console] " + ChatColor.stripColor(message));
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        this.usersFile = new File(root, "usercache.yml");
        this.users = YamlConfiguration.loadConfiguration(usersFile);
        Bukkit.server = this;
        // PlaceholderAPI always counts as installed here, as an empty plug-in that is never
        // enabled, whereas a real server lists it only when its jar is loaded.
        pluginManager.plugins.put("PlaceholderAPI", new JavaPlugin() {
        });
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Server server = new Server(new File("."), System.out);
        List<ClassLoader> loaders = new ArrayList<>();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            loaders.add(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        server.start(loaders);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            String line = lines.poll(next - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.tick();
                next += 50_000_000L;
            } else if (!server.console(line)) {
                System.exit(0);
            }
        }
    }

    public void start(List<ClassLoader> loaders) throws Exception {
        Map<JavaPlugin, List<String>> softDepends = new LinkedHashMap<>();
        for (ClassLoader loader : loaders) {
            Reader reader = new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8);
            YamlConfiguration description = YamlConfiguration.loadConfiguration(reader);
            String name = description.getString("name");
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader).getDeclaredConstructor().newInstance();
            plugin.init(this, name, new File(root, "plugins/" + name), loader);
            ConfigurationSection declared = description.getConfigurationSection("commands");
            for (String command : declared == null ? List.<String>of() : declared.getKeys(false)) {
                commands.put(command, new Command(command, declared.getString(command + ".usage")));
            }
            Object soft = description.get("softdepend");
            softDepends.put(plugin, soft instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of());
            pluginManager.plugins.put(name, plugin);
        }
        // A plug-in that soft-depends on one that is present is enabled after the others.
        List<JavaPlugin> order = new ArrayList<>(softDepends.keySet());
        // This sort makes only two groups, so a soft dependency between two soft-depending
        // plug-ins is not honoured, unlike Bukkit, which orders along the whole dependency chain.
        order.sort(Comparator.comparing(p -> softDepends.get(p).stream().anyMatch(pluginManager.plugins::containsKey)));
        for (JavaPlugin plugin : order) {
            show("Enabling " + plugin.getName());
            try {
                plugin.onEnable();
                enabled.add(plugin);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        // Plug-ins are disabled here in the order they were enabled, whereas Bukkit disables them
        // in reverse order.
        for (JavaPlugin plugin : enabled) {
            show("Disabling " + plugin.getName());
            plugin.onDisable();
        }
        enabled.clear();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public void show(String line) {
        out.println(line);
    }

    public void schedule(Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), task));
    }

    static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due() > currentTick) continue;
            tasks.remove(task);
            try {
                task.task().run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        for (Item item : new ArrayList<>(world.items)) {
            item.setTicksLived(item.getTicksLived() + 1);
            if (item.getTicksLived() < 6000) continue;
            ItemDespawnEvent event = new ItemDespawnEvent(item);
            pluginManager.callEvent(event);
            if (event.isCancelled()) {
                item.setTicksLived(0);
            } else {
                show("item despawned: " + item.getItemStack());
                item.remove();
            }
        }
    }

    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public boolean console(String line) {
        show("> " + line);
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    stop();
                    return false;
                }
                case "join" -> join(words[1]);
                case "op" -> player(words[1]).setOp(true);
                case "give" -> player(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()),
                        words.length > 3 ? Integer.parseInt(words[3]) : 1));
                case "tp" -> player(words[1]).teleport(new Location(world, Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                case "kill" -> kill(player(words[1]));
                case "as" -> dispatch(player(words[1]), line.trim().split("\\s+", 3)[2]);
                case "pickup" -> pickup(player(words[1]));
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                case "close" -> player(words[1]).closeInventory();
                case "tick" -> {
                    if (!words[1].equals("sprint")) throw new IllegalArgumentException("tick sprint <ticks>");
                    for (long i = Long.parseLong(words[2]); i > 0; i--) tick();
                }
                case "burn" -> burn(block(words, 0));
                case "flow" -> flow(block(words, 1), block(words, 0));
                case "papi" -> show(PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(words[2]),
                        line.trim().split("\\s+", 4)[3]));
                default -> dispatch(console, line);
            }
        } catch (RuntimeException e) {
            show("error: " + e);
        }
        return true;
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }

    private Block block(String[] words, int above) {
        return new Block(world, Integer.parseInt(words[1]), Integer.parseInt(words[2]) + above, Integer.parseInt(words[3]));
    }

    private void join(String name) {
        Player player = new Player(name, uuidOf(name), new Location(world, 0, 64, 0));
        players.put(name, player);
        users.set(player.getUniqueId().toString(), name);
        try {
            users.save(usersFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        show(name + " joined the game");
    }

    private void kill(Player player) {
        List<ItemStack> drops = new ArrayList<>(Arrays.asList(player.getInventory().getContents()));
        drops.addAll(Arrays.asList(player.getInventory().getArmorContents()));
        drops.add(player.getInventory().getItemInOffHand());
        drops.removeIf(Objects::isNull);
        show(player.getName() + " died at " + player.getLocation());
        pluginManager.callEvent(new PlayerDeathEvent(player, drops));
        for (ItemStack stack : drops) world.dropItemNaturally(player.getLocation(), stack);
        player.getInventory().clear();
        // The player respawns at 0 64 0 at once here, whereas in the game a killed player stays
        // dead until they choose to respawn.
        player.teleport(new Location(world, 0, 64, 0));
        show(player.getName() + " respawns at 0 64 0");
    }

    private void pickup(Player player) {
        // The nearest dropped item anywhere in the world is taken, however far off, unlike the
        // game, where a player picks up only items within reach.
        Item nearest = world.items.stream()
                .min(Comparator.comparingDouble(item -> item.getLocation().distanceSquared(player.getLocation())))
                .orElseThrow(() -> new IllegalStateException("no dropped item in the world"));
        PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, nearest);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && world.items.remove(nearest)) {
            player.getInventory().addItem(nearest.getItemStack());
            show(player.getName() + " picks up " + nearest.getItemStack());
        }
    }

    private void click(Player player, int slot) {
        if (player.getOpenInventory() == null) throw new IllegalStateException(player.getName() + " has no menu open");
        pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), player, slot));
    }

    private List<Entity> inside(Block block) {
        return world.getNearbyEntities(block.getLocation().add(0.5, 0.5, 0.5), 0.5, 0.5, 0.5);
    }

    private void burn(Block block) {
        show("lava at " + block.getLocation());
        for (Entity entity : inside(block)) {
            EntityDamageEvent event = new EntityDamageEvent(entity);
            pluginManager.callEvent(event);
            // A burned entity is removed outright unless the event is cancelled, whereas lava in
            // the game damages entities over time.
            if (!event.isCancelled()) entity.remove();
        }
    }

    private void flow(Block from, Block block) {
        show("water flows into " + block.getLocation());
        BlockFromToEvent event = new BlockFromToEvent(from, block);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        for (Entity entity : inside(block)) {
            // Each entity is moved one whole block toward +x at once, whereas flowing water in the
            // game pushes entities gradually along its current.
            entity.teleport(entity.getLocation().add(1, 0, 0));
            show("water carries " + ((Item) entity).getItemStack() + " to " + entity.getLocation());
        }
    }
}
