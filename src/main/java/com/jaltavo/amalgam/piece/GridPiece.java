/*
 * Places a data-defined piece at one spot of a grid within a block and rebuilds its shape from
 * that spot. placement hands a point to at, which turns it into sixteenths within the block and
 * snaps it to the nearest column and row. middleX and middleZ map those indices back to
 * sixteenths, and box turns each of the type's boxes by the facing around that middle. save writes
 * the spot and facing, and load checks them against the type's current grid before rebuilding the
 * piece.
 */
package com.jaltavo.amalgam.piece;

import com.jaltavo.amalgam.Amalgam;
import com.jaltavo.amalgam.AmalgamBlock;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A piece placed at one spot of its type's grid within a block. */
public record GridPiece(Identifier id, PieceType type, int column, int row, Direction facing, boolean sideAlongX)
        implements SpotPlaced {
    public static final Identifier KIND = Amalgam.id("grid");

    /** A grid piece placed where the player aims, or beside it. */
    public static AmalgamPiece.Placement placement(
            BlockPlaceContext context, Holder.Reference<PieceType> definition) {
        return AmalgamBlock.aimOrBeside(context, point -> at(context, definition, point));
    }

    private static AmalgamPiece.Placement at(
            BlockPlaceContext context, Holder.Reference<PieceType> definition, Vec3 point) {
        PieceType type = definition.value();
        // BlockPos.containing floors each coordinate, so a point at x 3.25 falls in block 3 and
        // lies 0.25 * 16 = 4 sixteenths into it.
        BlockPos pos = BlockPos.containing(point);

        // Faces the player when the type says so, north otherwise.
        Direction facing = type.facesPlayer() ? context.getHorizontalDirection().getOpposite() : Direction.NORTH;
        // Where the point lies within the block, in sixteenths.
        double x = (point.x - pos.getX()) * 16;
        double z = (point.z - pos.getZ()) * 16;
        // A directional grid turns with the player; otherwise its side runs along X.
        boolean sideAlongX =
                !type.directionalGrid() || context.getHorizontalDirection().getAxis() == Direction.Axis.Z;

        // With sideAlongX false, the column is read from z and the row from x, so the grid is
        // turned a quarter turn. On the 3x3 grid (spots 4, 8, 12), a value of 9.5 snaps to index
        // 1.
        int column = nearest(type.grid().side(), sideAlongX ? x : z);
        int row = nearest(type.grid().depth(), sideAlongX ? z : x);

        return new AmalgamPiece.Placement(
                pos, new GridPiece(definition.key().identifier(), type, column, row, facing, sideAlongX));
    }

    /** How the grid runs for a saved piece that has no record of it, judged from its facing. */
    private static boolean sideAlongX(PieceType type, Direction facing) {
        // True unless a directional grid faces the player along X. at sets facing to the opposite
        // of the player's direction, which shares its axis, so this matches what at chose. When
        // the type does not face the player, the facing is always north, so the grid is taken to
        // run along X.
        return !type.directionalGrid() || !type.facesPlayer() || facing.getAxis() == Direction.Axis.Z;
    }

    /**
     * Index of the spot closest to at. On a tie, the strict comparison keeps the earlier index, so
     * on spots 4 and 12 a point at 8 gives 0.
     */
    private static int nearest(List<Double> spots, double at) {
        int best = 0;

        for (int i = 1; i < spots.size(); i++) {
            if (Math.abs(spots.get(i) - at) < Math.abs(spots.get(best) - at)) {
                best = i;
            }
        }

        return best;
    }

    @Override
    public double middleX() {
        // Reads back through the same axis choice as at. On the 3x3 grid, column 2 and row 0 give
        // a middle of x 12, z 4 with sideAlongX, and x 4, z 12 without it.
        return sideAlongX ? type.grid().side().get(column) : type.grid().depth().get(row);
    }

    @Override
    public double middleZ() {
        return sideAlongX ? type.grid().depth().get(row) : type.grid().side().get(column);
    }
    @Override
    public Identifier kind() {
        return KIND;
    }

    /**
     * Each box is written as [x1, y1, z1, x2, y2, z2] in sixteenths for a piece facing north at
     * the block's centre; subtracting 8 makes it relative to that centre. Each turn keeps the low
     * corner first: SOUTH negates and swaps both axes, while EAST and WEST trade X with Z. For
     * example, x 6 to 10 and z 7 to 9 become -2..2 and -1..1, and EAST gives x -1..1 and z -2..2.
     */
    private VoxelShape box(List<Double> box) {
        // Defined with the piece facing north, then turned with it.
        double x1 = box.get(0) - 8, z1 = box.get(2) - 8, x2 = box.get(3) - 8, z2 = box.get(5) - 8;
        double[] turned =
                switch (facing) {
                    case SOUTH -> new double[] {-x2, -z2, -x1, -z1};
                    case EAST -> new double[] {-z2, x1, -z1, x2};
                    case WEST -> new double[] {z1, -x2, z2, -x1};
                    default -> new double[] {x1, z1, x2, z2};
                };
        // Block.box takes sixteenths, so the turned box is moved back out to the piece's middle.
        // Heights are never turned.
        return Block.box(
                middleX() + turned[0],
                box.get(1),
                middleZ() + turned[1],
                middleX() + turned[2],
                box.get(4),
                middleZ() + turned[3]);
    }

    @Override
    public VoxelShape shape() {
        // Union of every box; the type's codec rejects an empty box list.
        VoxelShape shape = Shapes.empty();

        for (List<Double> box : type.boxes()) {
            shape = Shapes.or(shape, box(box));
        }

        return shape;
    }

    @Override
    public VoxelShape collisionShape() {
        return shape();
    }

    @Override
    public boolean isSupported(LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        VoxelShape top = level.getBlockState(below).getBlockSupportShape(level, below).getFaceShape(Direction.UP);
        // Only the first box's footprint, stretched over the whole block height, is tested against
        // the top face of the block below. Support is judged under that box alone.
        VoxelShape piece = Shapes.create(box(type.boxes().get(0)).bounds().setMinY(0).setMaxY(1));

        return Shapes.joinIsNotEmpty(top, piece, BooleanOp.AND);
    }

    @Override
    public Direction supportSide() {
        return Direction.DOWN;
    }

    @Override
    public SoundType sound() {
        return type.soundType();
    }

    @Override
    public float hardness() {
        return type.hardness();
    }

    @Override
    public float crackSize() {
        return type.crackSize();
    }

    @Override
    public float lightEmission() {
        return type.light();
    }

    @Override
    public boolean isKindOf(ItemStack stack) {
        // Matches the piece's own item or any item listed to also take it off.
        return stack.is(type.item()) || type.alsoTakenOffBy().stream().anyMatch(stack::is);
    }

    @Override
    public ItemStack item(LevelReader level) {
        return new ItemStack(type.item());
    }

    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        // These keys share the tag with the kind written by AmalgamPieces.save, so none of them
        // may be Kind.
        tag.putString("Piece", id.toString());
        tag.putInt("Column", column);
        tag.putInt("Row", row);
        tag.putString("Facing", facing.getSerializedName());
        tag.putBoolean("SideAlongX", sideAlongX);
    }

    /**
     * @return null when the tag is invalid or the piece's definition is gone
     */
    @Nullable
    public static GridPiece load(CompoundTag tag, HolderLookup.Provider registries) {
        Identifier id = Identifier.tryParse(tag.getStringOr("Piece", ""));
        // Direction.byName gives null for a name it does not know, and that null is rejected
        // below.
        Direction facing = Direction.byName(tag.getStringOr("Facing", ""));

        // Only horizontal facings are valid.
        if (id == null || facing == null || facing.getAxis() == Direction.Axis.Y) {
            return null;
        }

        // Resolves the saved id to the type's current data in the piece registry.
        PieceType type = registries
                .lookup(PieceType.REGISTRY)
                .flatMap(types -> types.get(ResourceKey.create(PieceType.REGISTRY, id)))
                .map(Holder::value)
                .orElse(null);
        if (type == null) {
            // Its definition is gone, so the piece is dropped.
            Amalgam.LOGGER.warn("Dropping an amalgam piece with no definition: {}", id);
            return null;
        }

        int column = tag.getIntOr("Column", 0);
        int row = tag.getIntOr("Row", 0);

        // The indices are checked against the grid as it is now defined, since middleX and middleZ
        // index straight into its lists. A piece whose spot no longer exists is dropped.
        if (column < 0 || column >= type.grid().side().size() || row < 0 || row >= type.grid().depth().size()) {
            return null;
        }

        // Tags without SideAlongX have the axis judged from the facing instead.
        return new GridPiece(
                id,
                type,
                column,
                row,
                facing,
                tag.contains("SideAlongX") ? tag.getBooleanOr("SideAlongX", false) : sideAlongX(type, facing));
    }
}
