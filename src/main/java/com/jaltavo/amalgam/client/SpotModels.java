/*
 * Builds piece models for one class of spot-placed piece out of a block model. placed turns the
 * block model's quads about the block centre to the piece's facing, shifts them to the piece's
 * spot, tints them when a tint function is given, and caches the result keyed by the piece's look.
 * quads, crackedFaces, particle and particleColor each skip pieces that aren't of the handled
 * class. quads hands every placed quad out as unculled, and crackedFaces can narrow them to the
 * top and bottom ones. Cracks on these models always spread pixel by pixel.
 */
package com.jaltavo.amalgam.client;

import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.jaltavo.amalgam.piece.SpotPlaced;
import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.quad.BakedColors;
import net.neoforged.neoforge.client.model.quad.QuadTransforms;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Piece models made from a block model, turned to the piece's facing and moved to its spot.
 *
 * <p>The placed quads are cached per look of the piece.</p>
 */
final class SpotModels<P extends SpotPlaced> implements PieceModel {
    /**
     * Tolerance in block units when matching a quad's height to the model's lowest or highest
     * point.
     */
    private static final float EPSILON = 1e-4f;

    private final Class<P> kind;
    private final Function<P, BlockStateModel> modelOf;
    private final BlockState state;
    @Nullable
    private final ToIntFunction<P> tint;
    private final Predicate<P> crackOutsideOnly;

    /**
     * Unmodifiable quad lists keyed by look(), so pieces with the same look share one list.
     */
    private final Map<Object, List<BakedQuad>> placed = new ConcurrentHashMap<>();

    SpotModels(Class<P> kind, Function<P, BlockStateModel> modelOf, BlockState state, @Nullable ToIntFunction<P> tint,
               Predicate<P> crackOutsideOnly) {
        this.kind = kind;
        this.modelOf = modelOf;
        this.state = state;
        this.tint = tint;
        this.crackOutsideOnly = crackOutsideOnly;
    }


    private List<BakedQuad> placed(P piece) {
        return placed.computeIfAbsent(piece.look(), look -> {
            // The facing's yaw plus half a turn: north, with a yaw of 180, gives an angle of 0 and
            // the model stays as drawn, while a yaw of 0 turns it half round.
            float angle = (float) Math.toRadians((piece.facing().toYRot() + 180) % 360);
            Transformation turn = new Transformation(null, new Quaternionf().rotationY(-angle), null, null);
            // Spot values are sixteenths of a block measured to the piece's middle, and the
            // model's centre sits at 0.5, so a middleX of 8 moves it by 0 and a lift of 4 raises
            // it by 0.25.
            Vector3f move = new Vector3f((float) piece.middleX() / 16 - 0.5f, (float) piece.lift() / 16f, (float) piece.middleZ() / 16 - 0.5f);

            // turned about the middle of the block, then moved to the spot
            Transformation turnInBlock = turn.blockCenterToCorner();
            Transformation moveToSpot = new Transformation(move, null, null, null);

            BlockStateModel model = modelOf.apply(piece);
            List<BlockStateModelPart> parts = new ArrayList<>();
            // A fixed seed picks the same parts on every build, so the cached list matches
            // whatever a later build would give.
            model.collectParts(BlockAndTintGetter.EMPTY, BlockPos.ZERO, state, RandomSource.create(42), parts);
            List<BakedQuad> quads = new ArrayList<>();
            for (BlockStateModelPart part : parts) {
                quads.addAll(part.getQuads(null));
                // Culled quads are gathered with the unculled ones, because quads returns
                // everything for the null side.
                for (Direction side : Direction.values()) {
                    quads.addAll(part.getQuads(side));
                }
            }

            List<BakedQuad> all = new ArrayList<>(quads.size());
            for (BakedQuad quad : quads) {
                // Turning comes first: moving first would swing the spot offset about the block
                // centre along with the quads.
                BakedQuad moved = QuadTransforms.applyTransformation(QuadTransforms.applyTransformation(quad, turnInBlock), moveToSpot);
                // facing turned along, tinted per piece if a tint is given
                all.add(new BakedQuad(moved.position0(), moved.position1(), moved.position2(), moved.position3(),
                        moved.packedUV0(), moved.packedUV1(), moved.packedUV2(), moved.packedUV3(),
                        Direction.rotate(turn.getMatrix(), quad.direction()), moved.materialInfo(), moved.bakedNormals(),
                        tint != null ? BakedColors.of(tint.applyAsInt(piece)) : moved.bakedColors()));
            }
            return List.copyOf(all);
        });
    }

