// Stand-in for Jade's block operations, so the mod runs without the game.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

/** Keeps the blocks picked, in order. */
public class BlockOperations {
    public final List<ResourceKey<Block>> picked = new ArrayList<>();

    public void pick(ResourceKey<Block> block) {
        picked.add(block);
    }
}
