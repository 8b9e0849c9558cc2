// Stand-in for NeoForge's ExtractBlockOutlineRenderStateEvent, so the mod runs without the game.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;

/** Posted for the targeted block's outline; keeps the custom renderers added, in order. */
public class ExtractBlockOutlineRenderStateEvent extends Event {
    private final Level level;
    private final BlockHitResult hitResult;
    public final List<CustomBlockOutlineRenderer> customRenderers = new ArrayList<>();

    public ExtractBlockOutlineRenderStateEvent(Level level, BlockHitResult hitResult) {
        this.level = level;
        this.hitResult = hitResult;
    }

    public Level getLevel() {
        return level;
    }

    public BlockHitResult getHitResult() {
        return hitResult;
    }

    public BlockPos getBlockPos() {
        return hitResult.getBlockPos();
    }

    public BlockState getBlockState() {
        return level.getBlockState(getBlockPos());
    }

    public void addCustomRenderer(CustomBlockOutlineRenderer renderer) {
        customRenderers.add(renderer);
    }

    @FunctionalInterface
    public interface CustomBlockOutlineRenderer {
        /** Draws in one pass; true when the usual outline is not to be drawn. */
        boolean render(BlockOutlineRenderState outline, MultiBufferSource.BufferSource buffers, PoseStack poseStack,
                       boolean translucentPass, LevelRenderState levelState);
    }
}
