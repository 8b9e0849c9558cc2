// Stand-in for NeoForge's DynamicBlockStateModel, so the mod runs without the game.
package net.neoforged.neoforge.client.model;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;

/** A block state model whose parts depend on where it is. */
public interface DynamicBlockStateModel extends BlockStateModel {}
