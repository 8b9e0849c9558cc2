// Stand-in for Minecraft's VoxelShape, so the mod runs without the game.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    // Faces a segment enters through when moving forward / backward along x, y, z.
    private static final Direction[] ENTER_FORWARD = {Direction.WEST, Direction.DOWN, Direction.NORTH};
    private static final Direction[] ENTER_BACKWARD = {Direction.EAST, Direction.UP, Direction.SOUTH};
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape");
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE}, max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (AABB box : boxes) {
            double[] c = corners(box);
            for (int a = 0; a < 3; a++) {
                min[a] = Math.min(min[a], c[a]);
                max[a] = Math.max(max[a], c[a + 3]);
            }
        }
        return new AABB(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(box -> box.move(dx, dy, dz)).toList());
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public void forAllBoxes(Shapes.DoubleLineConsumer consumer) {
        for (AABB b : boxes) consumer.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }

    public VoxelShape getFaceShape(Direction side) {
        int a = side.getAxis().ordinal();
        boolean positive = side.getStepX() + side.getStepY() + side.getStepZ() > 0;
        List<AABB> face = new ArrayList<>();
        for (AABB box : boxes) {
            double[] c = corners(box);
            if (positive ? c[a + 3] < 1 : c[a] > 0) continue;
            c[a] = 0;
            c[a + 3] = 1;
            face.add(new AABB(c[0], c[1], c[2], c[3], c[4], c[5]));
        }
        return new VoxelShape(face);
    }

    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double[] start = {from.x, from.y, from.z}, delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        BlockHitResult nearest = null;
        double nearestT = Double.POSITIVE_INFINITY;
        for (AABB box : move(pos.getX(), pos.getY(), pos.getZ()).boxes) {
            // Slab test: the segment is inside the box for enter <= t <= exit.
            double[] c = corners(box);
            double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
            Direction face = null;
            for (int a = 0; a < 3; a++) {
                if (delta[a] == 0) {
                    if (start[a] < c[a] || start[a] > c[a + 3]) exit = Double.NEGATIVE_INFINITY;
                    continue;
                }
                double t1 = (c[a] - start[a]) / delta[a], t2 = (c[a + 3] - start[a]) / delta[a];
                if (Math.min(t1, t2) > enter) {
                    enter = Math.min(t1, t2);
                    face = delta[a] > 0 ? ENTER_FORWARD[a] : ENTER_BACKWARD[a];
                }
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (face == null || enter > exit || enter > 1 || exit < 0) continue;
            // When from lies inside a box, enter is negative, so the hit is at from itself, on the
            // face whose slab the segment entered last; Minecraft instead returns a point a
            // thousandth of the way along the segment, facing against the segment's main
            // direction.
            double t = Math.max(enter, 0);
            if (t < nearestT) {
                nearestT = t;
                nearest = new BlockHitResult(from.add(to.subtract(from).scale(t)), face, pos, enter < 0);
            }
        }
        return nearest;
    }

    private static double[] corners(AABB b) {
        return new double[] {b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ};
    }
}
