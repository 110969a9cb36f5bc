// The stand-in server's console: it enables WorldGuard's stand-in and the plugin of plugin.yml, then turns typed lines into player actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;

public final class Console {
    static final String HELP = "join NAME [op] | /COMMAND | console COMMAND | tab LINE | use | hold SLOT | inv | click SLOT [shift]"
            + " | place | grind | recipes | craft KEY | perm NODE true|false | gamemode survival|creative"
            + " | region RADIUS allow|deny | tick N | stop";

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File("plugins"));
        server.enable(new WorldGuardPlugin(), new PluginDescriptionFile("WorldGuard", "7.0.0", WorldGuardPlugin.class.getName()));
        server.load();
        System.out.println("Type: " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Player player = null;
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] w = line.trim().split(" +");
            String rest = line.trim().substring(w[0].length()).trim();
            try {
                if (w[0].startsWith("/")) {
                    server.dispatchCommand(player, line.trim().substring(1));
                    continue;
                }
                switch (w[0]) {
                    case "" -> { }
                    case "join" -> player = server.join(w[1], w.length > 2 && w[2].equals("op"));
                    case "console" -> server.dispatchCommand(server.getConsoleSender(), rest);
                    case "tab" -> System.out.println("Completions: " + server.tabComplete(player, line.substring(line.indexOf("tab ") + 4)));
                    // A use is always a right click in the air with the main hand, whereas a real
                    // server also reports block clicks, left clicks and the off hand.
                    case "use" -> server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
                    case "hold" -> player.getInventory().setHeldItemSlot(Integer.parseInt(w[1]));
                    case "inv" -> System.out.println(player + "'s inventory:" + player.getInventory());
                    case "click" -> {
                        Inventory open = player.open;
                        ItemStack item = open == null ? null : open.getItem(Integer.parseInt(w[1]));
                        server.getPluginManager().callEvent(new InventoryClickEvent(player, open, item, w.length > 2 ? ClickType.SHIFT_LEFT : ClickType.LEFT));
                    }
                    case "place" -> {
                        ItemStack held = player.getInventory().getItemInMainHand();
                        BlockPlaceEvent place = new BlockPlaceEvent(player, held);
                        server.getPluginManager().callEvent(place);
                        // Placing only lowers the held stack by one and prints it; no block is put
                        // into any world, as a real server would do.
                        if (held != null && !place.isCancelled()) {
                            held.setAmount(held.getAmount() - 1);
                            System.out.println("Placed " + held.getType());
                        }
                    }
                    case "grind" -> {
                        ItemStack held = player.getInventory().getItemInMainHand();
                        Inventory grindstone = new Inventory(null, 3, "Grindstone");
                        grindstone.setItem(0, held);
                        // The proposed result is a bare stack of the held type and amount, without
                        // its meta, instead of one the server works out from the inputs.
                        PrepareGrindstoneEvent grind = new PrepareGrindstoneEvent(grindstone, held == null ? null : new ItemStack(held.getType(), held.getAmount()));
                        server.getPluginManager().callEvent(grind);
                        System.out.println(grind.getResult() == null ? "Grindstone result cleared" : "Grindstone result: " + grind.getResult());
                    }
                    case "recipes" -> server.recipes.values().forEach(System.out::println);
                    case "craft" -> {
                        ItemStack result = server.recipes.get(NamespacedKey.fromString(w[1])).getResult();
                        player.getInventory().addItem(result);
                        System.out.println("Crafted " + result);
                    }
                    case "perm" -> player.permissions.put(w[1], Boolean.parseBoolean(w[2]));
                    case "gamemode" -> player.setGameMode(GameMode.valueOf(w[1].toUpperCase()));
                    case "region" -> {
                        Location at = player.getLocation();
                        RegionContainer regions = WorldGuard.getInstance().getPlatform().getRegionContainer();
                        regions.addRegion(new RegionContainer.Region(at.getWorld(), at.getX(), at.getY(), at.getZ(),
                                Double.parseDouble(w[1]), StateFlag.State.valueOf(w[2].toUpperCase())));
                        System.out.println("Region of radius " + w[1] + " around " + at + ": tnt " + w[2]);
                    }
                    case "tick" -> {
                        // Time moves only when typed, one server.tick() call per tick, while a
                        // real server ticks by itself.
                        for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tick();
                    }
                    default -> System.out.println("Unknown word. Type: " + HELP);
                }
            } catch (RuntimeException e) {
                System.out.println(player == null ? "Join a player first (join NAME [op])." : "Could not do that: " + e);
            }
        }
        server.shutdown();
    }
}
