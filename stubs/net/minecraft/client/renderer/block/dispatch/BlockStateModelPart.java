// Stand-in for Minecraft's BlockStateModelPart, so the mod runs without the game.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

public interface BlockStateModelPart {
    /** The quads culled by that side, or the unculled ones for null. */
    List<BakedQuad> getQuads(@Nullable Direction side);
}
