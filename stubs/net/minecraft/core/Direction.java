// Stand-in for Minecraft's Direction, so the mod runs without the game.
package net.minecraft.core;

import java.util.List;
import java.util.Locale;
import javax.annotation.Nullable;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    // Horizontal directions by yaw quarter: 0 = south, 90 = west, 180 = north, 270 = east.
    private static final List<Direction> BY_YAW = List.of(SOUTH, WEST, NORTH, EAST);
    private final Vec3i step;

    Direction(int x, int y, int z) {
        step = new Vec3i(x, y, z);
    }

    public enum Axis { X, Y, Z }

    public Axis getAxis() {
        return step.getX() != 0 ? Axis.X : step.getY() != 0 ? Axis.Y : Axis.Z;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public int getStepX() {
        return step.getX();
    }

    public int getStepY() {
        return step.getY();
    }

    public int getStepZ() {
        return step.getZ();
    }

    public Vec3i getUnitVec3i() {
        return step;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Nullable
    public static Direction byName(@Nullable String name) {
        for (Direction direction : values()) {
            if (direction.getSerializedName().equals(name)) return direction;
        }
        return null;
    }

    /**
     * Up and down give 0 here, unlike Minecraft, where a vertical direction's 2D index of -1
     * masked by 3 gives 270.
     */
    public float toYRot() {
        return Math.max(0, BY_YAW.indexOf(this)) * 90;
    }

    public Direction getCounterClockWise() {
        return turn(3);
    }

    private Direction turn(int quarters) {
        int index = BY_YAW.indexOf(this);
        if (index < 0) throw new IllegalStateException("Cannot turn " + this + " around the Y axis");
        return BY_YAW.get((index + quarters) & 3);
    }

    public static Direction fromYRot(double yaw) {
        return BY_YAW.get((int) Math.floor(yaw / 90 + 0.5) & 3);
    }

    public static Direction rotate(Matrix4fc matrix, Direction dir) {
        Vector3f turned = matrix.transformDirection(dir.getStepX(), dir.getStepY(), dir.getStepZ(), new Vector3f());
        Direction nearest = dir;
        float best = Float.NEGATIVE_INFINITY;
        for (Direction direction : values()) {
            float dot = turned.x * direction.getStepX() + turned.y * direction.getStepY() + turned.z * direction.getStepZ();
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }
}
