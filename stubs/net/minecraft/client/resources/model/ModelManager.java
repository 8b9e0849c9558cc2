// Stand-in for Minecraft's ModelManager, so the mod runs without the game.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.ResourceManager;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

/** The baked models of the last reload. */
public class ModelManager {
    private Map<BlockState, BlockStateModel> blockStateModels = Map.of();

    /** The model of each state loaded; null for a state of a block not loaded. */
    public Map<BlockState, BlockStateModel> getBlockStateModelSet() {
        return blockStateModels;
    }

    /**
     * The host's model reload: standalone models registered on the mod bus and baked, every state of
     * the blocks baked, then the result offered to the mod bus before it is kept.
     */
    public void reload(ResourceManager resources, IEventBus modBus, Block... blocks) {
        ModelBakery bakery = new ModelBakery(resources);
        Map<StandaloneModelKey<?>, Object> standalone = new HashMap<>();
        modBus.post(new ModelEvent.RegisterStandalone()).models.forEach((key, model) -> standalone.put(key, model.bake(bakery)));
        Map<BlockState, BlockStateModel> states = new HashMap<>();
        for (Block block : blocks) {
            BlockStateModel model = bakery.bakeBlock(block);
            block.getStateDefinition().getPossibleStates().forEach(state -> states.put(state, model));
        }
        ModelBakery.BakingResult result = new ModelBakery.BakingResult(new ModelBakery.MissingModels(bakery.missing),
                states, standalone);
        modBus.post(new ModelEvent.ModifyBakingResult(result));
        blockStateModels = Map.copyOf(result.blockStateModels());
    }
}
