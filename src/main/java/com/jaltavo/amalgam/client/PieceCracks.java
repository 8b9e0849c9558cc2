package com.jaltavo.amalgam.client;

import com.jaltavo.amalgam.Amalgam;
import com.jaltavo.amalgam.AmalgamBlock;
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.BlockDestructionProgress;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.util.ObfuscationReflectionHelper;

import org.joml.Vector3f;

/**
 * Draws the mining cracks on the one piece of an amalgam that is being mined, rather than on the whole block.
 */
final class PieceCracks {
    /** One pixel of the crack texture, as a share of its size. */
    private static final float PIXEL = 1f / 16f;

    /** The level renderer's mining progress per block, found by reflection; {@code null} if it couldn't be found. */
    @Nullable
    private static final Field PROGRESS = findProgress();

    /**
     * Only static members; never instantiated.
     */
    private PieceCracks() {
    }

    @Nullable
    private static Field findProgress() {
        try {
            // Found by name on the level renderer, so the lookup can fail at run time; that is
            // caught below so the client still starts.
            return ObfuscationReflectionHelper.findField(LevelRenderer.class, "destructionProgress");
        } catch (RuntimeException e) {
            Amalgam.LOGGER.warn("Couldn't find how far blocks are mined; amalgams won't show any cracks", e);
            // With no field, stage always gives -1 and no piece is ever cracked.
            return null;
        }
    }

    /** How far the block at {@code pos} has been mined, or {@code -1} if it isn't being mined. */
    static int stage(BlockPos pos) {
        // Lookup failed at startup, so there is no progress to read.
        if (PROGRESS == null) {
            return -1;
        }
        try {
            // Unchecked cast of the reflected value. A map of another type fails here or at the
            // get below, and is treated as "not being mined".
            Long2ObjectMap<SortedSet<BlockDestructionProgress>> all = (Long2ObjectMap<SortedSet<BlockDestructionProgress>>)
                    PROGRESS.get(Minecraft.getInstance().levelRenderer);
            // The map is keyed by the packed position, so asLong must match how the level renderer
            // stores it.
            SortedSet<BlockDestructionProgress> progress = all.get(pos.asLong());
            // A null or empty set means nobody is mining. Otherwise last() is the greatest entry
            // in the set's own order, so one stage is shown even with several miners.
            return progress == null || progress.isEmpty() ? -1 : progress.last().getProgress();
        } catch (IllegalAccessException | ClassCastException e) {
            return -1;
        }
    }

    /** A crack on a see-through piece, put off until {@link #drawLater}. */
    private record Later(BlockPos pos, AmalgamPiece piece, AmalgamBakedModel.Cracked cracked, int stage, int packedLight) {
    }

    /**
     * Shared and static: filled by render, emptied only by drawLater. If drawLater stops running,
     * entries pile up.
     */
    private static final List<Later> LATER = new ArrayList<>();

    /** Draws the crack on the piece being mined, or puts it off if that piece is see-through. */
    static void render(AmalgamBlockEntity space, int stage, PoseStack poseStack, int packedLight) {
        // The stage indexes DESTROY_TYPES, so anything outside its bounds draws nothing. This
        // includes -1 from stage.
        if (stage < 0 || stage >= ModelBakery.DESTROY_TYPES.size()) {
            return;
        }
        BlockPos pos = space.getBlockPos();
        Vec3 point = MinedPart.point(pos);
        // No mined point, or a point on no piece, leaves the index at -1 and nothing is drawn.
        int index = point == null ? -1 : AmalgamBlock.pieceAt(space, point);
        BlockStateModel model = Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(space.getBlockState());
        if (index < 0 || !(model instanceof AmalgamBakedModel amalgam)) {
            return;
        }
        AmalgamPiece piece = space.piece(index);
        AmalgamBakedModel.Cracked cracked = amalgam.cracked(piece);
        if (cracked == null) {
            return;
        }
        if (cracked.seeThrough()) {
            // Only the position is kept, not the current pose; drawLater rebuilds the pose from
            // the position and the camera.
            LATER.add(new Later(pos, piece, cracked, stage, packedLight));
            return;
        }
        draw(piece, cracked, stage, poseStack.last(), packedLight);
    }

