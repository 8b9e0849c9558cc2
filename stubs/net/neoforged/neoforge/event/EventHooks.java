// Stand-in for NeoForge's EventHooks, so the mod runs without the game.
package net.neoforged.neoforge.event;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Posts the game's events on NeoForge.EVENT_BUS. */
public final class EventHooks {
    private EventHooks() {}

    /** @return whether a listener cancelled the placement */
    public static boolean onBlockPlace(@Nullable Entity entity, BlockSnapshot snapshot, Direction direction) {
        return NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, entity)).isCanceled();
    }

    /** @return whether a listener cancelled the placement */
    public static boolean onMultiBlockPlace(@Nullable Entity entity, List<BlockSnapshot> snapshots, Direction direction) {
        return NeoForge.EVENT_BUS.post(new BlockEvent.EntityMultiPlaceEvent(snapshots, entity)).isCanceled();
    }

    public static void onPlayerDestroyItem(Player player, ItemStack stack, @Nullable InteractionHand hand) {
        NeoForge.EVENT_BUS.post(new PlayerDestroyItemEvent(stack));
    }
}
