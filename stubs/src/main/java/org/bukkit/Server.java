// Stands in for the Minecraft server: it loads plugins from plugin.yml, holds players, commands and recipes, and ticks.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * load reads plugin.yml from the classpath and builds its main class, instead of scanning the
 * plugins folder for jars as Bukkit does; the folder only names each plugin's data folder. tick
 * runs the scheduler, then advances each primed TNT and explodes those whose fuse has run out.
 */
public class Server {
    private final File pluginsFolder;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager(world);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    public final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();

    public Server(File pluginsFolder) { this.pluginsFolder = pluginsFolder; }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public World getWorld() { return world; }
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase()); }
    public Collection<Player> getOnlinePlayers() { return players.values(); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
    public boolean addRecipe(ShapedRecipe recipe) { return recipes.putIfAbsent(recipe.getKey(), recipe) == null; }
    public boolean removeRecipe(NamespacedKey key) { return recipes.remove(key) != null; }

    public JavaPlugin load() throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        enable(plugin, description);
        return plugin;
    }

    public void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        for (String name : description.getCommands().keySet()) commands.put(name.toLowerCase(), new PluginCommand(name));
        for (Permission perm : description.getPermissions()) pluginManager.addPermission(perm);
        pluginManager.enablePlugin(plugin);
    }

    public Player join(String name, boolean op) {
        Player player = new Player(this, name, op, new Location(world, 0, 64, 0));
        players.put(name.toLowerCase(), player);
        System.out.println(name + " joined" + (op ? " (op)" : ""));
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick() {
        scheduler.tick();
        for (Entity e : new ArrayList<>(world.entities)) {
            if (e instanceof TNTPrimed tnt && tnt.tick()) explode(tnt);
        }
    }

    private void explode(TNTPrimed tnt) {
        Location at = tnt.getLocation();
        List<Block> blocks = new ArrayList<>();
        int r = (int) Math.ceil(tnt.getYield());
        int bx = (int) Math.floor(at.getX()), by = (int) Math.floor(at.getY()), bz = (int) Math.floor(at.getZ());
        // The block list holds every block whose centre lies within the TNT's yield, and only
        // below y 64. Bukkit's explosions cast rays instead, and no block is actually removed
        // here.
        for (int x = bx - r; x <= bx + r; x++) for (int y = by - r; y < Math.min(64, by + r + 1); y++) for (int z = bz - r; z <= bz + r; z++) {
            double dx = x + 0.5 - at.getX(), dy = y + 0.5 - at.getY(), dz = z + 0.5 - at.getZ();
            if (dx * dx + dy * dy + dz * dz <= tnt.getYield() * tnt.getYield()) blocks.add(new Block(x, y, z));
        }
        EntityExplodeEvent event = new EntityExplodeEvent(tnt, blocks);
        pluginManager.callEvent(event);
        tnt.remove();
        System.out.println(event.isCancelled() ? "Explosion at " + at + " cancelled"
                : "Explosion at " + at + " (yield " + tnt.getYield() + "): " + blocks.size() + " block(s) destroyed");
    }

    public void shutdown() { pluginManager.disablePlugins(); }
}