    /** Draws the cracks put off by {@link #render}, relative to the camera, and ends the crumbling batch. */
    static void drawLater(Vec3 camera) {
        if (LATER.isEmpty()) {
            return;
        }
        PoseStack poseStack = new PoseStack();
        for (Later later : LATER) {
            poseStack.pushPose();
            // Moves to the block's corner relative to the camera, since the quads are in block
            // space.
            poseStack.translate(later.pos().getX() - camera.x, later.pos().getY() - camera.y, later.pos().getZ() - camera.z);
            draw(later.piece(), later.cracked(), later.stage(), poseStack.last(), later.packedLight());
            poseStack.popPose();
        }
        // Cleared before the batch ends so each crack is drawn only once.
        LATER.clear();
        // Flushes every crack queued in the crumbling buffer, including those drawn straight away
        // by render.
        Minecraft.getInstance().renderBuffers().crumblingBufferSource().endBatch();
    }

    private static void draw(AmalgamPiece piece, AmalgamBakedModel.Cracked cracked, int stage, PoseStack.Pose pose,
                             int packedLight) {
        VertexConsumer consumer = Minecraft.getInstance().renderBuffers().crumblingBufferSource()
                .getBuffer(ModelBakery.DESTROY_TYPES.get(stage));
        float size = piece.crackSize();
        PieceRenderer<AmalgamPiece> renderer = AmalgamClient.renderer(piece);
        // With no renderer the front is null. A quad's direction is never null, so the extra layer
        // below then never runs.
        Direction front = renderer == null ? null : renderer.drawnOn(piece);
        // Each group is one plane, so each gets its own crack origin.
        for (List<BakedQuad> flat : flat(cracked.faces())) {
            Vector3f origin = middleOfFace(flat, size);
            if (cracked.spreads()) {
                spread(flat, origin, size, stage, pose, consumer, packedLight);
                continue;
            }
            // every quad of the face is cracked around the same origin, so the crack lines up across them
            for (BakedQuad quad : flat) {
                crackWhole(quad, origin, size, 0, pose, consumer, packedLight);
                // once more just in front of what the renderer draws on this face
                if (quad.direction() == front) {
                    // drawnDepth is only read here, where front is not null and so the renderer is
                    // not null. The extra 0.0005 keeps the crack off the drawing's own depth so
                    // the two don't flicker.
                    crackWhole(quad, origin, size, renderer.drawnDepth() + 0.0005f, pose, consumer, packedLight);
                }
            }
        }
    }

    /** Groups the quads that face the same way and lie in the same plane. */
    private static Collection<List<BakedQuad>> flat(List<BakedQuad> quads) {
        Map<List<Object>, List<BakedQuad>> flat = new LinkedHashMap<>();
        for (BakedQuad quad : quads) {
            // A zero origin makes depth and extent relative to the block's corner, the same for
            // every quad.
            Face face = Face.of(quad, new Vector3f()); // measured from the block's corner
            // Key: facing, with normal and across axes rounded to hundredths and depth rounded to
            // 1/1024 block. For example, depths 0.5 and 0.5003 both give 512 and group together.
            // LinkedHashMap keeps the first-seen order.
            flat.computeIfAbsent(List.of(face.facing(), rounded(face.normal()), rounded(face.across()),
                    Math.round(face.depth() * 1024)), key -> new ArrayList<>()).add(quad);
        }
        return flat.values();
    }

    /**
     * Rounded so tiny float differences don't split one plane into two groups.
     */
    private static List<Integer> rounded(Vector3f direction) {
        return List.of(Math.round(direction.x * 100), Math.round(direction.y * 100), Math.round(direction.z * 100));
    }

    /** The middle of the whole face of flat quads, rounded to a texel, so they crack the same way. */
    private static Vector3f middleOfFace(List<BakedQuad> flat, float size) {
        // The groups come from computeIfAbsent and always hold a quad, so face is never null
        // below.
        float left = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        Face face = null;
        for (BakedQuad quad : flat) {
            face = Face.of(quad, new Vector3f());
            left = Math.min(left, face.left());
            right = Math.max(right, face.right());
            top = Math.min(top, face.top());
            bottom = Math.max(bottom, face.bottom());
        }
        float texel = size * PIXEL;
        // Snaps the centre to the texel grid. Example: size 1 gives a texel of 1/16; with left 0
        // and right 0.3, 0.15/0.0625 = 2.4 rounds to 2, so x = 0.125.
        float x = left + Math.round((right - left) / 2 / texel) * texel;
        float y = top + Math.round((bottom - top) / 2 / texel) * texel;
        // Uses the last quad's axes. All quads in the group share them up to the rounding of the
        // key.
        return new Vector3f(face.across()).mul(x).add(new Vector3f(face.down()).mul(y));
    }

