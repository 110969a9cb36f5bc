// Stands in for the server API's plugin manager: plugins, permissions and event dispatch.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info) {}

    private final World world;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(World world) { this.world = world; }

    public JavaPlugin getPlugin(String name) { return plugins.get(name); }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    public void disablePlugins() {
        List<JavaPlugin> list = new ArrayList<>(plugins.values());
        for (int i = list.size() - 1; i >= 0; i--) list.get(i).onDisable();
        plugins.clear();
    }

    public Permission getPermission(String name) { return permissions.get(name.toLowerCase()); }

    public void addPermission(Permission perm) {
        if (permissions.putIfAbsent(perm.getName().toLowerCase(), perm) != null) {
            throw new IllegalArgumentException("The permission " + perm.getName() + " is already defined!");
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin is ignored and only public methods are scanned; Bukkit rejects disabled
        // plugins and finds non-public handlers too.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info != null && m.getParameterCount() == 1) handlers.add(new Handler(listener, m, info));
        }
    }

    public void callEvent(Event event) {
        List<Handler> order = new ArrayList<>(handlers);
        order.sort(Comparator.comparing(h -> h.info().priority()));
        for (Handler h : order) {
            if (!h.method().getParameterTypes()[0].isInstance(event) || (h.info().ignoreCancelled() && event.isCancelled())) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                // A handler's failure ends dispatch here, whereas Bukkit logs it and keeps going.
                throw new IllegalStateException(e instanceof InvocationTargetException t ? t.getCause() : e);
            }
        }
        // Bukkit has no such step: each event here also prints and clears spawned TNT.
        for (TNTPrimed tnt : world.spawned) System.out.println("Spawned " + tnt);
        world.spawned.clear();
    }
}
