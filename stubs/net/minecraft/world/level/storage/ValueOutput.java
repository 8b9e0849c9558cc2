// Stand-in for Minecraft's ValueOutput, so the mod runs without the game: writes into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.RegistryOps;

public class ValueOutput {
    private final CompoundTag tag;
    private final HolderLookup.Provider lookup;

    public ValueOutput(CompoundTag tag, HolderLookup.Provider lookup) {
        this.tag = tag;
        this.lookup = lookup;
    }

    /** Writes the value with the codec, the registry lookup going along in the ops. */
    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.encodeStart(RegistryOps.create(NbtOps.INSTANCE, lookup), value).getOrThrow());
    }

    public void discard(String key) {
        tag.remove(key);
    }
}
