package com.jaltavo.amalgam.client;

import com.jaltavo.amalgam.AmalgamBlock;
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.piece.AmalgamPiece;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

/**
 * Vanilla-style block break and hit particles for pieces, drawn with each piece's own sprite and color.
 *
 * <p>A broken piece bursts into a grid of particles over each of its boxes: about one per quarter
 * block along each axis, and at least two.
 */
final class AmalgamParticles implements IClientBlockExtensions {

    /** A {@link TerrainParticle} using a piece's sprite and tint. */
    private static final class PieceParticle extends TerrainParticle {
        /**
         * The layer comes from the sprite, so a particle draws in the layer that matches its
         * sprite's texture.
         */
        private final SingleQuadParticle.Layer layer;

        PieceParticle(ClientLevel level, double x, double y, double z,
                      double xSpeed, double ySpeed, double zSpeed,
                      BlockState state, BlockPos pos, AmalgamBakedModel.Bits bits) {
            super(level, x, y, z, xSpeed, ySpeed, zSpeed, state, pos);
            setSprite(bits.sprite());
            this.layer = SingleQuadParticle.Layer.bySprite(bits.sprite());
            // The tint scales the color the particle already has, and the top byte is ignored. For
            // 0x80FF40, r becomes about ×0.50, g ×1.0 and b about ×0.25.
            rCol *= ((bits.color() >> 16) & 0xFF) / 255.0f;
            gCol *= ((bits.color() >> 8) & 0xFF) / 255.0f;
            bCol *= (bits.color() & 0xFF) / 255.0f;
        }

        @Override
        public Layer getLayer() {
            return this.layer;
        }
    }

    /** The piece's baked bits, or null when the block's model is not one of ours or has none for it. */
    @Nullable
    private static AmalgamBakedModel.Bits bits(BlockState state, AmalgamPiece piece) {
        BlockStateModel model = Minecraft.getInstance().getModelManager()
                .getBlockStateModelSet().get(state);
        // Only an AmalgamBakedModel knows piece bits. Any other model gives null, so no particles
        // are made.
        return model instanceof AmalgamBakedModel amalgam ? amalgam.bitsOf(piece) : null;
    }

    /** A random point in {@code [min, max]}, kept up to 0.1 away from either end. */
    private static double within(RandomSource random, double min, double max) {
        // For a span of 1.0 the margin is 0.1, giving [min+0.1, max−0.1]. A span of 0.2 gets a
        // margin of 0.05, and a zero span gives min.
        double margin = Math.min(0.1, (max - min) / 4.0);
        return min + margin + random.nextDouble() * (max - min - 2.0 * margin);
    }

    @Override
    public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) {
        if (!(target instanceof BlockHitResult hit) || !(level instanceof ClientLevel client)
                || !(level.getBlockEntity(hit.getBlockPos()) instanceof AmalgamBlockEntity space)) {
            return false;
        }
        int index = AmalgamBlock.pieceAt(space, hit.getLocation());
        if (index < 0) {
            return false;
        }
        AmalgamPiece piece = space.piece(index);
        AmalgamBakedModel.Bits bits = bits(state, piece);
        if (bits == null) {
            return false;
        }

        BlockPos pos = hit.getBlockPos();
        // This uses the bounding box of all the piece's boxes, so the point can fall beside an
        // L-shaped piece.
        AABB box = piece.shape().bounds().move(pos);
        // A random point on the hit face of the piece's bounds, just outside it.
        RandomSource random = level.getRandom();
        double x = within(random, box.minX, box.maxX);
        double y = within(random, box.minY, box.maxY);
        double z = within(random, box.minZ, box.maxZ);
        // The hit face's axis is replaced, placing the particle 0.1 outside that face.
        switch (hit.getDirection()) {
            case DOWN -> y = box.minY - 0.1;
            case UP -> y = box.maxY + 0.1;
            case NORTH -> z = box.minZ - 0.1;
            case SOUTH -> z = box.maxZ + 0.1;
            case WEST -> x = box.minX - 0.1;
            case EAST -> x = box.maxX + 0.1;
            default -> { }
        }
        manager.add(new PieceParticle(client, x, y, z, 0, 0, 0, state, pos, bits)
                .setPower(0.2f).scale(0.6f));
        return true;
    }

    @Override
    public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
        if (!(level instanceof ClientLevel client)
                || !(level.getBlockEntity(pos) instanceof AmalgamBlockEntity space) || space.size() == 0) {
            return false;
        }
        for (AmalgamPiece piece : space.pieces()) {
            burst(client, pos, state, piece, manager);
        }
        return true;
    }

    /**
     * Bursts a piece into particles spread over each of its boxes, each box's extent capped at one
     * block, moving outward from the box's center.
     */
    static void burst(ClientLevel level, BlockPos pos, BlockState state, AmalgamPiece piece, ParticleEngine manager) {
        AmalgamBakedModel.Bits bits = bits(state, piece);
        if (bits == null) {
            return;
        }
        piece.shape().forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            // The extent on each axis is capped at one block. A 0.3 box gets ceil(1.2)=2 cells,
            // but 2 is the minimum anyway, and a full cube gets 4×4×4 = 64 particles.
            double width = Math.min(1.0, x2 - x1);
            double height = Math.min(1.0, y2 - y1);
            double depth = Math.min(1.0, z2 - z1);
            int across = Math.max(2, Mth.ceil(width / 0.25));
            int up = Math.max(2, Mth.ceil(height / 0.25));
            int along = Math.max(2, Mth.ceil(depth / 0.25));
            for (int i = 0; i < across; i++) {
                for (int j = 0; j < up; j++) {
                    for (int k = 0; k < along; k++) {
                        // Each particle sits at a cell's center. Its speed fx−0.5 lies in (−0.5,
                        // 0.5) and points away from the box's center.
                        double fx = (i + 0.5) / across;
                        double fy = (j + 0.5) / up;
                        double fz = (k + 0.5) / along;
                        manager.add(new PieceParticle(level,
                                pos.getX() + x1 + fx * width,
                                pos.getY() + y1 + fy * height,
                                pos.getZ() + z1 + fz * depth,
                                fx - 0.5, fy - 0.5, fz - 0.5, state, pos, bits));
                    }
                }
            }
        });
    }
}
