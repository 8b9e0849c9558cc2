// Stand-in for Minecraft's SingleVariant, so the mod runs without the game.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.model.SimpleModelWrapper;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A block state model of one part, wherever it is. */
public record SingleVariant(SimpleModelWrapper model) implements BlockStateModel {
    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random,
                             List<BlockStateModelPart> parts) {
        parts.add(model);
    }

    @Override
    public Material.Baked particleMaterial() {
        return model.particle();
    }

    @Override
    public int materialFlags() {
        int flags = 0;
        for (BakedQuad quad : model.quads().getAll()) flags |= quad.materialInfo().flags();
        return flags;
    }
}
