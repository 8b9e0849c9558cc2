// Stand-in for Minecraft's BlockAndTintGetter, so the mod runs without the game.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.model.data.ModelData;

/** What a model may read of the world around it. */
public interface BlockAndTintGetter extends BlockGetter {
    /** No blocks at all. */
    BlockAndTintGetter EMPTY = new BlockAndTintGetter() {
        @Override
        public BlockState getBlockState(BlockPos pos) {
            return Blocks.AIR.defaultBlockState();
        }

        @Override
        public BlockEntity getBlockEntity(BlockPos pos) {
            return null;
        }
    };

    /** The model data of the block entity there, if any. */
    default ModelData getModelData(BlockPos pos) {
        BlockEntity entity = getBlockEntity(pos);
        return entity == null ? ModelData.EMPTY : entity.getModelData();
    }
}
