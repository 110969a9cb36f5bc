/*
 * Exercises the plugin end to end. Each test calls start, which writes a possibly edited copy of
 * the bundled config.yml into a temporary folder, boots a fresh server with a WorldGuard plugin
 * enabled, loads ThrownTNT and joins an op. Tests then drive it with dispatched commands and
 * events fired through call. They check the world's entities, the registered recipes and
 * permissions, player inventories and the last message each player received. thrown and lastTnt
 * take the newest world entity as the TNT just spawned, so they only work right after a throw that
 * succeeded.
 */
package me.solrivia.throwntnt;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sun.net.httpserver.HttpServer;

import me.solrivia.throwntnt.commands.ThrowTntCommand;
import me.solrivia.throwntnt.gui.AdminGui;
import me.solrivia.throwntnt.tnt.Behavior;
import me.solrivia.throwntnt.tnt.TntType;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin on the stand-in server, enabled from plugin.yml and the shipped config.yml. */
class ThrownTNTTest {

    /**
     * The rendered prefix that every expected message starts with; messages are compared whole, so
     * a prefix change in config.yml breaks them all.
     */
    private static final String P = "§8[§cThrownTNT§8] §7";
    /**
     * Used as an edit pair for start: swapping UTILITY_ON for UTILITY_OFF disables that section,
     * after which tests expect no ender permission, ender completion or ender throw.
     */
    private static final String UTILITY_ON = "  utility:\n    enabled: true";
    private static final String UTILITY_OFF = "  utility:\n    enabled: false";

    /**
     * JUnit gives each test its own folder; calling start twice in one test rewrites the same
     * config.yml.
     */
    @TempDir
    Path dir;
    Server server;
    ThrownTNT plugin;
    Player op;

    /** A new server with the shipped config.yml, each (text, replacement) pair applied, and an op online. */
    void start(String... edits) throws Exception {
        String config = new String(ThrownTNT.class.getResourceAsStream("/config.yml").readAllBytes(), UTF_8);
        for (int i = 0; i < edits.length; i += 2) {
            // Each searched text must exist, so a config.yml change that drops it fails here, with
            // that text as the message, instead of silently testing the default.
            assertTrue(config.contains(edits[i]), edits[i]);
            config = config.replace(edits[i], edits[i + 1]);
        }
        Files.createDirectories(dir.resolve("ThrownTNT"));
        // Written before the server starts so the plugin loads this copy; the reload test later
        // appends to the same file.
        Files.writeString(dir.resolve("ThrownTNT/config.yml"), config);
        server = new Server(dir.toFile());
        // WorldGuard is enabled before ThrownTNT loads, so the plugin can find it; the region test
        // depends on this.
        server.enable(new WorldGuardPlugin(), new PluginDescriptionFile("WorldGuard", "7", WorldGuardPlugin.class.getName()));
        plugin = (ThrownTNT) server.load();
        // Joined as operator, so this player passes the throwntnt.admin check.
        op = server.join("Op", true);
    }

    <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** A right click in the air with the main hand. */
    PlayerInteractEvent use(Player p) {
        return call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
    }

    /** Gives one of the type to p, holds it and right-clicks; the spawned TNT. */
    TNTPrimed thrown(Player p, String type) {
        // The slot empty before the give is taken to receive the item, which only holds while no
        // matching stack is already in the inventory.
        int slot = p.getInventory().firstEmpty();
        server.dispatchCommand(server.getConsoleSender(), "throwntnt give " + p.getName() + " " + type);
        p.getInventory().setHeldItemSlot(slot);
        use(p);
        return lastTnt();
    }

    TNTPrimed lastTnt() {
        // Entities are kept in spawn order here; the cast fails if the newest one is not TNT, for
        // example after a refused throw.
        List<Entity> all = server.getWorld().entities;
        return (TNTPrimed) all.get(all.size() - 1);
    }

    long tnts() {
        return server.getWorld().entities.stream().filter(e -> e instanceof TNTPrimed).count();
    }

    EntityExplodeEvent explode(TNTPrimed tnt) {
        // One block at 0, 63, 1 lets tests see whether the plugin cleared or kept the block list.
        return call(new EntityExplodeEvent(tnt, new ArrayList<>(List.of(new Block(0, 63, 1)))));
    }

