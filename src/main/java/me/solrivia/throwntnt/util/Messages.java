package me.solrivia.throwntnt.util;

import me.solrivia.throwntnt.ThrownTNT;

import org.bukkit.command.CommandSender;

/** Sends messages.<key> from the current config, with messages.prefix before it. */
public final class Messages {

    private final ThrownTNT plugin;

    public Messages(ThrownTNT plugin) {
        this.plugin = plugin;
    }

    /**
     * Placeholders come as name, value pairs: {@code send(p, "tntThrown", "type", "frag")} fills
     * {type}. A key whose message is absent or empty sends nothing.
     */
    public void send(CommandSender to, String key, String... placeholders) {
        String message = plugin.getConfig().getString("messages." + key, "");
        if (message.isEmpty()) {
            return;
        }
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            message = message.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        to.sendMessage(Text.color(plugin.getConfig().getString("messages.prefix", "") + message));
    }
}
