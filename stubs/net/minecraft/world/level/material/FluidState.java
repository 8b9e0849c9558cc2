// Stand-in for Minecraft's FluidState, so the mod runs without the game: levels hold no fluids.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    /** The block left where the fluid's block goes: air, as there is no fluid. */
    public BlockState createLegacyBlock() {
        return Blocks.AIR.defaultBlockState();
    }
}
