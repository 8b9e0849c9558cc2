/*
 * Defines a test piece kind for the amalgam piece system: a record that holds a corner position in
 * sixteenths, a layer count and contents. A static block registers a reader for it under KIND.
 * save writes X, Z and Layers. The reader reads those keys back with defaults 0, 0 and 1, always
 * with empty contents. Shape, middle, facing and support are fixed for a 4×4×4 box. withoutTop
 * peels one layer at a time.
 */
import com.jaltavo.amalgam.AmalgamBlockEntity;
import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.jaltavo.amalgam.piece.AmalgamPieces;
import com.jaltavo.amalgam.piece.SpotPiece;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A test add-on's own piece kind: a box of seed layers, with contents, that answers uses (FAIL with an
 * item, SUCCESS without) and picks, drawn with a spot model.
 */
record TestPiece(double x1, double z1, int layers, List<ItemStack> contents) implements SpotPiece {
    /**
     * The component that addPickedData fills with the layer count as text.
     */
    static final DataComponentType<String> PICKED = new DataComponentType<>("test:picked");
    static final Identifier KIND = Identifier.fromNamespaceAndPath("test", "piece");

    static {
        // This runs when TestPiece is first initialised, so the kind is registered only from then
        // on. A missing key falls back to X 0, Z 0 or one layer, and contents always start empty.
        AmalgamPieces.register(KIND, (tag, registries) ->
                new TestPiece(tag.getDoubleOr("X", 0), tag.getDoubleOr("Z", 0), tag.getIntOr("Layers", 1), List.of()));
    }

    /** A 4×4-pixel, 4-high box whose north-west corner is at (x1, z1) in sixteenths. */
    TestPiece(double x1, double z1) {
        this(x1, z1, 1, List.of());
    }

    @Override
    public double middleX() {
        // Middle of the 4-wide box: a corner at 6 gives a middle at 8. middleZ works the same way.
        return x1 + 2;
    }

    @Override
    public double middleZ() {
        return z1 + 2;
    }

    @Override
    public Direction facing() {
        return Direction.NORTH;
    }

    @Override
    public int model() {
        return 0;
    }

    @Override
    public Identifier kind() {
        return KIND;
    }

    @Override
    public VoxelShape shape() {
        // Block.box takes sixteenths, so a corner at x1 = 6, z1 = 2 spans x 6 to 10, z 2 to 6 and
        // height 0 to 4.
        return Block.box(x1, 0, z1, x1 + 4, 4, z1 + 4);
    }

    /** Always supported, as if it hung from above. */
    @Override
    public boolean isSupported(LevelReader level, BlockPos pos) {
        return true;
    }

    @Override
    public Direction supportSide() {
        return Direction.DOWN;
    }

    @Override
    public SoundType sound() {
        return SoundType.STONE;
    }

    @Override
    public float hardness() {
        return 1;
    }

    @Override
    public boolean isKindOf(ItemStack stack) {
        // Only the fixture seed item counts as this kind, and item always hands back one of it.
        return stack.is(Fixtures.SEED);
    }

    @Override
    public ItemStack item(LevelReader level) {
        return new ItemStack(Fixtures.SEED);
    }

    @Override
    public int count() {
        return layers;
    }

    @Override
    public AmalgamPiece withoutTop() {
        // Each call drops one layer and gives empty contents: 3 layers become 2, then 1, then null
        // once a single layer is removed.
        return layers > 1 ? new TestPiece(x1, z1, layers - 1, List.of()) : null;
    }

    @Override
    public void addPickedData(DataComponentMap.Builder components) {
        // Stores text such as "layers 3" under PICKED.
        components.set(PICKED, "layers " + layers);
    }

    @Override
    public InteractionResult useItemOn(AmalgamBlockEntity space, int index, ItemStack stack, Level level, BlockPos pos,
                                       Player player, BlockHitResult hit) {
        return InteractionResult.FAIL;
    }

    @Override
    public InteractionResult useWithoutItem(AmalgamBlockEntity space, int index, Level level, BlockPos pos, Player player,
                                            BlockHitResult hit) {
        return InteractionResult.SUCCESS;
    }

    @Override
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        // Only position and layer count are stored, under the same keys the reader in the static
        // block looks up.
        tag.putDouble("X", x1);
        tag.putDouble("Z", z1);
        tag.putInt("Layers", layers);
    }
}
