// Stand-in for NeoForge's ModelProperty, so the mod runs without the game.
package net.neoforged.neoforge.model.data;

/** A key of model data. */
public class ModelProperty<T> {}
