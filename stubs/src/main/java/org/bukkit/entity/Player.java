// Stands in for the server API's player.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

/**
 * Each player's UUID is derived from its name, as in offline mode. Messages are kept in a list as
 * well as printed.
 */
public class Player extends HumanEntity implements CommandSender {
    private final Server server;
    private final boolean op;
    private GameMode gameMode = GameMode.SURVIVAL;
    public final Map<String, Boolean> permissions = new HashMap<>();
    public final List<String> messages = new ArrayList<>();

    public Player(Server server, String name, boolean op, Location location) {
        super(name, location);
        this.server = server;
        this.op = op;
    }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8)); }
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }

    @Override
    public boolean hasPermission(String name) {
        Boolean set = permissions.get(name);
        if (set != null) return set;
        Permission perm = server.getPluginManager().getPermission(name);
        return perm != null ? perm.getDefault().getValue(op) : op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + getName() + "] " + message);
    }
}
