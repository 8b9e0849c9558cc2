// Stand-in for NeoForge's PlayerDestroyItemEvent, so the mod runs without the game.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** A player used up the last of a stack. */
public class PlayerDestroyItemEvent extends Event {
    public PlayerDestroyItemEvent(ItemStack original) {}
}