    // --- the piece model -----------------------------------------------------------------------------------------

    @Override
    public List<BakedQuad> quads(List<AmalgamPiece> pieces, @Nullable Direction side, RandomSource rand) {
        // Every placed quad counts as unculled, so no side gets quads and none are hidden by
        // neighbouring blocks.
        if (side != null) {
            return List.of();
        }
        List<BakedQuad> all = new ArrayList<>();
        for (AmalgamPiece piece : pieces) {
            if (kind.isInstance(piece)) {
                all.addAll(placed(kind.cast(piece)));
            }
        }
        return all;
    }

    @Override
    public List<BakedQuad> crackedFaces(AmalgamPiece piece) {
        if (!kind.isInstance(piece)) {
            return List.of();
        }
        List<BakedQuad> quads = placed(kind.cast(piece));
        if (!crackOutsideOnly.test(kind.cast(piece))) {
            return quads;
        }
        // only the quads reaching the model's lowest or highest point
        float bottom = Float.MAX_VALUE;
        float top = -Float.MAX_VALUE;
        for (BakedQuad quad : quads) {
            float[] height = heights(quad);
            bottom = Math.min(bottom, height[0]);
            top = Math.max(top, height[1]);
        }
        List<BakedQuad> outside = new ArrayList<>();
        for (BakedQuad quad : quads) {
            float[] height = heights(quad);
            // A quad counts if its lowest corner reaches the bottom or its highest the top: in a
            // model spanning 0 to 0.25, a side quad from 0 to 0.25 stays while one from 0.1 to 0.2
            // is dropped.
            if (height[0] < bottom + EPSILON || height[1] > top - EPSILON) {
                outside.add(quad);
            }
        }
        return outside;
    }

    /**
     * Returns the lowest and highest y of the quad's four corners, in that order.
     */
    private static float[] heights(BakedQuad quad) {
        float[] heights = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int v = 0; v < 4; v++) {
            float y = quad.position(v).y();
            heights[0] = Math.min(heights[0], y);
            heights[1] = Math.max(heights[1], y);
        }
        return heights;
    }

    @Override
    @Nullable
    public TextureAtlasSprite particle(AmalgamPiece piece) {
        if (!kind.isInstance(piece)) {
            return null;
        }
        // The fixed block state and empty world at the origin match what placed uses to build the
        // quads.
        Material.Baked material = modelOf.apply(kind.cast(piece)).particleMaterial(BlockAndTintGetter.EMPTY, BlockPos.ZERO, state);
        // the missing texture means the model has no particle sprite
        TextureAtlasSprite sprite = material == null ? null : material.sprite();
        return sprite == null || MissingTextureAtlasSprite.getLocation().equals(sprite.contents().name()) ? null : sprite;
    }

    @Override
    public int particleColor(AmalgamPiece piece) {
        // Particles take the same tint as the quads, so they match the piece's colour.
        return tint != null && kind.isInstance(piece) ? tint.applyAsInt(kind.cast(piece)) : -1;
    }

    @Override
    public boolean crackSpreads(AmalgamPiece piece) {
        // Always true, so PieceCracks spreads the crack over these models pixel by pixel instead
        // of covering whole quads.
        return true;
    }
}
