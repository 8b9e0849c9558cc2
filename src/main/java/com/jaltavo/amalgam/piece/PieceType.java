package com.jaltavo.amalgam.piece;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;

/**
 * Defines a kind of grid piece as registry data. CODEC decodes the item, model, grid, boxes and
 * behaviour flags, filling in defaults for the optional ones, and GridPiece reads these values for
 * placement, shape, sound and drops. A grid can be written as a preset name or as explicit side
 * and depth spot lists. forItem finds the type for a held item, and soundType turns the named
 * block into sounds.
 */
public record PieceType(
        Item item,
        Identifier model,
        PieceType.Grid grid,
        List<List<Double>> boxes,
        boolean facesPlayer,
        Block sound,
        float hardness,
        float light,
        List<Item> alsoTakenOffBy,
        boolean crackOutsideOnly,
        boolean crouchOnly,
        boolean directionalGrid,
        float crackSize) {
    /**
     * GridPiece.load and forItem look types up through this key.
     */
    public static final ResourceKey<Registry<PieceType>> REGISTRY =
            ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("amalgam_lib", "amalgam_piece"));

    /** The spots a piece can be placed at across and along the block, in sixteenths of a block. */
    public record Grid(List<Double> side, List<Double> depth) {

        /**
         * Preset grids, centred on 8: two spots, at 4 and 12.
         */
        private static final Grid TWO = new Grid(
                List.of(8.0 - 4.0, 8.0 + 4.0),
                List.of(8.0 - 4.0, 8.0 + 4.0));
        private static final Grid THREE = new Grid(
                List.of(8.0 - 4.0, 8.0, 8.0 + 4.0),
                List.of(8.0 - 4.0, 8.0, 8.0 + 4.0));
        /**
         * Four spots 4 apart, from 2 to 14.
         */
        private static final Grid FOUR = new Grid(
                List.of(8.0 - 6.0, 8.0 - 2.0, 8.0 + 2.0, 8.0 + 6.0),
                List.of(8.0 - 6.0, 8.0 - 2.0, 8.0 + 2.0, 8.0 + 6.0));

        /** A non-empty list of spots, each within the block. */
        private static final Codec<List<Double>> SPOTS = Codec.doubleRange(0, 16)
                .listOf()
                .validate(spots -> spots.isEmpty() ? DataResult.error(() -> "a grid needs a spot") : DataResult.success(spots));

        private static final Codec<Grid> LISTED = RecordCodecBuilder.create(grid -> grid.group(
                SPOTS.fieldOf("side").forGetter(Grid::side),
                SPOTS.fieldOf("depth").forGetter(Grid::depth)).apply(grid, Grid::new));

        /**
         * Encoding reaches this codec only for the three presets, so any grid other than the 2x2
         * and 4x4 presets is written as 3x3.
         */
        private static final Codec<Grid> NAMED = Codec.STRING.comapFlatMap(name -> switch (name) {
            case "2x2" -> DataResult.success(TWO);
            case "3x3" -> DataResult.success(THREE);
            case "4x4" -> DataResult.success(FOUR);
            default -> DataResult.error(() -> "unknown grid " + name + " (2x2, 3x3, 4x4, or side and depth lists)");
        }, grid -> grid.equals(TWO) ? "2x2" : grid.equals(FOUR) ? "4x4" : "3x3");

        /**
         * Decoding tries the name first and falls back to the lists. Encoding writes any preset as
         * its name and every other grid as lists, so lists equal to a preset, such as side and
         * depth [4, 12], are saved back as 2x2.
         */
        static final Codec<Grid> CODEC = Codec.either(NAMED, LISTED)
                .xmap(either -> either.map(grid -> grid, grid -> grid),
                        grid -> grid.equals(TWO) || grid.equals(THREE) || grid.equals(FOUR)
                                ? Either.left(grid)
                                : Either.right(grid));
    }

    /**
     * Six numbers, low corner then high, each axis strictly increasing. [6, 0, 7, 10, 4, 9]
     * passes, while [10, 0, 7, 6, 4, 9] fails because 10 is not below 6. The values are not held
     * within the block.
     */
    private static final Codec<List<Double>> BOX = Codec.DOUBLE.listOf().validate(box -> {
        if (box.size() != 6
                || !(box.get(0) < box.get(3))
                || !(box.get(1) < box.get(4))
                || !(box.get(2) < box.get(5))) {
            return DataResult.error(() -> "a box is [x1, y1, z1, x2, y2, z2], each from lower to higher: " + box);
        }

        return DataResult.success(box);
    });

    /**
     * The required fields are item, model, grid and at least one box. Every other field falls back
     * to the default given, and hardness, light and crack_size are held to ranges, such as light 0
     * to 15.
     */
    public static final Codec<PieceType> CODEC = RecordCodecBuilder.create(type -> type.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(PieceType::item),
            Identifier.CODEC.fieldOf("model").forGetter(PieceType::model),
            Grid.CODEC.fieldOf("grid").forGetter(PieceType::grid),
            BOX.listOf()
                    .validate(boxes -> boxes.isEmpty()
                            ? DataResult.error(() -> "a piece needs a box")
                            : DataResult.success(boxes))
                    .fieldOf("boxes")
                    .forGetter(PieceType::boxes),
            Codec.BOOL.optionalFieldOf("faces_player", true).forGetter(PieceType::facesPlayer),
            BuiltInRegistries.BLOCK.byNameCodec().optionalFieldOf("sound", Blocks.STONE).forGetter(PieceType::sound),
            Codec.floatRange(0, 100).optionalFieldOf("hardness", 0.3f).forGetter(PieceType::hardness),
            Codec.floatRange(0, 15).optionalFieldOf("light", 0f).forGetter(PieceType::light),
            BuiltInRegistries.ITEM.byNameCodec().listOf().optionalFieldOf("also_taken_off_by", List.of()).forGetter(PieceType::alsoTakenOffBy),
            Codec.BOOL.optionalFieldOf("crack_outside_only", false).forGetter(PieceType::crackOutsideOnly),
            Codec.BOOL.optionalFieldOf("crouch_only", false).forGetter(PieceType::crouchOnly),
            Codec.BOOL.optionalFieldOf("directional_grid", true).forGetter(PieceType::directionalGrid),
            Codec.floatRange(0.0625f, 4).optionalFieldOf("crack_size", 1.0f).forGetter(PieceType::crackSize))
            .apply(type, PieceType::new));

    /**
     * Scans the types in registry order and returns the first whose item is this one, so a second
     * type using the same item is never found. The result is empty when the registry is absent.
     */
    public static Optional<Holder.Reference<PieceType>> forItem(HolderLookup.Provider registries, Item item) {
        return registries.lookup(REGISTRY).flatMap(types -> types.listElements()
                .filter(type -> type.value().item() == item)
                .findFirst());
    }

    /** The sounds of the block named by {@code sound}. */
    public SoundType soundType() {
        // The sounds come from the named block's default state.
        return sound.defaultBlockState().getSoundType();
    }
}