    /**
     * Lays the crack texture over one whole quad, centred on {@code origin}.
     *
     * @param lift how far out along the quad's normal to draw it
     */
    private static void crackWhole(BakedQuad quad, Vector3f origin, float size, float lift, PoseStack.Pose pose,
                                   VertexConsumer consumer, int packedLight) {
        Face face = Face.of(quad, origin);
        Vector3f normal = face.normal();
        for (Vector3f corner : corners(quad)) {
            // Offset is taken before the lift, so lifting doesn't move the UVs.
            Vector3f offset = new Vector3f(corner).sub(face.origin());
            // corners() gives fresh vectors, so changing corner here touches nothing else.
            Vector3f point = corner.add(new Vector3f(normal).mul(lift));
            consumer.addVertex(pose, point.x, point.y, point.z)
                    .setColor(-1)
                    .setUv(0.5f + offset.dot(face.across()) / size, 0.5f + offset.dot(face.down()) / size)
                    .setLight(packedLight)
                    .setNormal(pose, normal.x, normal.y, normal.z);
        }
    }

    /** One pixel of the crack texture, clipped to the face it lies on. */
    private record Pixel(Face face, float x1, float x2, float y1, float y2) {

        /** Squared distance of its centre from the middle of the face; the crack spreads out in this order. */
        float distance() {
            // Coordinates are already relative to the origin, the middle of the face.
            return Mth.square((x1 + x2) / 2f) + Mth.square((y1 + y2) / 2f);
        }
    }

    /** A quad's plane, with the axes the crack texture is laid along and the quad's extent from the origin. */
    private record Face(Direction facing, Vector3f origin, Vector3f across, Vector3f down, Vector3f normal, float depth,
                        float left, float right, float top, float bottom) {

        static Face of(BakedQuad quad, Vector3f origin) {
            Direction facing = quad.direction();
            Vector3f across;
            Vector3f down;
            // Top and bottom faces: across is +X; down is +Z on top and -Z underneath.
            if (facing.getAxis() == Direction.Axis.Y) {
                across = new Vector3f(1, 0, 0);
                down = new Vector3f(0, 0, facing == Direction.UP ? 1 : -1);
            } else {
                // Side faces: across runs toward the counter-clockwise neighbour and down is -Y.
                Direction rightward = facing.getCounterClockWise();
                across = new Vector3f(rightward.getStepX(), 0, rightward.getStepZ());
                down = new Vector3f(0, -1, 0);
            }
            Vector3f normal = new Vector3f(facing.getStepX(), facing.getStepY(), facing.getStepZ());

            // a rectangular quad uses its own edges as axes, so a turned quad gets its crack turned with it
            Vector3f[] corners = PieceCracks.corners(quad);
            Vector3f first = new Vector3f(corners[1]).sub(corners[0]);
            Vector3f second = new Vector3f(corners[3]).sub(corners[0]);
            // Rectangular when both edges have length, are perpendicular within 0.001 of cosine,
            // and corner 2 is corner 1 plus the second edge.
            boolean rectangular = first.length() > 1e-4f && second.length() > 1e-4f
                    && Math.abs(first.normalize(new Vector3f()).dot(second.normalize(new Vector3f()))) < 0.001f
                    && new Vector3f(corners[1]).add(second).distance(corners[2]) < 1e-4f;
            if (rectangular) {
                // Flipped if needed so it points the same way as the quad's facing.
                Vector3f out = first.cross(second, new Vector3f()).normalize();
                if (out.dot(normal) < 0) {
                    out.negate();
                }
                first.normalize();
                second.normalize();
                // the edge closest to the default across axis
                Vector3f along = Math.abs(first.dot(across)) >= Math.abs(second.dot(across)) ? first : second;
                if (along.dot(across) < 0) {
                    along.negate();
                }
                across = along;
                // down is taken from the edge and the normal so the three axes stay perpendicular.
                down = along.cross(out, new Vector3f());
                normal = out;
            }

            // Distance of the quad's centre from the origin along the normal; at() uses it to put
            // points back on the plane.
            float depth = PieceCracks.middle(quad).sub(origin).dot(normal);

            float left = Float.MAX_VALUE;
            float right = -Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float bottom = -Float.MAX_VALUE;
            for (Vector3f corner : corners) {
                Vector3f offset = new Vector3f(corner).sub(origin);
                left = Math.min(left, offset.dot(across));
                right = Math.max(right, offset.dot(across));
                top = Math.min(top, offset.dot(down));
                bottom = Math.max(bottom, offset.dot(down));
            }
            return new Face(facing, new Vector3f(origin), across, down, normal, depth, left, right, top, bottom);
        }

        /** The point {@code x} across and {@code y} down from the origin, on the face and lifted off it. */
        private Vector3f at(float x, float y, float lift) {
            return new Vector3f(origin)
                    .add(new Vector3f(across).mul(x))
                    .add(new Vector3f(down).mul(y))
                    .add(new Vector3f(normal).mul(depth + lift));
        }

        /** Draws the given rectangle of the face with the crack texture, facing out along the normal. */
        void draw(float x1, float x2, float y1, float y2, float size, float lift, PoseStack.Pose pose,
                  VertexConsumer consumer, int packedLight) {
            // Corners run round the rectangle so the quad isn't twisted.
            float[][] corners = {{x1, y1}, {x1, y2}, {x2, y2}, {x2, y1}};
            Vector3f[] points = new Vector3f[4];
            for (int i = 0; i < 4; i++) {
                points[i] = at(corners[i][0], corners[i][1], lift);
            }
            // flip the winding if it would face away from the normal
            boolean backwards = new Vector3f(points[1]).sub(points[0])
                    .cross(new Vector3f(points[2]).sub(points[0])).dot(normal) < 0;
            for (int i = 0; i < 4; i++) {
                // Reading the corners in reverse reverses the winding, so the quad faces along the
                // normal.
                int v = backwards ? 3 - i : i;
                Vector3f point = points[v];
                consumer.addVertex(pose, point.x, point.y, point.z)
                        .setColor(-1)
                        .setUv(0.5f + corners[v][0] / size, 0.5f + corners[v][1] / size)
                        .setLight(packedLight)
                        .setNormal(pose, normal.x, normal.y, normal.z);
            }
        }
    }

