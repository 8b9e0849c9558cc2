package com.jaltavo.amalgam.piece;

import com.jaltavo.amalgam.AmalgamBlockEntity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One object placed in an amalgam block. It carries its own shape, sound and hardness, and knows
 * which items it drops when broken.
 */
public interface AmalgamPiece {
    /**
     * Where a piece is placed.
     *
     * @param pos   the block the piece goes into
     * @param piece the piece to place there
     */
    record Placement(BlockPos pos, AmalgamPiece piece) {}

    /** The identifier of this kind of piece, used to load it back. */
    Identifier kind();

    /** Where the piece sits in its block, relative to the block's origin. */
    VoxelShape shape();

    /** What is treated as solid for collisions. Defaults to nothing. */
    default VoxelShape collisionShape() {
        // Empty by default, so entities pass through a piece unless it overrides this.
        return Shapes.empty();
    }

    /** Whether what the piece rests on can carry it. */
    boolean isSupported(LevelReader level, BlockPos pos);

    /** The one side of the piece that needs support. */
    Direction supportSide();

    /** The sounds the piece makes. */
    SoundType sound();

    float hardness();

    /** The size of its break animation as a fraction of a whole block. */
    default float crackSize() {
        return 1.0F;
    }

    /** Whether the held item is this kind of piece. */
    boolean isKindOf(ItemStack stack);

    /** The item this piece drops as. */
    ItemStack item(LevelReader level);

    /** Adds data components to the item picked from this piece. None by default. */
    default void addPickedData(DataComponentMap.Builder components) {}

    /** How much light it gives off. */
    default float lightEmission() {
        return 0;
    }

    /**
     * How many items it drops: each one is the item of what is left after taking the top off
     * the one before.
     */
    default int count() {
        return 1;
    }

    /** Everything it drops when broken. */
    default List<ItemStack> drops(LevelReader level) {
        List<ItemStack> drops = new ArrayList<>();

        AmalgamPiece piece = this;
        // There is always at least one drop, even when count() is zero or negative. The loop also
        // stops once withoutTop() gives null. With count() 3, a piece whose withoutTop() returns
        // A, and A.withoutTop() returning null, there are two drops: this and A.
        for (int i = 0; i < Math.max(1, count()) && piece != null; i++, piece = piece.withoutTop()) {
            drops.add(piece.item(level));
        }

        return drops;
    }

    /** Items held inside the piece. None by default. */
    default List<ItemStack> contents() {
        return List.of();
    }

    /**
     * What is left of the piece once its top is taken off.
     *
     * @return null once there is nothing left of it
     */
    @Nullable
    default AmalgamPiece withoutTop() {
        return null;
    }

    /** What decides how the piece is drawn; by default the piece itself. */
    default Object look() {
        return this;
    }

    /**
     * A use of the piece with an item in hand.
     *
     * @return how to answer it
     */
    default InteractionResult useItemOn(
            AmalgamBlockEntity space,
            int index,
            ItemStack stack,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hit) {
        // TRY_WITH_EMPTY_HAND lets the game go on to useWithoutItem.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /**
     * A use of the piece with a bare hand.
     *
     * @see #useItemOn(AmalgamBlockEntity, int, ItemStack, Level, BlockPos, Player, BlockHitResult)
     */
    default InteractionResult useWithoutItem(
            AmalgamBlockEntity space,
            int index,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hit) {
        // PASS leaves the use to whatever the game tries next.
        return InteractionResult.PASS;
    }

    /**
     * Writes only the piece's own fields. AmalgamPieces.save has already put "Kind" into the same
     * tag, so an implementation that writes that key replaces the kind.
     */
    void save(CompoundTag tag, HolderLookup.Provider registries);
}
