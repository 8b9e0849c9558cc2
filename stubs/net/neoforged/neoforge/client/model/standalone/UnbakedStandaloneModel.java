// Stand-in for NeoForge's UnbakedStandaloneModel, so the mod runs without the game.
package net.neoforged.neoforge.client.model.standalone;

import net.minecraft.client.resources.model.ModelBakery;

@FunctionalInterface
public interface UnbakedStandaloneModel<T> {
    T bake(ModelBakery bakery);
}
