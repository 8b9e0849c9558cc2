// Stand-in for Minecraft's RegistryAccess, so the mod runs without the game.
package net.minecraft.core;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** The registries a level can see. */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = of();

    @SuppressWarnings("unchecked")
    static RegistryAccess of(Registry<?>... registries) {
        List<Registry<?>> all = List.of(registries);
        return new RegistryAccess() {
            @Override
            public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                return all.stream().filter(registry -> registry.key().equals(key)).findFirst()
                        .map(registry -> (HolderLookup.RegistryLookup<T>) registry);
            }
        };
    }
}
