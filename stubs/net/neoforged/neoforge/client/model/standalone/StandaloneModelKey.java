// Stand-in for NeoForge's StandaloneModelKey, so the mod runs without the game.
package net.neoforged.neoforge.client.model.standalone;

import java.util.function.Supplier;

/** Names a model baked on its own; each key is its own entry. */
public record StandaloneModelKey<T>(Supplier<String> name) {}
