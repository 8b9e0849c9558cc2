// Stand-in for Minecraft's HolderLookup, so the mod runs without the game.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    /** Every registry's lookup, by the registry's key. */
    interface Provider {
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
        }
    }

    /** One registry's elements. */
    interface RegistryLookup<T> {
        Stream<Holder.Reference<T>> listElements();

        Optional<Holder.Reference<T>> get(ResourceKey<T> key);
    }
}
