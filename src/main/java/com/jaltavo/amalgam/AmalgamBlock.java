package com.jaltavo.amalgam;

import com.jaltavo.amalgam.net.PieceBrokenPayload;
import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.jaltavo.amalgam.piece.Spots;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** The holder block for the pieces kept in an {@link AmalgamBlockEntity}; its shapes,
 *  sounds, hardness and drops come from those pieces. */
public class AmalgamBlock extends Block implements EntityBlock {
    private static final float HARDNESS = 1.0F;
    /** The light level the block emits. */
    public static final IntegerProperty LIGHT = IntegerProperty.create("light", 0, 15);

    public AmalgamBlock(BlockBehaviour.Properties properties) {
        // HARDNESS is the base strength that getDestroyProgress rescales per piece. noLootTable
        // leaves drops to getDrops, and the light level follows the LIGHT property.
        super(properties.sound(SoundType.GLASS).strength(HARDNESS, 10.0F)
                .dynamicShape().noOcclusion().noLootTable()
                .isRedstoneConductor((blockState, blockReader, blockPos) -> false)
                .lightLevel(state -> state.getValue(LIGHT)));
        registerDefaultState(stateDefinition.any().setValue(LIGHT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIGHT);
    }

    /** The block state carrying a given light level, clamped to 0–15. */
    public BlockState withLight(BlockState state, int light) {
        return state.setValue(LIGHT, Math.clamp(light, 0, 15));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AmalgamBlockEntity(pos, state);
    }

    @Nullable
    private static AmalgamBlockEntity space(BlockGetter level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof AmalgamBlockEntity space ? space : null;
    }

    /** The index of the piece whose bounds lie nearest a block-local point, or -1 when
     *  there are no pieces. */
    public static int nearest(List<AmalgamPiece> pieces, Vec3 local) {
        // An empty list keeps -1. A point inside a piece's bounds has distance 0, and because the
        // comparison is strict the earlier index wins a tie.
        int nearest = -1;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < pieces.size(); i++) {
            double distance = pieces.get(i).shape().bounds().distanceToSqr(local);
            if (distance < nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** The piece nearest a world point (global→local, then {@link #nearest}). */
    public static int pieceAt(AmalgamBlockEntity space, Vec3 point) {
        // For example, point (10.5, 64.25, -3.5) in the block at (10, 64, -4) becomes local (0.5,
        // 0.25, 0.5).
        return nearest(space.pieces(), point.subtract(Vec3.atLowerCornerOf(space.getBlockPos())));
    }

    /** Where the player's view ray meets the shape; when it misses, the point along the ray
     *  closest to the block's center (never behind the eye). */
    private static Vec3 aimedPoint(VoxelShape shape, BlockPos pos, Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        BlockHitResult hit = shape.clip(eye, eye.add(look.scale(player.blockInteractionRange() + 1.0)), pos);
        if (hit != null) return hit.getLocation();
        // The projection of the eye-to-center vector onto the look vector gives the distance along
        // the ray. Clamping it at 0 keeps the point in front of the eye.
        return eye.add(look.scale(Math.max(0.0, Vec3.atCenterOf(pos).subtract(eye).dot(look))));
    }

    private static int targetedPiece(AmalgamBlockEntity space, BlockPos pos, Player player) {
        return pieceAt(space, aimedPoint(space.shape(), pos, player));
    }

    /** The placement at the aimed point. When a side face of another amalgam block was
     *  clicked and that placement doesn't fit, steps outward from the face pixel by pixel
     *  (up to half a block) and takes the first placement that fits. */
    public static AmalgamPiece.Placement aimOrBeside(BlockPlaceContext context,
                                                     Function<Vec3, AmalgamPiece.Placement> at) {
        Direction face = context.getClickedFace();
        Vec3 hit = context.getClickLocation();
        Vec3 out = Vec3.atLowerCornerOf(face.getUnitVec3i());
        AmalgamPiece.Placement aimed = at.apply(Spots.aimPoint(hit, face));
        Level level = context.getLevel();
        // The click lies exactly on the face plane, so stepping 0.001 back against the face picks
        // the clicked block. On an east face at x = 11.0 of block 10, containing() would give 11,
        // while 10.999 gives 10.
        BlockPos clicked = BlockPos.containing(hit.subtract(out.scale(0.001)));
        // Top and bottom faces never step outward.
        if (face.getAxis() == Direction.Axis.Y
                || !(level.getBlockState(clicked).getBlock() instanceof AmalgamBlock)
                || fitsAt(aimed, level)) {
            return aimed;
        }
        // The offsets tried run from 2/16 to 8/16 of a block, the last being half a block.
        for (int pixels = 2; pixels <= 8; pixels++) {
            AmalgamPiece.Placement next = at.apply(hit.add(out.scale(pixels / 16.0)));
            if (fitsAt(next, level)) {
                return next;
            }
        }
        // When nothing fits, the aimed placement is returned unchanged, and placePiece rechecks
        // the fit.
        return aimed;
    }

    private static boolean fitsAt(AmalgamPiece.Placement placement, Level level) {
        return fits(placement.piece(), level, placement.pos(),
                level.getBlockEntity(placement.pos()) instanceof AmalgamBlockEntity space ? space : null);
    }

    /** Whether the piece could be added there: it is supported, it overlaps no piece already
     *  in the space, and its collision shape meets nothing in the world. */
    public static boolean fits(AmalgamPiece piece, Level level, BlockPos pos,
                               @Nullable AmalgamBlockEntity space) {
        VoxelShape solid = piece.collisionShape();
        // A piece with an empty collision shape skips the world check, so it may be placed where
        // entities stand.
        return piece.isSupported(level, pos)
                && (space == null || !space.overlaps(piece.shape(), -1))
                && (solid.isEmpty() || level.isUnobstructed(null, solid.move(pos.getX(), pos.getY(), pos.getZ())));
    }

    /** Places the piece, either into an existing space or by setting a new holder block,
     *  then plays the place sound, emits the game event and consumes the item. */
    public InteractionResult placePiece(BlockPlaceContext context,
                                        @Nullable AmalgamPiece.Placement placement) {
        // A null placement fails before any item, sound or block change.
        if (placement == null) return InteractionResult.FAIL;
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockPos pos = placement.pos();
        AmalgamPiece piece = placement.piece();
        BlockState here = level.getBlockState(pos);
        if (here.is(this)) {
            // Adding to an existing space: the space stays.
            AmalgamBlockEntity space = space(level, pos);
            if (space == null || !fits(piece, level, pos, space)) return InteractionResult.FAIL;
            // The server alone adds the piece to an existing space.
            if (!level.isClientSide()) space.add(piece);
        } else {
            if (!here.canBeReplaced(BlockPlaceContext.at(context, pos, context.getClickedFace()))
                    || !fits(piece, level, pos, null)) return InteractionResult.FAIL;
            // The light is the ceiling of the piece's emission, clamped to 0–15, so 7.2 gives 8.
            // If setBlock refuses, nothing is consumed.
            if (!level.setBlock(pos, withLight(defaultBlockState(), (int) Math.ceil(piece.lightEmission())),
                    Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS | Block.UPDATE_IMMEDIATE)) return InteractionResult.FAIL;
            AmalgamBlockEntity space = space(level, pos);
            // setBlock has just created the block entity, which gets the first piece.
            if (space != null) space.add(piece);
            if (player instanceof ServerPlayer serverPlayer) {
                // The placed-block trigger fires only when a new holder block is set, not when a
                // piece joins an existing space.
                CriteriaTriggers.PLACED_BLOCK.trigger(serverPlayer, pos, stack);
            }
        }
        SoundType sound = piece.sound();
        // Passing the player keeps the server from sending the sound back to the placer. For
        // example, volume 1.0 stays 1.0 and pitch 1.0 becomes 0.8.
        level.playSound(player, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        level.gameEvent(GameEvent.BLOCK_PLACE, pos, GameEvent.Context.of(player, level.getBlockState(pos)));
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    /** After a piece was added: the place sound, the game event, the item-used stat and the
     *  item's consumption. */
    public static void pieceAdded(Level level, BlockPos pos, SoundType sound,
                                  @Nullable Player player, ItemStack stack) {
        // Unlike placePiece, the null player here makes the sound reach the placer as well.
        level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
        if (player != null) player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
        stack.consume(1, player);
    }

    /** A piece broke: the break packet to the players tracking the chunk, plus the break
     *  sound and game event. */
    private static void pieceBreakEffects(ServerLevel level, BlockPos pos, AmalgamBlockEntity space,
                                          int index, @Nullable Player player) {
        AmalgamPiece piece = space.piece(index);
        // This runs before the space drops the piece, so the index sent to clients is the one from
        // before removal.
        PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(pos),
                new PieceBrokenPayload(pos, index));
        SoundType sound = piece.sound();
        level.playSound(null, pos, sound.getBreakSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
    }

    /** What taking a piece off yields: the piece item and the contents it held. */
    private record Taken(ItemStack item, List<ItemStack> contents) {}

    /** Takes one piece off — a piece with a removable top layer only loses that layer —
     *  and removes the holder block when it was the last item. */
    private static Taken takeOff(Level level, BlockPos pos, AmalgamBlockEntity space, int index) {
        AmalgamPiece piece = space.piece(index);
        ItemStack item = piece.item(level);
        // When one item is left, the piece goes whole, even if it has a removable top layer, and
        // the holder block goes with it.
        boolean last = space.itemCount() <= 1;
        // A null result means the piece has no removable top layer.
        AmalgamPiece rest = last ? null : piece.withoutTop();
        if (rest != null) {
            space.set(index, rest);
            return new Taken(item, List.of());
        }
        // Contents are read before removal, since the piece no longer belongs to the space
        // afterwards.
        var taken = new Taken(item, contentsOf(piece));
        space.remove(index);
        // No drops here, because the item and contents go to the player.
        if (last) level.removeBlock(pos, false);
        return taken;
    }

    /** What a piece holds, as stacks ready to spawn. */
    static List<ItemStack> contentsOf(AmalgamPiece piece) {
        // Empty stacks are skipped, and copies are made so the spawned stacks are separate objects
        // from the piece's own.
        return piece.contents().stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy).toList();
    }

    /** Drops a piece's contents into the world at the block. */
    static void dropContents(Level level, BlockPos pos, List<ItemStack> contents) {
        for (ItemStack stack : contents) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
    }

    /** Whether any piece in the space is supported. */
    private static boolean anythingSupported(AmalgamBlockEntity space, LevelReader level, BlockPos pos) {
        for (AmalgamPiece piece : space.pieces()) {
            if (piece.isSupported(level, pos)) return true;
        }
        return false;
    }

    /** A space lives while at least one piece is supported. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        var space = space(level, pos);
        // A holder without its block entity cannot survive.
        return space != null && anythingSupported(space, level, pos);
    }

    /** A newly placed holder block gets a tick to check its pieces' support. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // This tick is scheduled only when the block first appears, not on a change of its own
        // state such as a new light level.
        if (!oldState.is(this)) level.scheduleTick(pos, this, 1);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState,
                                     RandomSource random) {
        var space = space(level, pos);
        if (space != null) {
            // Only a changed supporting neighbor can restructure the space.
            boolean affected = false;
            // A piece is affected only when its support side is the side that changed.
            for (AmalgamPiece piece : space.pieces()) affected |= piece.supportSide() == direction;
            if (affected) {
                // Returning air removes the holder when no piece keeps support.
                if (!anythingSupported(space, level, pos)) return Blocks.AIR.defaultBlockState();
                // Some pieces may have lost support; reconcile them in tick.
                ticks.scheduleTick(pos, this, 1);
            }
        }
        return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        var space = space(level, pos);
        // An empty or missing space is removed without drops.
        if (space == null || space.size() == 0) {
            level.removeBlock(pos, false);
            return;
        }
        if (!anythingSupported(space, level, pos)) {
            // Breaking with drops runs getDrops, which yields the drops of every piece.
            level.destroyBlock(pos, true);
            return;
        }
        boolean[] keep = new boolean[space.size()];
        boolean fell = false;
        for (int i = 0; i < keep.length; i++) {
            AmalgamPiece piece = space.piece(i);
            keep[i] = piece.isSupported(level, pos);
            if (!keep[i]) {
                fell = true;
                for (ItemStack drop : piece.drops(level)) popResource(level, pos, drop);
                // A fallen piece spills its contents too.
                dropContents(level, pos, contentsOf(piece));
                // The effects are sent before keep() compacts the space, so each index refers to
                // the order before removal.
                pieceBreakEffects(level, pos, space, i, null);
            }
        }
        // The space is left untouched when every piece stayed.
        if (fell) space.keep(keep);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        var space = space(world, pos);
        return space == null ? Shapes.empty() : space.shape();
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos,
                                           CollisionContext context) {
        var space = space(world, pos);
        return space == null ? Shapes.empty() : space.collisionShape();
    }

    @Override
    public VoxelShape getVisualShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    /** The shape of the piece nearest a world point, or null when there is none. */
    @Nullable
    public VoxelShape partShapeAt(BlockGetter level, BlockPos pos, Vec3 point) {
        var space = space(level, pos);
        int index = space == null ? -1 : pieceAt(space, point);
        // Null when there is no space or it holds no pieces.
        return index < 0 ? null : space.piece(index).shape();
    }

    /** The sound of the piece a player aims at; otherwise that of the first piece with a
     *  collision shape, else of the first piece. */
    @Override
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        AmalgamBlockEntity space = space(level, pos);
        if (space == null || space.size() == 0) return super.getSoundType(state, level, pos, entity);
        if (entity instanceof Player player) {
            Vec3 eye = player.getEyePosition();
            BlockHitResult hit = space.shape().clip(eye,
                    eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange() + 1.0)), pos);
            if (hit != null) return space.piece(pieceAt(space, hit.getLocation())).sound();
        }
        for (AmalgamPiece piece : space.pieces()) {
            if (!piece.collisionShape().isEmpty()) return piece.sound();
        }
        // This is safe to index because an empty space already returned above.
        return space.piece(0).sound();
    }

    /** Scales the progress by the targeted piece's hardness on the client; the server uses
     *  the softest piece. */
    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float progress = super.getDestroyProgress(state, player, level, pos);
        AmalgamBlockEntity space = space(level, pos);
        if (space == null || space.size() == 0) return progress;
        float hardness;
        // The server takes the softest piece, so its progress is never below what the client
        // computes for any aimed piece. For example, hardness 2.0 halves the base progress.
        if (player.level().isClientSide()) {
            hardness = space.piece(targetedPiece(space, pos, player)).hardness();
        } else {
            hardness = Float.MAX_VALUE;
            for (AmalgamPiece piece : space.pieces()) hardness = Math.min(hardness, piece.hardness());
        }
        // A hardness of zero or less breaks the block at once.
        return hardness <= 0.0F ? 1.0F : progress * HARDNESS / hardness;
    }

    /** Breaking one piece of several takes only that piece; the holder block stays. With a
     *  single piece left the block breaks as usual. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        var space = space(level, pos);
        // With one piece or fewer the block breaks as a whole block.
        if (space == null || space.size() <= 1) return super.playerWillDestroy(level, pos, state, player);
        if (level instanceof ServerLevel server) {
            int index = targetedPiece(space, pos, player);
            // The effects are sent here, before onDestroyedByPlayer removes the piece, while the
            // index is still valid.
            if (index >= 0) pieceBreakEffects(server, pos, space, index, player);
        }
        return state;
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player,
                                       ItemStack toolStack, boolean willHarvest, FluidState fluid) {
        var space = space(level, pos);
        if (space == null || space.size() <= 1) {
            return super.onDestroyedByPlayer(state, level, pos, player, toolStack, willHarvest, fluid);
        }
        if (!level.isClientSide()) {
            int index = targetedPiece(space, pos, player);
            if (index >= 0) {
                AmalgamPiece piece = space.piece(index);
                // Contents are taken before the piece is removed, then dropped.
                List<ItemStack> contents = contentsOf(piece);
                space.remove(index);
                dropContents(level, pos, contents);
                if (willHarvest) {
                    for (ItemStack drop : piece.drops(level)) popResource(level, pos, drop.copy());
                    player.awardStat(Stats.BLOCK_MINED.get(this));
                    player.causeFoodExhaustion(0.005F);
                }
            }
        }
        // Returning false keeps the holder block in place.
        return false;
    }

    /** The drops of every piece; in an explosion each drop survives with the usual
     *  1/radius chance. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = new ArrayList<>();
        if (!(params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof AmalgamBlockEntity space)) {
            return drops;
        }
        Float explosionRadius = params.getOptionalParameter(LootContextParams.EXPLOSION_RADIUS);
        RandomSource random = params.getLevel().getRandom();
        for (AmalgamPiece piece : space.pieces()) {
            for (ItemStack drop : piece.drops(params.getLevel())) {
                // For example, radius 4 keeps each drop with a 1/4 chance. A radius of 1 or less
                // keeps every drop.
                if (explosionRadius == null || random.nextFloat() <= 1.0F / explosionRadius) drops.add(drop);
            }
        }
        return drops;
    }

    /** Picks the targeted piece's item; the picked index is recorded on the space when data
     *  is included. */
    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state,
                                       boolean includeData, Player player) {
        AmalgamBlockEntity space = space(level, pos);
        int index = space == null ? -1 : targetedPiece(space, pos, player);
        if (index < 0) return ItemStack.EMPTY;
        // -1 clears the recorded index when data is not included.
        space.picked(includeData ? index : -1);
        return space.piece(index).item(level);
    }

    /** Using an item on the block is handed to the piece that was hit. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hitResult) {
        var space = space(level, pos);
        int index = space == null ? -1 : pieceAt(space, hitResult.getLocation());
        // TRY_WITH_EMPTY_HAND lets useWithoutItem handle a miss.
        return index < 0 ? InteractionResult.TRY_WITH_EMPTY_HAND
                : space.piece(index).useItemOn(space, index, stack, level, pos, player, hitResult);
    }

    /** Using the block empty-handed is handed to the piece that was hit. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        var space = space(level, pos);
        int index = space == null ? -1 : pieceAt(space, hitResult.getLocation());
        return index < 0 ? InteractionResult.PASS
                : space.piece(index).useWithoutItem(space, index, level, pos, player, hitResult);
    }

    /** Sneak-using a piece with an empty main hand, or with an item of the piece's kind,
     *  takes the piece off and gives it and its contents back to the player. */
    public static void onUseItemOnBlock(UseItemOnBlockEvent event) {
        // Handling only this phase runs the take-off once, ahead of both the block's and the
        // item's use.
        if (event.getUsePhase() != UseItemOnBlockEvent.UsePhase.ITEM_BEFORE_BLOCK) return;
        var player = event.getPlayer();
        if (player == null || !player.isSecondaryUseActive() || !player.mayBuild()) return;
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        AmalgamBlockEntity space = space(level, pos);
        if (space == null) return;
        int index = pieceAt(space, event.getUseOnContext().getClickLocation());
        if (index < 0) return;
        ItemStack held = event.getItemStack();
        if (held.isEmpty()) {
            // An empty off hand is ignored, so one sneak-use with an empty main hand does not take
            // off a piece twice.
            if (event.getHand() != InteractionHand.MAIN_HAND) return;
        } else if (!space.piece(index).isKindOf(held)) return;

        if (!level.isClientSide()) {
            // The count is read before takeOff changes it; it picks the destroy or change game
            // event.
            boolean last = space.itemCount() <= 1;
            Taken taken = takeOff(level, pos, space, index);
            Amalgam.playPickUpSound(level, player);
            level.gameEvent(player, last ? GameEvent.BLOCK_DESTROY : GameEvent.BLOCK_CHANGE, pos);
            player.getInventory().placeItemBackInInventory(taken.item());
            taken.contents().forEach(player.getInventory()::placeItemBackInInventory);
        }
        // Cancelling on both sides stops the client and the server from carrying on with the
        // normal use.
        event.cancelWithResult(InteractionResult.SUCCESS);
    }
}
