// Stand-in for Minecraft's Stat, so the mod runs without the game.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {}
