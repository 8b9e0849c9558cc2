// Stand-in for NeoForge's UseItemOnBlockEvent, so the mod runs without the game.
package net.neoforged.neoforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** A use of an item on a block, posted once for each phase of the use. */
public class UseItemOnBlockEvent extends Event implements ICancellableEvent {
    private final UseOnContext context;
    private final UsePhase phase;
    private InteractionResult result = InteractionResult.PASS;

    public enum UsePhase {
        ITEM_BEFORE_BLOCK,
        BLOCK,
        ITEM_AFTER_BLOCK
    }

    public UseItemOnBlockEvent(UseOnContext context, UsePhase phase) {
        this.context = context;
        this.phase = phase;
    }

    public UsePhase getUsePhase() {
        return phase;
    }

    public UseOnContext getUseOnContext() {
        return context;
    }

    @Nullable
    public Player getPlayer() {
        return context.getPlayer();
    }

    public Level getLevel() {
        return context.getLevel();
    }

    public BlockPos getPos() {
        return context.getClickedPos();
    }

    public InteractionHand getHand() {
        return context.getHand();
    }

    public ItemStack getItemStack() {
        return context.getItemInHand();
    }

    /** Stops the use here, answering it with the result. */
    public void cancelWithResult(InteractionResult result) {
        setCanceled(true);
        this.result = result;
    }

    public InteractionResult getCancellationResult() {
        return result;
    }
}
