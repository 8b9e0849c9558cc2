// Stand-in for NeoForge's BlockEvent, so the mod runs without the game.
package net.neoforged.neoforge.event.level;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.BlockSnapshot;

public abstract class BlockEvent extends Event {
    /** An entity placed a block; cancelling it puts the old block back. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        public EntityPlaceEvent(BlockSnapshot snapshot, @Nullable Entity entity) {}
    }

    /** An entity placed several blocks at once. */
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        public EntityMultiPlaceEvent(List<BlockSnapshot> snapshots, @Nullable Entity entity) {
            super(snapshots.getFirst(), entity);
        }
    }
}
