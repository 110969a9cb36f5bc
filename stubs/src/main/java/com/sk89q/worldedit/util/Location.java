// Stands in for WorldEdit's location.
package com.sk89q.worldedit.util;

import org.bukkit.World;

public record Location(World world, double x, double y, double z) {}
