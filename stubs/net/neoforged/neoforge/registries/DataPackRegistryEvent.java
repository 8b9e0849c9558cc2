// Stand-in for NeoForge's DataPackRegistryEvent, so the mod runs without the game.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    /** Collects the registries that data packs fill, each with the codec its files are read with. */
    public static class NewRegistry extends DataPackRegistryEvent {
        public final List<Registered<?>> registries = new ArrayList<>();

        public record Registered<T>(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {}

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {
            registries.add(new Registered<>(key, codec, networkCodec));
        }
    }
}
