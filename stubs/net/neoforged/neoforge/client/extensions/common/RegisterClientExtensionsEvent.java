// Stand-in for NeoForge's RegisterClientExtensionsEvent, so the mod runs without the game.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    /** Every block's registered extensions, read by IClientBlockExtensions.of. */
    static final Map<Block, IClientBlockExtensions> BLOCKS = new ConcurrentHashMap<>();

    public void registerBlock(IClientBlockExtensions extensions, Block... blocks) {
        for (Block block : blocks) BLOCKS.put(block, extensions);
    }
}
