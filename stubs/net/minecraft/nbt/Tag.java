// Stand-in for Minecraft's NBT Tag, so the mod runs without the game.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
