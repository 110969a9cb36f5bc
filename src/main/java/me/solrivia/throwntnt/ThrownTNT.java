/*
 * Plugin entry point that builds the message helper, TNT registry, admin inventory, update checker
 * and region service, then hands them to the listeners and command through the accessor methods at
 * the end. onEnable creates those services first. It then loads the TNT types, registers a
 * permission per active type and only then the recipes, because the last two steps iterate the
 * loaded types. reloadAll repeats that load-permissions-recipes sequence and relies on onEnable
 * having already created tntManager and updateChecker. onDisable removes the recipes when the
 * plugin stops.
 */
package me.solrivia.throwntnt;

import me.solrivia.throwntnt.commands.ThrowTntCommand;
import me.solrivia.throwntnt.gui.AdminGui;
import me.solrivia.throwntnt.hook.NoRegionService;
import me.solrivia.throwntnt.hook.RegionService;
import me.solrivia.throwntnt.hook.WorldGuardHook;
import me.solrivia.throwntnt.listeners.ExplosionListener;
import me.solrivia.throwntnt.listeners.ProtectionListener;
import me.solrivia.throwntnt.listeners.ThrowListener;
import me.solrivia.throwntnt.tnt.TntManager;
import me.solrivia.throwntnt.tnt.TntType;
import me.solrivia.throwntnt.update.UpdateChecker;
import me.solrivia.throwntnt.util.Messages;

import org.bukkit.command.PluginCommand;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * ThrownTNT — a plugin that adds a family of throwable "super TNT" items,
 * each with its own permission, recipe, effect, cooldown, sound, trail, and
 * explosive behaviour, all configured from config.yml.
 */
public final class ThrownTNT extends JavaPlugin {

    private TntManager tntManager;
    private Messages messages;
    private AdminGui adminGui;
    private UpdateChecker updateChecker;
    private RegionService regionService;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet, so every getConfig read below
        // finds the default keys.
        saveDefaultConfig();

        this.messages = new Messages(this);
        this.tntManager = new TntManager(this);
        this.adminGui = new AdminGui(this);
        this.updateChecker = new UpdateChecker(this);
        // Must follow saveDefaultConfig, since setupRegionService reads respectWorldGuard from the
        // config.
        this.regionService = setupRegionService();

        // Load TNT registry, give each type its own use-permission, then recipes.
        tntManager.load();
        registerTypePermissions();
        tntManager.registerRecipes();

        // Listeners
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new ThrowListener(this), this);
        pm.registerEvents(new ExplosionListener(this), this);
        pm.registerEvents(new ProtectionListener(this), this);
        pm.registerEvents(adminGui, this);

        // Command
        ThrowTntCommand command = new ThrowTntCommand(this);
        PluginCommand main = getCommand("throwntnt");
        // getCommand returns null when plugin.yml declares no such command; the check keeps enable
        // from failing in that case.
        if (main != null) {
            main.setExecutor(command);
            main.setTabCompleter(command);
        }

        // Async update check.
        updateChecker.checkAsync();

        getLogger().info("ThrownTNT enabled with " + tntManager.activeTypes().size() + " active TNT type(s).");
    }

    @Override
    public void onDisable() {
        // Null when onEnable failed before the registry was created, so there are no recipes to
        // clear.
        if (tntManager != null) {
            tntManager.clearRecipes();
        }
    }

    /** Re-reads config.yml and re-applies the TNT registry, recipes, and permissions, then rechecks for updates. */
    public void reloadAll() {
        reloadConfig();
        tntManager.clearRecipes();
        tntManager.load();
        // Only nodes not yet registered are added, so after a reload an existing node keeps its
        // earlier default even if usePermissionDefault changed.
        registerTypePermissions();
        tntManager.registerRecipes();
        updateChecker.checkAsync();
    }

    /** Creates a permission node for every active TNT type (default taken from usePermissionDefault, else true). */
    private void registerTypePermissions() {
        PluginManager pm = getServer().getPluginManager();
        // For example "op" gives OP and "false" gives FALSE; an unrecognised string gives null and
        // falls back to TRUE.
        PermissionDefault def = PermissionDefault.getByName(
                getConfig().getString("usePermissionDefault", "true"));
        if (def == null) {
            def = PermissionDefault.TRUE;
        }
        for (TntType type : tntManager.activeTypes()) {
            String node = type.permission();
            // Skipping existing nodes matters because addPermission throws when a node of the same
            // name is already registered.
            if (pm.getPermission(node) == null) {
                pm.addPermission(new Permission(node, "Allows throwing the " + type.id() + " TNT.", def));
            }
        }
    }

    /**
     * Returns NoRegionService in three cases: respectWorldGuard is false, WorldGuard is not
     * loaded, or building the hook throws. Catching Throwable also covers linkage errors such as
     * NoClassDefFoundError from WorldGuard classes.
     */
    private RegionService setupRegionService() {
        if (!getConfig().getBoolean("respectWorldGuard", true)) {
            return new NoRegionService();
        }
        try {
            if (getServer().getPluginManager().getPlugin("WorldGuard") != null) {
                RegionService hook = new WorldGuardHook(getLogger());
                getLogger().info("Hooked into WorldGuard — TNT explosions and effects respect the 'tnt' flag.");
                return hook;
            }
        } catch (Throwable t) {
            getLogger().warning("Could not hook into WorldGuard: " + t.getMessage());
        }
        return new NoRegionService();
    }

    public RegionService regions() { return regionService; }
    public TntManager tnt()           { return tntManager; }
    public Messages messages()        { return messages; }
    public AdminGui adminGui()        { return adminGui; }
    public UpdateChecker updateChecker() { return updateChecker; }
}
