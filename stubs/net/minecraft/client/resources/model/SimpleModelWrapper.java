// Stand-in for Minecraft's SimpleModelWrapper, so the mod runs without the game.
package net.minecraft.client.resources.model;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

public record SimpleModelWrapper(QuadCollection quads, boolean useAmbientOcclusion, Material.Baked particle)
        implements BlockStateModelPart {
    @Override
    public List<BakedQuad> getQuads(@Nullable Direction side) {
        return quads.getQuads(side);
    }
}
