/*
 * Renders an amalgam block on the client from the piece list in its model data: each PieceModel
 * contributes quads for every face direction and for unculled faces, packed into a single model
 * part. It also serves the particle sprite for the piece nearest the mining point, taking a sprite
 * per piece from the first kind that offers one or else from its largest untinted cracked face,
 * cached by look. The wrapped original model supplies the fallback particle and the position-free
 * answers.
 */
package com.jaltavo.amalgam.client;

import com.jaltavo.amalgam.AmalgamBlock;
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.piece.AmalgamPiece;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.SimpleModelWrapper;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.DynamicBlockStateModel;
import net.neoforged.neoforge.model.data.ModelData;

import org.joml.Vector3f;

final class AmalgamBakedModel implements DynamicBlockStateModel {

    /**
     * The wrapped model, used when no piece gives a particle sprite and for the position-free
     * overrides.
     */
    private final BlockStateModel original;
    private final List<PieceModel> kinds;
    /**
     * Cache from piece look to particle bits; Optional.empty marks looks with no sprite, so they
     * are not recomputed and no null goes into the map.
     */
    private final Map<Object, Optional<Bits>> particles = new ConcurrentHashMap<>();

    AmalgamBakedModel(BlockStateModel original, List<PieceModel> kinds) {
        this.original = original;
        this.kinds = List.copyOf(kinds);
    }

    /**
     * Missing model data gives an empty list, which renders nothing.
     */
    private static List<AmalgamPiece> pieces(ModelData data) {
        List<AmalgamPiece> pieces = data.get(AmalgamBlockEntity.PIECES);
        return pieces == null ? List.of() : pieces;
    }

    // The piece nearest the point being mined in this block, if any.
    private static @Nullable AmalgamPiece mined(List<AmalgamPiece> pieces, BlockPos pos) {
        // The mining point is made block-local before the lookup, e.g. block (10, 64, -3) and
        // point (10.5, 64.2, -2.7) give (0.5, 0.2, 0.3); a null point or negative index gives
        // null.
        Vec3 point = pieces.isEmpty() ? null : MinedPart.point(pos);
        int index = point == null ? -1 : AmalgamBlock.nearest(pieces, point.subtract(Vec3.atLowerCornerOf(pos)));
        return index < 0 ? null : pieces.get(index);
    }

    private QuadCollection quads(List<AmalgamPiece> pieces, long seed) {
        QuadCollection.Builder all = new QuadCollection.Builder();
        RandomSource rand = RandomSource.create(seed);
        // The random source is reseeded before each side and before the unculled pass, so each
        // pass sees the same sequence however many values earlier passes used, keeping the model
        // stable per position seed.
        for (Direction side : Direction.values()) {
            rand.setSeed(seed);
            // Kinds are queried in list order and share one sequence within a pass.
            for (PieceModel kind : kinds) {
                for (BakedQuad quad : kind.quads(pieces, side, rand)) all.addCulledFace(side, quad);
            }
        }
        rand.setSeed(seed);
        for (PieceModel kind : kinds) {
            for (BakedQuad quad : kind.quads(pieces, null, rand)) all.addUnculledFace(quad);
        }
        return all.build();
    }

