// Stand-in for NeoForge's EntityRenderersEvent, so the mod runs without the game.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event {
    /** The renderer maker for each block entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent implements IModBusEvent {
        public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntityRenderers = new LinkedHashMap<>();

        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            // The pair stays only in this event's map in this stub, unlike NeoForge, which
            // registers it with the game's block entity renderers.
            blockEntityRenderers.put(type, provider);
        }
    }
}
