// Stand-in for Minecraft's DataComponentType, so the mod runs without the game.
package net.minecraft.core.component;

/** A kind of data an item stack can carry. */
public record DataComponentType<T>(String name) {}