    /** Cracks only the pixels nearest the middle of the face, more of them the further mining has got. */
    private static void spread(List<BakedQuad> flat, Vector3f origin, float size, int stage, PoseStack.Pose pose,
                               VertexConsumer consumer, int packedLight) {
        List<Face> faces = new ArrayList<>();
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        for (BakedQuad quad : flat) {
            Face face = Face.of(quad, origin);
            faces.add(face);
            left = Math.min(left, face.left());
            top = Math.min(top, face.top());
        }

        // One crack texel in blocks. Example: size 1 gives 1/16.
        float step = size * PIXEL;
        List<Pixel> pixels = new ArrayList<>();
        for (Face face : faces) {
            // Starts on the grid from the group's top-left so pixels on neighbouring quads line
            // up. The 1e-3 stops an edge sitting on a grid line from flooring to the line before
            // it, and 1e-4 skips slivers at the far edge.
            for (float y = top + Mth.floor((face.top() - top) / step + 1e-3f) * step; y < face.bottom() - 1e-4f; y += step) {
                for (float x = left + Mth.floor((face.left() - left) / step + 1e-3f) * step; x < face.right() - 1e-4f; x += step) {
                    // on a grid shared by the whole face, clipped to this quad
                    pixels.add(new Pixel(face, Math.max(x, face.left()), Math.min(x + step, face.right()),
                            Math.max(y, face.top()), Math.min(y + step, face.bottom())));
                }
            }
        }
        if (pixels.isEmpty()) {
            return;
        }
        pixels.sort(Comparator.comparingDouble(Pixel::distance));
        // Share of pixels grows with the stage, never below one. Example: 40 pixels at stage 4 of
        // 10 types gives 40*5/10 = 20.
        int cracked = Math.max(1, Math.round((float) (pixels.size() * (stage + 1)) / ModelBakery.DESTROY_TYPES.size()));
        // Every pixel as far out as the last counted one is also drawn, so pixels at equal
        // distance crack together. This may draw more than the count.
        float reach = pixels.get(Math.min(cracked, pixels.size()) - 1).distance() + 1e-6f;
        for (Pixel pixel : pixels) {
            if (pixel.distance() > reach) {
                break;
            }
            // Drawn flat on the face, with no lift.
            pixel.face().draw(pixel.x1(), pixel.x2(), pixel.y1(), pixel.y2(), size, 0, pose, consumer, packedLight);
        }
    }

    private static Vector3f middle(BakedQuad quad) {
        Vector3f middle = new Vector3f();
        for (Vector3f corner : corners(quad)) {
            middle.add(corner);
        }
        // Average of the four corners.
        return middle.div(4);
    }

    private static Vector3f[] corners(BakedQuad quad) {
        Vector3f[] corners = new Vector3f[4];
        for (int v = 0; v < 4; v++) {
            corners[v] = new Vector3f(quad.position(v));
        }
        return corners;
    }
}
