// Stands in for the server API's particles (those config.yml names).
package org.bukkit;

public enum Particle { SMOKE, FLAME, ELECTRIC_SPARK, LAVA, PORTAL }