    static String last(List<String> messages) {
        // Gives "" when nothing was received, so an assertion can expect silence as an empty
        // string.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    @Test
    void enableRegistersPermissionsRecipesAndCommandAndDisableRemovesRecipes() throws Exception {
        // Use permissions default to op, and with utility off no ender permission exists. Recipe
        // keys are recipe_<type>_<index> in config order, frag having two, and shutdown must
        // unregister them all.
        start("usePermissionDefault: 'true'", "usePermissionDefault: op", UTILITY_ON, UTILITY_OFF);
        assertEquals(PermissionDefault.OP, server.getPluginManager().getPermission("throwntnt.use.frag").getDefault());
        assertNull(server.getPluginManager().getPermission("throwntnt.use.ender"));
        assertEquals(List.of("recipe_frag_0", "recipe_frag_1", "recipe_cluster_0", "recipe_lightning_0", "recipe_incendiary_0"),
                server.recipes.keySet().stream().map(NamespacedKey::getKey).toList());
        assertInstanceOf(ThrowTntCommand.class, server.getPluginCommand("throwntnt").getExecutor());
        server.shutdown();
        assertTrue(server.recipes.isEmpty());
    }

    @Test
    void throwSpawnsTheTypesTntAndUsesOneItem() throws Exception {
        start();
        server.dispatchCommand(op, "throwntnt give Op incendiary 2");
        PlayerInteractEvent event = use(op);
        TNTPrimed tnt = lastTnt();
        assertTrue(event.isCancelled());
        assertEquals(60, tnt.getFuseTicks());
        assertEquals(3f, tnt.getYield());
        assertTrue(tnt.isIncendiary());
        // Only the speed is checked, so any throw direction passes.
        assertEquals(2.0, tnt.getVelocity().length(), 1e-9);
        assertEquals("incendiary", tnt.getPersistentDataContainer().get(plugin.tnt().typeKey(), PersistentDataType.STRING));
        assertSame(op, tnt.getSource());
        // Two were given and one thrown, leaving one in hand.
        assertEquals(1, op.getInventory().getItemInMainHand().getAmount());
        assertEquals(P + "You threw incendiary TNT.", last(op.messages));
    }

    @Test
    void explosionAppliesEffectsAndEachBehaviour() throws Exception {
        start();
        Player near = server.join("Near", false);
        Player far = server.join("Far", false);
        TNTPrimed frag = thrown(op, "frag");
        // Near is 3 blocks from the frag and Far 6; the asserts below imply the frag effect
        // reaches 3 blocks but not 6.
        near.teleport(frag.getLocation().add(3, 0, 0));
        far.teleport(frag.getLocation().add(6, 0, 0));
        assertEquals(1, explode(frag).blockList().size());
        assertEquals(List.of(new PotionEffect(PotionEffectType.getByName("slowness"), 100, 1, true, true)), near.effects);
        assertTrue(far.effects.isEmpty());

        assertTrue(explode(thrown(op, "lightning")).blockList().isEmpty());
        // A lightning blast keeps no blocks and makes exactly one strike.
        assertEquals(1, server.getWorld().lightningStrikes);

        explode(thrown(op, "cluster"));
        // Counts TNT without a type tag, so thrown TNT is excluded; the cluster blast must spawn 5
        // plain ones.
        assertEquals(5, server.getWorld().entities.stream().filter(e -> e instanceof TNTPrimed
                && e.getPersistentDataContainer().get(plugin.tnt().typeKey(), PersistentDataType.STRING) == null).count());

        explode(thrown(op, "incendiary"));
        // 120 fire ticks on Near show the incendiary blast sets nearby players alight.
        assertEquals(120, near.getFireTicks());

        TNTPrimed ender = thrown(op, "ender");
        // The ender TNT is moved 10 blocks along z first, so op ending at its final z plus 0.5
        // shows the thrower goes to the blast point, not the throw point.
        ender.teleport(ender.getLocation().add(0, 0, 10));
        explode(ender);
        assertEquals(ender.getLocation().getZ() + 0.5, op.getLocation().getZ(), 1e-9);
    }

    @Test
    void denyRegionCancelsTheBlastUnlessWorldGuardIsIgnored() throws Exception {
        // Runs on a fresh server per setting: with respectWorldGuard true a DENY region cancels
        // the blast, clears its blocks and skips effects; with false none of that happens.
        for (boolean respect : new boolean[] {true, false}) {
            start("respectWorldGuard: true", "respectWorldGuard: " + respect);
            // A cube of radius 10 around 0, 64, 0 with tnt denied; the asserts expect the thrown
            // frag to explode inside it.
            WorldGuard.getInstance().getPlatform().getRegionContainer()
                    .addRegion(new RegionContainer.Region(server.getWorld(), 0, 64, 0, 10, StateFlag.State.DENY));
            Player near = server.join("Near", false);
            TNTPrimed frag = thrown(op, "frag");
            near.teleport(frag.getLocation());
            EntityExplodeEvent event = explode(frag);
            assertEquals(respect, event.isCancelled());
            assertEquals(respect, event.blockList().isEmpty());
            assertEquals(respect, near.effects.isEmpty());
        }
    }

    @Test
    void craftedItemsKeepTheirRecipesVelocity() throws Exception {
        // STRINGS is not a material, so only frag's second recipe, which uses it, is expected to
        // be skipped while the first still registers.
        start("{S: STRING, T: TNT}", "{S: STRINGS, T: TNT}");
        assertNull(server.recipes.get(new NamespacedKey(plugin, "recipe_frag_1")));
        assertNotNull(server.recipes.get(new NamespacedKey(plugin, "recipe_frag_0")));

        start();
        op.getInventory().addItem(server.recipes.get(new NamespacedKey(plugin, "recipe_frag_1")).getResult());
        use(op);
        // An item from recipe_frag_1 flies at 2.5, so the crafted item itself carries that
        // recipe's speed.
        assertEquals(2.5, lastTnt().getVelocity().length(), 1e-9);

        start("enableCrafting: true", "enableCrafting: false");
        // With crafting off, no recipe is registered at all.
        assertTrue(server.recipes.isEmpty());
    }

    @Test
    void tntItemsCannotBePlacedOrGround() throws Exception {
        start();
        ItemStack item = plugin.tnt().createItem(plugin.tnt().byId("frag"), 1);
        // Placing thrown TNT is cancelled with a message, while a plain TNT block places normally.
        assertTrue(call(new BlockPlaceEvent(op, item)).isCancelled());
        assertEquals(P + "§cThrown TNT cannot be placed.", last(op.messages));
        assertFalse(call(new BlockPlaceEvent(op, new ItemStack(Material.TNT, 1))).isCancelled());

        Inventory grindstone = new Inventory(null, 3, "Grindstone");
        grindstone.setItem(1, item);
        // An item in grindstone slot 1 must leave no result, so thrown TNT cannot be ground.
        assertNull(call(new PrepareGrindstoneEvent(grindstone, new ItemStack(Material.TNT, 1))).getResult());
    }

    @Test
    void guiGivesOneOnClickAndAStackOnShiftClick() throws Exception {
        start();
        server.dispatchCommand(op, "throwntnt gui");
        assertInstanceOf(AdminGui.Holder.class, op.open.getHolder());
        // The first empty slot is 5, so slots 0 to 4 hold the five types active while utility is
        // on.
        assertEquals(5, op.open.firstEmpty());
        for (ClickType click : new ClickType[] {ClickType.LEFT, ClickType.SHIFT_LEFT}) {
            // Slot 1 holds cluster; both clicks must be cancelled, the left one giving 1 into slot
            // 0 and the shift click a stack of 64 into slot 1.
            assertTrue(call(new InventoryClickEvent(op, op.open, op.open.getItem(1), click)).isCancelled());
        }
        assertEquals(1, op.getInventory().getItem(0).getAmount());
        assertEquals(64, op.getInventory().getItem(1).getAmount());
        assertEquals(P + "You received 64x cluster TNT.", last(op.messages));
    }

    @Test
    void giveHandsTheItemsToTheTarget() throws Exception {
        start();
        Player alex = server.join("Alex", false);
        // The lower-case name still finds Alex.
        server.dispatchCommand(op, "throwntnt give alex cluster 3");
        assertEquals(3, alex.getInventory().getItem(0).getAmount());
        assertEquals("§6Cluster TNT", alex.getInventory().getItem(0).getItemMeta().getDisplayName());
        assertEquals(P + "You received 3x cluster TNT.", last(alex.messages));
        assertEquals(P + "Gave 3x cluster TNT to Alex.", last(op.messages));
    }

    @Test
    void reloadLoadsATypeAddedToConfig() throws Exception {
        start();
        // The appended lines are indented as an entry of the type map, so this only parses while
        // the shipped config.yml ends inside that map.
        Files.writeString(dir.resolve("ThrownTNT/config.yml"), "  smoke:\n    recipes:\n      basic:"
                + " {shape: [SSS, STS, SSS], ingredients: {S: SAND, T: TNT}}\n", StandardOpenOption.APPEND);
        server.dispatchCommand(op, "throwntnt reload");
        assertEquals(P + "config.yml reloaded.", last(op.messages));
        // After reload the new type is active and has its recipe and use permission.
        assertTrue(plugin.tnt().isActive(plugin.tnt().byId("smoke")));
        assertNotNull(server.recipes.get(new NamespacedKey(plugin, "recipe_smoke_0")));
        assertNotNull(server.getPluginManager().getPermission("throwntnt.use.smoke"));
    }

    @Test
    void tabCompletesEachArgumentForAdminsOnly() throws Exception {
        start(UTILITY_ON, UTILITY_OFF);
        Player alex = server.join("Alex", false);
        // Matching ignores case, so "G" keeps give and gui but drops reload.
        assertEquals(List.of("give", "gui"), server.tabComplete(op, "throwntnt G"));
        assertEquals(List.of("Alex"), server.tabComplete(op, "throwntnt give a"));
        // The trailing space makes an empty last argument, which keeps every active type; ender is
        // absent because utility is off.
        assertEquals(List.of("frag", "cluster", "lightning", "incendiary"), server.tabComplete(op, "throwntnt give Alex "));
        // Nothing is offered past the type, and nothing at all to a non-admin.
        assertEquals(List.of(), server.tabComplete(op, "throwntnt give Alex frag "));
        assertEquals(List.of(), server.tabComplete(alex, "throwntnt "));
    }

    @Test
    void onlyAdminsJoiningAfterTheCheckHearOfANewerVersion() throws Exception {
        // A one-element array lets the handler lambda see each new version; port 0 lets the system
        // pick a free port.
        String[] served = new String[1];
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = served[0].getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            // Per the expected message the plugin runs 1.0.0: 1.0.10 is newer, 1.0.0 equal and
            // 0.9.9 older, so only the first should be announced.
            for (String version : new String[] {"1.0.10", "1.0.0", "0.9.9"}) {
                served[0] = version + "\n";
                start("url: ''", "url: 'http://127.0.0.1:" + http.getAddress().getPort() + "/version'");
                // Waits for the async fetch before anyone joins, since only players who join after
                // the check are told.
                server.getScheduler().awaitAsync();
                Player admin = server.join("Admin", true);
                Player member = server.join("Member", false);
                assertEquals(version.equals("1.0.10") ? P + "ThrownTNT 1.0.10 is out; this server runs 1.0.0." : "",
                        last(admin.messages), version);
                assertTrue(member.messages.isEmpty());
            }
        } finally {
            http.stop(0);
        }
    }

