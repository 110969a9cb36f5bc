// Stands in for the server API's console sender: it may do anything and prints what it is told.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();

    @Override public void sendMessage(String message) { messages.add(message); System.out.println("[CONSOLE] " + message); }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public String getName() { return "CONSOLE"; }
}
