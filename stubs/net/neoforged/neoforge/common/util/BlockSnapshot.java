// Stand-in for NeoForge's BlockSnapshot, so the mod runs without the game.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The state a position had before a captured change, which restore() puts back. */
public record BlockSnapshot(Level level, BlockPos getPos, BlockState getState, int getFlags) {
    public void restore(int flags) {
        level.setBlock(getPos, getState, flags);
    }
}
