// Stands in for the WorldGuard plugin, so that the server finds a plugin named WorldGuard.
package com.sk89q.worldguard.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {}