    // Builds one part from the quads of every kind for the block's pieces.
    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state,
                             RandomSource random, List<BlockStateModelPart> parts) {
        List<AmalgamPiece> pieces = pieces(level.getModelData(pos));
        // No pieces means no part at all rather than the original model.
        if (pieces.isEmpty()) {
            return;
        }
        // Ambient occlusion is on, and the original model's particle material goes with the part.
        parts.add(new SimpleModelWrapper(quads(pieces, state.getSeed(pos)), true, original.particleMaterial()));
    }

    /**
     * Faces to crack, whether the crack spreads and whether they render translucent, all taken
     * from one kind.
     */
    record Cracked(List<BakedQuad> faces, boolean spreads, boolean seeThrough) {}

    // The cracked faces from the first kind that has any for this piece.
    @Nullable Cracked cracked(AmalgamPiece piece) {
        for (PieceModel kind : kinds) {
            List<BakedQuad> faces = kind.crackedFaces(piece);
            if (!faces.isEmpty()) return new Cracked(faces, kind.crackSpreads(piece), seeThrough(kind, piece));
        }
        return null;
    }

    // Whether any of the piece's quads, culled or not, render on a translucent layer.
    private static boolean seeThrough(PieceModel kind, AmalgamPiece piece) {
        // A fixed seed gives the same answer for a piece each time; unculled quads are checked
        // first and the first translucent quad ends the search.
        RandomSource rand = RandomSource.create(42);
        List<AmalgamPiece> one = List.of(piece);
        for (BakedQuad quad : kind.quads(one, null, rand)) {
            if (quad.materialInfo().layer().translucent()) return true;
        }
        for (Direction side : Direction.values()) {
            for (BakedQuad quad : kind.quads(one, side, rand)) {
                if (quad.materialInfo().layer().translucent()) return true;
            }
        }
        return false;
    }

    // Particle sprite and color of a piece, cached per look.
    record Bits(TextureAtlasSprite sprite, int color) {}

    /**
     * First kind with a particle sprite wins, with its own particle color; otherwise the largest
     * untinted cracked face is used, and a piece with neither yields null. Keyed only by look, so
     * pieces with equal looks share one result.
     */
    @Nullable Bits bitsOf(AmalgamPiece piece) {
        return particles.computeIfAbsent(piece.look(), look -> {
            for (PieceModel kind : kinds) {
                TextureAtlasSprite sprite = kind.particle(piece);
                if (sprite != null) return Optional.of(new Bits(sprite, kind.particleColor(piece)));
            }
            Cracked cracked = cracked(piece);
            return cracked == null ? Optional.empty() : biggestFace(cracked.faces());
        }).orElse(null);
    }

    @Nullable TextureAtlasSprite particleOf(AmalgamPiece piece) {
        Bits bits = bitsOf(piece);
        return bits == null ? null : bits.sprite();
    }

    // The sprite and color of the largest untinted face.
    private static Optional<Bits> biggestFace(List<BakedQuad> quads) {
        // Ties keep the earlier quad since only a strictly larger area replaces it; if every quad
        // is tinted, or there are none, the result is empty. Color comes from the first vertex.
        BakedQuad biggest = null;
        double biggestArea = 0;
        for (BakedQuad quad : quads) {
            if (quad.materialInfo().isTinted()) continue;
            double area = area(quad);
            if (biggest == null || area > biggestArea) {
                biggest = quad;
                biggestArea = area;
            }
        }
        if (biggest == null) return Optional.empty();
        return Optional.of(new Bits(biggest.materialInfo().sprite(), biggest.bakedColors().color(0)));
    }

    // Length of the cross product of two edges: enough to rank faces by size.
    private static double area(BakedQuad quad) {
        // Uses corners 0, 1 and 3, the two edges meeting at corner 0; for a unit square (0,0,0),
        // (1,0,0), (1,1,0), (0,1,0) the edges are (1,0,0) and (0,1,0), whose cross product has
        // length 1.
        Vector3f[] corners = new Vector3f[3];
        for (int v = 0; v < 3; v++) corners[v] = new Vector3f(quad.position(v == 2 ? 3 : v));
        return new Vector3f(corners[1]).sub(corners[0]).cross(new Vector3f(corners[2]).sub(corners[0])).length();
    }

    public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        List<AmalgamPiece> pieces = pieces(level.getModelData(pos));
        int flags = 0;
        // Rebuilds every quad for this position and ORs their material flags, so the answer covers
        // all kinds and sides.
        for (BakedQuad quad : quads(pieces, state.getSeed(pos)).getAll()) flags |= quad.materialInfo().flags();
        return flags;
    }

    @Override
    public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        List<AmalgamPiece> pieces = pieces(level.getModelData(pos));
        // Order of choice: the piece nearest the mining point, else the first piece, else the
        // original model's material when the chosen piece has no sprite or there are no pieces.
        AmalgamPiece piece = mined(pieces, pos);
        if (piece == null && !pieces.isEmpty()) piece = pieces.getFirst(); // No mined piece found: the first piece
        TextureAtlasSprite sprite = piece == null ? null : particleOf(piece);
        return sprite != null ? new Material.Baked(sprite, false) : original.particleMaterial(level, pos, state);
    }

    @Override
    @Deprecated
    public Material.Baked particleMaterial() {
        return original.particleMaterial();
    }

    @Override
    @Deprecated
    public int materialFlags() {
        return original.materialFlags();
    }
}
