/*
 * Runs the admin command: onCommand refuses anyone without throwntnt.admin and then picks a
 * subcommand from the lower-cased first argument. Each outcome is reported through the plugin's
 * keyed messages. give checks the argument count, then the type, then the target player, then the
 * amount, and only then adds the items and messages both target and sender. onTabComplete offers
 * the subcommands, then online player names and active type ids for give, keeping only those that
 * start with the last typed argument in any case.
 */
package me.solrivia.throwntnt.commands;

import java.util.ArrayList;
import java.util.List;

import me.solrivia.throwntnt.ThrownTNT;
import me.solrivia.throwntnt.tnt.TntType;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** /throwntnt give|gui|reload; every subcommand needs throwntnt.admin. */
public final class ThrowTntCommand implements CommandExecutor, TabCompleter {

    /**
     * The first-argument completions, offered in this order.
     */
    private static final List<String> SUBCOMMANDS = List.of("give", "gui", "reload");

    private final ThrownTNT plugin;

    public ThrowTntCommand(ThrownTNT plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("throwntnt.admin")) {
            plugin.messages().send(sender, "noPermission");
            return true;
        }
        // No arguments map to the empty string, which falls to default and sends usage;
        // lower-casing lets GIVE or Give match too.
        switch (args.length == 0 ? "" : args[0].toLowerCase()) {
            case "give" -> give(sender, args);
            case "gui" -> {
                if (sender instanceof Player player) {
                    plugin.adminGui().open(player);
                } else {
                    plugin.messages().send(sender, "playerOnly");
                }
            }
            case "reload" -> {
                plugin.reloadAll();
                plugin.messages().send(sender, "reloaded");
            }
            default -> plugin.messages().send(sender, "usage");
        }
        return true;
    }

    /** give <player> <type> [amount] */
    private void give(CommandSender sender, String[] args) {
        // args still holds give itself, so 3 entries mean give <player> <type> and 4 add an
        // amount; anything else gets usage.
        if (args.length < 3 || args.length > 4) {
            plugin.messages().send(sender, "usage");
            return;
        }
        TntType type = plugin.tnt().byId(args[2]);
        // Checked before the player lookup, so a bad type is reported even when the player is also
        // offline.
        if (!plugin.tnt().isActive(type)) {
            plugin.messages().send(sender, "unknownType", "type", args[2]);
            return;
        }
        Player target = plugin.getServer().getPlayerExact(args[1]);
        if (target == null) {
            plugin.messages().send(sender, "playerNotFound", "player", args[1]);
            return;
        }
        int amount = 1;
        if (args.length == 4) {
            try {
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException ex) {
                // A non-number becomes 0 so it shares the usage reply with 0 and negatives: "many"
                // gives 0, which fails the check below.
                amount = 0;
            }
            if (amount < 1) {
                plugin.messages().send(sender, "usage");
                return;
            }
        }
        target.getInventory().addItem(plugin.tnt().createItem(type, amount));
        plugin.messages().send(target, "tntReceived", "amount", String.valueOf(amount), "type", type.id());
        plugin.messages().send(sender, "tntGiven",
                "amount", String.valueOf(amount), "type", type.id(), "player", target.getName());
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        // Non-admins get an empty list, so they see no subcommands or player names; the length
        // guard comes before args[0] is read.
        if (!sender.hasPermission("throwntnt.admin") || args.length == 0) {
            return options;
        }
        boolean give = args[0].equalsIgnoreCase("give");
        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (give && args.length == 2) {
            for (Player p : plugin.getServer().getOnlinePlayers()) options.add(p.getName());
        } else if (give && args.length == 3) {
            for (TntType t : plugin.tnt().activeTypes()) options.add(t.id());
        }
        // A trailing space makes the last argument empty, which keeps every option; past the third
        // argument nothing was added, so the list stays empty.
        String typed = args[args.length - 1].toLowerCase();
        options.removeIf(o -> !o.toLowerCase().startsWith(typed));
        return options;
    }
}
