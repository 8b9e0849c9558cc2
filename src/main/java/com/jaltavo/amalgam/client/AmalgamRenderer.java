/*
 * Draws an amalgam block entity in two steps: extraction stores the block entity in a State, and
 * submit walks its pieces in order, giving each to the renderer AmalgamClient holds for that
 * piece's exact class, then draws cracks when PieceCracks reports a stage for this position.
 * Building this renderer also rebuilds AmalgamClient's renderer map, so the piece renderers are
 * made again each time it is constructed.
 */
package com.jaltavo.amalgam.client;

import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

/**
 * Draws each piece through its {@link PieceRenderer}, then the cracks of a piece being broken. Pieces
 * without a renderer are skipped.
 */
public class AmalgamRenderer implements BlockEntityRenderer<AmalgamBlockEntity, AmalgamRenderer.State> {

    /** Carries the block entity over to {@link #submit}. */
    public static class State extends BlockEntityRenderState {
        @Nullable
        AmalgamBlockEntity space;
    }

    /**
     * Replaces AmalgamClient's shared renderer map with one built from this context; until then
     * the map is empty and no piece draws.
     */
    public AmalgamRenderer(BlockEntityRendererProvider.Context context) {
        AmalgamClient.makeRenderers(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(AmalgamBlockEntity space, State state, float partialTicks, Vec3 cameraPosition,
                                   @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // The default extraction fills the common state fields, including lightCoords, which
        // submit passes on to each piece renderer and to the cracks.
        BlockEntityRenderer.super.extractRenderState(space, state, partialTicks, cameraPosition, breakProgress);
        state.space = space;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
                       CameraRenderState camera) {
        AmalgamBlockEntity space = state.space;
        // The field starts null in a fresh State, so a state that was never extracted draws
        // nothing.
        if (space == null) {
            return;
        }
        int stage = PieceCracks.stage(space.getBlockPos());
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        for (AmalgamPiece piece : space.pieces()) {
            // Lookup is by the piece's exact runtime class, so a subclass needs its own
            // registration.
            PieceRenderer<AmalgamPiece> renderer = AmalgamClient.renderer(piece);
            if (renderer != null) {
                renderer.submit(space.getLevel(), piece, poseStack, submitNodeCollector, buffers, state.lightCoords);
            }
        }
        // A negative stage means no piece here is being broken.
        if (stage >= 0) {
            PieceCracks.render(space, stage, poseStack, state.lightCoords);
        }
    }
}
