// Stand-in for Minecraft's Containers, so the mod runs without the game.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /** Spills a stack into the world as an item entity. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        level.addDroppedItem(stack);
    }
}
