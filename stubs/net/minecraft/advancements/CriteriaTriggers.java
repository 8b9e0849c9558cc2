// Stand-in for Minecraft's CriteriaTriggers, so the mod runs without the game: advancements are not kept.
package net.minecraft.advancements;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class CriteriaTriggers {
    public static final PlacedBlockTrigger PLACED_BLOCK = new PlacedBlockTrigger();

    private CriteriaTriggers() {}

    public static final class PlacedBlockTrigger {
        /** Advancements are not modelled, so nothing follows from the trigger. */
        public void trigger(ServerPlayer player, BlockPos pos, ItemStack stack) {}
    }
}
