package com.jaltavo.amalgam.placing;

import com.jaltavo.amalgam.Amalgam;
import com.jaltavo.amalgam.AmalgamBlock;
import com.jaltavo.amalgam.piece.AmalgamPiece;
import com.jaltavo.amalgam.piece.GridPiece;
import com.jaltavo.amalgam.piece.PieceType;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;

/**
 * External-item piece placement: registered items and the data-driven {@link PieceType} registry,
 * consulted by {@link #onUseItemOnBlock}.
 */
public final class AmalgamPlacing {
    private AmalgamPlacing() {}

    /** Performs the placement for a piece; returns the use result. */
    @FunctionalInterface
    public interface Placer {
        InteractionResult place(BlockPlaceContext context);
    }

    private record Placed(Placer placer, boolean crouchOnly, Predicate<ItemStack> alsoAccepts) {}

    /**
     * Registrations can come from any thread while the hook reads them; a later register for the
     * same item replaces the earlier one.
     */
    private static final Map<Item, Placed> ITEMS = new ConcurrentHashMap<>();
    private static final List<Predicate<UseOnContext>> LEAVE_TO_ITEM = new CopyOnWriteArrayList<>();
    private static final List<Predicate<UseOnContext>> UNHEARD = new CopyOnWriteArrayList<>();

    /**
     * Registers an item so that using it on a block places a piece instead of the item's own effect.
     *
     * @param crouchOnly   the item only places while sneaking; otherwise the item's own use runs
     * @param alsoAccepts  which stacks with non-default components may still be placed
     */
    public static void register(Item item, Placer placer, boolean crouchOnly, Predicate<ItemStack> alsoAccepts) {
        ITEMS.put(item, new Placed(placer, crouchOnly, alsoAccepts));
    }

    /**
     * The standard item→{@link AmalgamBlock} binding: places the piece computed by {@code placement}.
     */
    public static void registerPiece(Item item, Predicate<ItemStack> alsoAccepts,
            Function<BlockPlaceContext, AmalgamPiece.Placement> placement) {
        register(item, ctx -> Amalgam.BLOCK.get().placePiece(ctx, placement.apply(ctx)), false, alsoAccepts);
    }

    public static void registerPiece(Item item, Function<BlockPlaceContext, AmalgamPiece.Placement> placement) {
        // This overload accepts no stack with changed components, so such stacks always fail to
        // place.
        registerPiece(item, stack -> false, placement);
    }

    /** Registers a condition under which the use is left to the item's own behaviour. */
    public static void leaveToItem(Predicate<UseOnContext> use) {
        LEAVE_TO_ITEM.add(use);
    }

    /** Registers a condition under which the place sound is resent to the placing player. */
    public static void unheard(Predicate<UseOnContext> use) {
        UNHEARD.add(use);
    }

    /** The {@link UseItemOnBlockEvent} hook. */
    public static void onUseItemOnBlock(UseItemOnBlockEvent event) {
        // Only the phase after the block's own use is handled, so a clicked block's interaction
        // runs first; other phases pass through untouched.
        if (event.getUsePhase() != UseItemOnBlockEvent.UsePhase.ITEM_AFTER_BLOCK) return;
        UseOnContext ctx = event.getUseOnContext();
        ItemStack stack = ctx.getItemInHand();
        Level level = ctx.getLevel();

        // Explicit registrations win over the data-driven PieceType registry; only the fallback
        // sets def, which later supplies the sound.
        Placed placed = ITEMS.get(stack.getItem());
        Holder.Reference<PieceType> def = null;
        if (placed == null) {
            var defHolder = PieceType.forItem(level.registryAccess(), stack.getItem());
            if (defHolder.isEmpty()) return;
            def = defHolder.get();
            placed = new Placed(ctx2 -> Amalgam.BLOCK.get().placePiece(
                    ctx2, GridPiece.placement(ctx2, defHolder.get())), def.value().crouchOnly(), s -> false);
        }
        // A crouch-only piece never places without a player, and the item's own use then runs.
        if (placed.crouchOnly() && (ctx.getPlayer() == null || !ctx.getPlayer().isSecondaryUseActive())) return;
        for (Predicate<UseOnContext> exempt : LEAVE_TO_ITEM) {
            if (exempt.test(ctx)) return;
        }
        // For unheard placements, the place sound is sent again to the placing player only.
        boolean unheardPlacing = UNHEARD.stream().anyMatch(u -> u.test(ctx));
        // Taken before placing, while a replaceable clicked block still counts as the placed position.
        var pos = new BlockPlaceContext(ctx).getClickedPos();
        InteractionResult result = place(ctx, placed);
        // The resend happens only on the server, after a consuming placement, so a failed or
        // passed use plays nothing.
        if (unheardPlacing && !level.isClientSide && result.consumesAction() && ctx.getPlayer() != null) {
            // Without a PieceType, the sound comes from the block now at the placed position,
            // which the placer has just set.
            var sound = def != null ? def.value().soundType()
                    : level.getBlockState(pos).getSoundType(level, pos, ctx.getPlayer());
            if (ctx.getPlayer() instanceof ServerPlayer sp) {
                // The volume and pitch match the usual block-place sound: volume 1.0 gives (1.0 +
                // 1) / 2 = 1.0, and pitch 1.0 gives 0.8.
                sp.connection.send(new ClientboundSoundPacket(
                        BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound.getPlaceSound()),
                        SoundSource.BLOCKS,
                        sp.getX(), sp.getY(), sp.getZ(),
                        (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F, level.random.nextLong()));
            }
        }
        if (placed.crouchOnly() && result == InteractionResult.PASS) {
            // Sneak + use is the intent: don't fall through to the item.
            result = InteractionResult.FAIL;
        }
        if (result != InteractionResult.PASS) {
            event.cancelWithResult(result);
        }
        // PASS → fall through to the item's normal use.
    }

