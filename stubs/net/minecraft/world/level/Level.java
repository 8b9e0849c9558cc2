// Stand-in for Minecraft's Level, so the mod runs without the game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.util.BlockSnapshot;

/**
 * Blocks and block entities by position, the players in it, and lists of what happened: sounds,
 * game events, dropped items and block updates sent.
 */
public abstract class Level implements LevelReader, ScheduledTickAccess {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public boolean captureBlockSnapshots;
    public final ArrayList<BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();
    public boolean restoringBlockSnapshots;

    private final RegistryAccess registries;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Player> players = new ArrayList<>();

    public final List<Sound> sounds = new ArrayList<>();
    public final List<Happened> gameEvents = new ArrayList<>();
    public final List<ItemStack> droppedItems = new ArrayList<>();
    public final List<BlockUpdate> blockUpdates = new ArrayList<>();

    public record Sound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {}

    public record Happened(GameEvent event, BlockPos pos, @Nullable Entity entity) {}

    public record BlockUpdate(BlockPos pos, int flags) {}

    protected Level(boolean isClientSide, RegistryAccess registries) {
        this.isClientSide = isClientSide;
        this.registries = registries;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return registries;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public List<Player> players() {
        return players;
    }

    @Nullable
    public Player getPlayerByUUID(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        // Every position gives a new fluid state whatever block is there, where the game gives the
        // fluid actually present.
        return new FluidState();
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        // Builds a new chunk on each call, where the game returns the loaded chunk object.
        return new LevelChunk(ChunkPos.containing(pos));
    }

    /**
     * Sets a block: a block entity of the old block goes (after its side effects) when the block
     * changes, the new block's one is made; while snapshots are captured the change is recorded
     * instead of placed and announced.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (captureBlockSnapshots && !isClientSide) capturedBlockSnapshots.add(new BlockSnapshot(this, pos, old, flags));
        BlockEntity oldEntity = blockEntities.get(pos);
        boolean sameBlock = old.getBlock() == state.getBlock();
        if (oldEntity != null && !sameBlock) {
            oldEntity.preRemoveSideEffects(pos, old);
            blockEntities.remove(pos);
        }
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null) {
            entity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock maker) {
            entity = maker.newBlockEntity(pos, state);
            blockEntities.put(pos, entity);
            entity.setLevel(this);
            entity.onLoad();
        }
        if (!captureBlockSnapshots) {
            state.onPlace(this, pos, old, false);
            markAndNotifyBlock(pos, getChunkAt(pos), old, state, flags, Block.UPDATE_LIMIT);
        }
        return true;
    }

    /** Announces a change: to clients, and to the six neighbours, whose shape may change with it. */
    public void markAndNotifyBlock(BlockPos pos, LevelChunk chunk, BlockState old, BlockState state, int flags,
                                   int recursionLeft) {
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        // Unlike the game, neighbours never get neighborChanged calls, the recursion budget is not
        // lowered along the chain, and a neighbour turning to air always drops its items.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) != 0 || recursionLeft <= 0) return;
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighbor = getBlockState(neighborPos);
            BlockState updated = neighbor.updateShape(this, this, neighborPos, direction.getOpposite(), pos, state, random);
            if (updated == neighbor) continue;
            if (updated.isAir()) {
                destroyBlock(neighborPos, true);
            } else {
                setBlock(neighborPos, updated, flags & ~Block.UPDATE_NEIGHBORS);
            }
        }
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving, where the game leaves the fluid that was there
        // and passes isMoving on in the flags.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Breaks the block, dropping what it drops when asked to. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos));
        // No break particles, sound or destroy game event come from here as they do in the game,
        // and no fluid is left behind.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Whether no player stands in the shape, given in world coordinates. */
    public boolean isUnobstructed(@Nullable Entity except, VoxelShape shape) {
        // Only players count here; the game checks every entity that blocks building.
        return players.stream().noneMatch(player -> player != except
                && shape.toAabbs().stream().anyMatch(box -> box.intersects(player.getBoundingBox())));
    }

    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState state, int flags) {
        blockUpdates.add(new BlockUpdate(pos, flags));
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        sounds.add(new Sound(except, x, y, z, sound, source, volume, pitch));
    }

    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {
        gameEvents.add(new Happened(event, pos, context.sourceEntity()));
    }

    public void gameEvent(@Nullable Entity entity, GameEvent event, BlockPos pos) {
        gameEvents.add(new Happened(event, pos, entity));
    }

    /** An item entity spawned into the world, kept as its stack. */
    public void addDroppedItem(ItemStack stack) {
        if (!isClientSide && !stack.isEmpty()) droppedItems.add(stack);
    }
}
