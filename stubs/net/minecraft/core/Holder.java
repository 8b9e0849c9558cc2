// Stand-in for Minecraft's Holder, so the mod runs without the game.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A registered value. */
public interface Holder<T> {
    T value();

    /** A value with its key in a registry. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {}
}
