// Stand-in for NeoForge's SimpleUnbakedStandaloneModel, so the mod runs without the game.
package net.neoforged.neoforge.client.model.standalone;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.resources.Identifier;

public final class SimpleUnbakedStandaloneModel {
    /** The block model of that id, baked as a block state model. */
    public static UnbakedStandaloneModel<BlockStateModel> blockStateModel(Identifier modelId) {
        return bakery -> bakery.bake(modelId);
    }
}
