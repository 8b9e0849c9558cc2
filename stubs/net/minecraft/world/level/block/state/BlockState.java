// Stand-in for Minecraft's BlockState, so the mod runs without the game: the block's calls, forwarded to it.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with a value for each of its properties; one shared object per combination. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    private BlockBehaviour behaviour() {
        return block;
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    public boolean isAir() {
        // Only Blocks.AIR counts; the game reads an air flag from the block's properties.
        return block == Blocks.AIR;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.getName() + " on " + this);
        return (T) values.get(property);
    }

    /** The state of the same block differing only in this value. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> wanted = new HashMap<>(values);
        wanted.put(property, value);
        List<BlockState> states = block.getStateDefinition().getPossibleStates();
        return states.stream().filter(state -> state.values.equals(wanted)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(value + " is not a value of " + property.getName()));
    }

    public SoundType getSoundType() {
        return block.properties().soundType;
    }

    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return block.getSoundType(this, level, pos, entity);
    }

    public int getLightEmission() {
        return block.properties().lightEmission.applyAsInt(this);
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        // Only the replaceable flag counts and the block is not asked, where the game also refuses
        // when the held item is this block's own item.
        return block.properties().replaceable;
    }

    public long getSeed(BlockPos pos) {
        // Seeds differ from the game's, so per-position model variants will not match it.
        return pos.asLong() * 0x9E3779B97F4A7C15L;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return behaviour().getShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return behaviour().getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    /** The shape that can hold up what rests on it. */
    public VoxelShape getBlockSupportShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos);
    }

    public void onPlace(Level level, BlockPos pos, BlockState old, boolean movedByPiston) {
        behaviour().onPlace(this, level, pos, old, movedByPiston);
    }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                  BlockPos neighborPos, BlockState neighbor, RandomSource random) {
        return behaviour().updateShape(this, level, ticks, pos, direction, neighborPos, neighbor, random);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        behaviour().tick(this, level, pos, random);
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return behaviour().getDestroyProgress(this, player, level, pos);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return behaviour().getDrops(this, params);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return behaviour().useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return behaviour().useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
