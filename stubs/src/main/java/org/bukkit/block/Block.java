// Stands in for the server API's block: a place in the world's ground.
package org.bukkit.block;

public record Block(int x, int y, int z) {}
