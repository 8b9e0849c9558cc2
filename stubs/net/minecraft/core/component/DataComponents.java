// Stand-in for Minecraft's DataComponents, so the mod runs without the game.
package net.minecraft.core.component;

import net.minecraft.nbt.CompoundTag;

public final class DataComponents {
    /** An item's block entity data, put on the block entity when the item is placed. */
    public static final DataComponentType<CompoundTag> BLOCK_ENTITY_DATA = new DataComponentType<>("minecraft:block_entity_data");

    private DataComponents() {}
}