    @Test
    void throwIsRefusedWithoutPermissionWithinCooldownAndForOtherClicks() throws Exception {
        start(UTILITY_ON, UTILITY_OFF);
        Player alex = server.join("Alex", false);
        server.dispatchCommand(op, "throwntnt give Alex lightning 5");
        // Denying the lightning permission refuses the throw: the event stays uncancelled, a
        // message explains why and no TNT spawns.
        alex.permissions.put("throwntnt.use.lightning", false);
        assertFalse(use(alex).isCancelled());
        assertEquals(P + "§cYou may not throw lightning TNT.", last(alex.messages));
        assertEquals(0, tnts());

        alex.permissions.clear();
        // A right click on a block also throws, which starts the 20s cooldown; the next air click
        // is refused but still cancelled, leaving one TNT and 4 items.
        call(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_BLOCK, EquipmentSlot.HAND));
        assertTrue(use(alex).isCancelled());
        assertEquals(P + "§cWait 20s before throwing lightning TNT again.", last(alex.messages));
        assertEquals(1, tnts());
        assertEquals(4, alex.getInventory().getItemInMainHand().getAmount());

        // The bypass permission skips the cooldown and creative mode keeps the item: two more
        // throws make 3 TNT while the stack only drops from 4 to 3.
        alex.permissions.put("throwntnt.bypass.cooldown", true);
        use(alex);
        alex.setGameMode(GameMode.CREATIVE);
        use(alex);
        assertEquals(3, tnts());
        assertEquals(3, alex.getInventory().getItemInMainHand().getAmount());

