// Stand-in for NeoForge's DeferredRegister, so the mod runs without the game.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/** A mod's values for one registry, registered when the registry's RegisterEvent comes. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> value) {
        return add(new DeferredHolder<>(key(name)), value);
    }

    protected ResourceKey<T> key(String name) {
        return ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name));
    }

    protected <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Supplier<? extends I> value) {
        // A repeated name gets a second entry in this stub, unlike NeoForge, which throws on a
        // duplicate registration.
        entries.put(holder, value);
        return holder;
    }

    /** Registers every value, in order, when the event for this registry is posted on the bus. */
    public void register(IEventBus bus) {
        // Each call adds another listener in this stub, unlike NeoForge, which throws when a
        // register is attached to a second bus.
        bus.addListener(RegisterEvent.class, event -> entries.forEach((holder, value) -> bind(event, holder, value)));
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void bind(RegisterEvent event, DeferredHolder<T, I> holder, Supplier<? extends T> value) {
        T registered = event.register(registryKey, holder.getKey().identifier(), (Supplier<T>) value);
        if (registered != null) holder.bind((I) registered);
    }

    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String name, Function<BlockBehaviour.Properties, ? extends B> make) {
            // The properties get no id in this stub, unlike NeoForge, which sets the block's key
            // on them before calling make.
            return add(new DeferredBlock<>(key(name)), () -> make.apply(BlockBehaviour.Properties.of()));
        }
    }
}
