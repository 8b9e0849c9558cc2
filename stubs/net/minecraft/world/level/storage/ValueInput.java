// Stand-in for Minecraft's ValueInput, so the mod runs without the game: reads from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

public class ValueInput {
    private final CompoundTag tag;
    private final HolderLookup.Provider lookup;

    public ValueInput(CompoundTag tag, HolderLookup.Provider lookup) {
        this.tag = tag;
        this.lookup = lookup;
    }

    /** The value under the key, empty when it is missing or the codec cannot read it. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        return value == null ? Optional.empty() : codec.parse(RegistryOps.create(NbtOps.INSTANCE, lookup), value).result();
    }

    public HolderLookup.Provider lookup() {
        return lookup;
    }
}
