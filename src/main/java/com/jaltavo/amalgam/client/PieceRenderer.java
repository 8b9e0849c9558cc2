package com.jaltavo.amalgam.client;

import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Draws what a piece shows beyond its baked model.
 */
public interface PieceRenderer<P extends AmalgamPiece> {

    /**
     * Draws the piece into the given buffers; draws nothing by default.
     */
    default void render(@Nullable Level level, P piece, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }

    /**
     * Submits the piece for drawing; by default just renders it into the buffers.
     */
    default void submit(@Nullable Level level, P piece, PoseStack poseStack, SubmitNodeCollector collector,
                        MultiBufferSource buffers, int packedLight) {
        // A renderer that overrides only render is still drawn through submit.
        render(level, piece, poseStack, buffers, packedLight);
    }

    /** The face this draws on, if any; the crack is drawn again in front of the drawing there. */
    @Nullable
    default Direction drawnOn(P piece) {
        // With null the crack is drawn once, on the face itself, and drawnDepth is never read.
        return null;
    }

    /** How far out from that face the drawing lies. */
    default float drawnDepth() {
        // The crack goes 0.0005 further out than this, so it lies in front of the drawing.
        return 0;
    }
}
