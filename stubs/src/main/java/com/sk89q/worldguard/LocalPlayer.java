// Stands in for WorldGuard's player, which region queries may take.
package com.sk89q.worldguard;

public abstract class LocalPlayer {}