    /**
     * Mirrors {@code BlockItem.place}: runs the placer while capturing block snapshots, fires the
     * block place events, restores the captured blocks if cancelled, and otherwise runs
     * {@code onPlace} and neighbour updates for each placed block.
     */
    private static InteractionResult place(UseOnContext ctx, Placed placed) {
        ItemStack stack = ctx.getItemInHand();
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        // When the player may not build here, PASS lets the item's own use run instead.
        if (player != null && !player.getAbilities().mayBuild) {
            if (!stack.canPlaceOnBlockInAdventureMode(new BlockInWorld(level, ctx.getClickedPos(), false))) {
                return InteractionResult.PASS;
            }
        }
        if (!stack.isComponentsPatchEmpty() && !placed.alsoAccepts().test(stack)) {
            // Stacks with changed components are only placed if the registration accepts them.
            return InteractionResult.FAIL;
        }
        // The client only predicts the placement, without snapshots or place events.
        if (level.isClientSide) return placed.placer().place(new BlockPlaceContext(ctx));

        Item item = stack.getItem();
        // The count and copy are taken before the placer runs, since it may shrink the stack.
        int size = stack.getCount();
        ItemStack itemBeforePlace = stack.copy();
        level.captureBlockSnapshots = true;
        InteractionResult res;
        try {
            res = placed.placer().place(new BlockPlaceContext(ctx));
        } finally {
            level.captureBlockSnapshots = false;
        }
        List<BlockSnapshot> snapshots = new ArrayList<>(level.capturedBlockSnapshots);
        // The list is copied and then cleared, so the next capture starts empty.
        level.capturedBlockSnapshots.clear();

        if (!res.consumesAction()) return res; // nothing placed
        if (snapshots.isEmpty()) { // nothing captured, yet still consuming: treat as success
            if (player != null) player.awardStat(Stats.ITEM_USED.get(item));
            return res;
        }
        int newSize = stack.getCount();
        // The original count stays in place while events fire, so a cancelled placement leaves the
        // stack unchanged; newSize is applied only on success.
        stack.setCount(size);
        Direction orientation = ctx.getClickedFace();
        boolean multi = snapshots.size() > 1;
        boolean eventCancelled = multi
                ? EventHooks.onMultiBlockPlace(player, snapshots, orientation)
                : EventHooks.onBlockPlace(player, snapshots.get(0), orientation);
        if (eventCancelled) {
            // Restoring in reverse lets the earliest snapshot of a position win, which brings back
            // the state from before placement.
            for (BlockSnapshot snapshot : Lists.reverse(snapshots)) {
                level.restoringBlockSnapshots = true;
                snapshot.restore(snapshot.getFlags() | Block.UPDATE_CLIENTS);
                level.restoringBlockSnapshots = false;
            }
            return InteractionResult.FAIL;
        }
        stack.setCount(newSize);
        // The destroy event uses the pre-placement copy, because the live stack is already empty.
        if (player != null && stack.isEmpty()) {
            EventHooks.onPlayerDestroyItem(player, itemBeforePlace, ctx.getHand());
        }
        // onPlace and neighbour updates wait until the event is known not to be cancelled.
        for (BlockSnapshot snapshot : snapshots) {
            BlockState oldState = snapshot.getState();
            BlockState newState = level.getBlockState(snapshot.getPos());
            newState.onPlace(level, snapshot.getPos(), oldState, false);
            level.markAndNotifyBlock(snapshot.getPos(), level.getChunkAt(snapshot.getPos()), oldState, newState, snapshot.getFlags(), Block.UPDATE_LIMIT);
        }
        if (player != null) player.awardStat(Stats.ITEM_USED.get(item));
        return res;
    }
}