        // Off-hand and left clicks are ignored, and so is ender while utility is off; the TNT
        // count stays 3.
        assertFalse(call(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_AIR, EquipmentSlot.OFF_HAND)).isCancelled());
        assertFalse(call(new PlayerInteractEvent(alex, Action.LEFT_CLICK_AIR, EquipmentSlot.HAND)).isCancelled());
        alex.getInventory().setItem(0, plugin.tnt().createItem(plugin.tnt().byId("ender"), 1));
        assertFalse(use(alex).isCancelled());
        assertEquals(3, tnts());
    }

    @Test
    void parseFallsBackToDefaultsAndSkipsBadEntries() {
        // Bad values throughout: an unknown material, a padded behavior name, an unknown effect, a
        // padded effect name with a fractional duration, and a recipe without ingredients.
        TntType bad = TntType.parse("bad", new MemoryConfiguration(Map.of("material", "NOT_A_BLOCK", "behavior", " cluster ",
                "effects", Map.of("apply", List.of(Map.of("type", "nonsense"), Map.of("type", " Speed ", "duration", 2.5))),
                "recipes", Map.of("short", Map.of("shape", List.of("TT", "TT"))))), Logger.getLogger("test"));
        assertEquals(Material.TNT, bad.material());
        assertEquals(Behavior.CLUSTER, bad.behavior());
        // The padded name still matches speed, and duration 2.5 is read as seconds: 2.5 × 20 = 50
        // ticks, amplifier 0.
        assertEquals(List.of(new PotionEffect(PotionEffectType.getByName("speed"), 50, 0, true, true)), bad.effects());
        // The recipe without ingredients is dropped.
        assertTrue(bad.recipes().isEmpty());
    }

    @Test
    void commandErrorsReachTheSender() throws Exception {
        start();
        Player alex = server.join("Alex", false);
        server.dispatchCommand(alex, "throwntnt give Alex frag");
        // Alex lacks throwntnt.admin, so the give is refused before any argument is checked.
        assertEquals(P + "§cYou do not have permission to do that.", last(alex.messages));
        String usage = P + "Usage: /throwntnt give <player> <type> [amount] | gui | reload";
        // Each row is a command from op and the message it must produce; amount 0, a non-number
        // and an unknown subcommand all give usage.
        String[][] cases = {
            {"throwntnt give Alex nope", P + "§cUnknown TNT type nope."},
            {"throwntnt give Nobody frag", P + "§cPlayer Nobody is not online."},
            {"throwntnt give Alex frag 0", usage}, {"throwntnt give Alex frag many", usage}, {"throwntnt fly", usage},
        };
        for (String[] c : cases) {
            server.dispatchCommand(op, c[0]);
            assertEquals(c[1], last(op.messages), c[0]);
        }
        // The console cannot open the GUI, and Alex must hold nothing because every give above
        // failed.
        server.dispatchCommand(server.getConsoleSender(), "throwntnt gui");
        assertEquals(P + "§cOnly a player can open the GUI.", last(server.getConsoleSender().messages));
        assertNull(alex.getInventory().getItem(0));
    }
}
