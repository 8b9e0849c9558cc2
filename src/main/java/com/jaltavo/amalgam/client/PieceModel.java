package com.jaltavo.amalgam.client;

import com.jaltavo.amalgam.piece.AmalgamPiece;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

/**
 * The model of a kind of piece, baked into the amalgam block's model.
 */
public interface PieceModel {

    /**
     * The quads of the given pieces on the given side, or the unculled ones for a {@code null} side.
     */
    List<BakedQuad> quads(List<AmalgamPiece> pieces, @Nullable Direction side, RandomSource rand);

    /** The quads the mining crack is laid over. */
    List<BakedQuad> crackedFaces(AmalgamPiece piece);

    /**
     * Whether the crack spreads out pixel by pixel as mining goes on, instead of covering the faces whole.
     */
    default boolean crackSpreads(AmalgamPiece piece) {
        // Whole faces take one quad per face; spreading draws one quad per crack pixel.
        return false;
    }

    /** The sprite for breaking particles, or {@code null} for none. */
    @Nullable
    default TextureAtlasSprite particle(AmalgamPiece piece) {
        return null;
    }

    /** The tint of those particles, {@code -1} for none. */
    default int particleColor(AmalgamPiece piece) {
        return -1;
    }
}
