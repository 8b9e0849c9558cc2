// Stand-in for Minecraft's CompoundTag, so the mod runs without the game.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Encoder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    // Converts between the tag and any format; decoding fails on anything but a map.
    public static final Codec<CompoundTag> CODEC = Codec.of(new Encoder<>() {
        @Override
        public <T> DataResult<T> encode(CompoundTag input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, input));
        }
    }, new Decoder<>() {
        @Override
        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            // Gives back the input itself as the remainder. The game's codec decodes through a
            // passthrough, which leaves an empty remainder.
            return ops.convertTo(NbtOps.INSTANCE, input) instanceof CompoundTag tag
                    ? DataResult.success(Pair.of(tag, input))
                    : DataResult.error(() -> "Not a compound tag: " + input);
        }
    });

    /**
     * The map keeps insertion order, so toString lists keys in the order they were put. The game's
     * CompoundTag keeps its tags in a HashMap, which does not keep that order.
     */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    public void putString(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void putInt(String key, int value) {
        tags.put(key, new NumericTag(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new NumericTag((byte) (value ? 1 : 0)));
    }

    public void putDouble(String key, double value) {
        tags.put(key, new NumericTag(value));
    }

    @Nullable
    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    public String getStringOr(String key, String fallback) {
        return tags.get(key) instanceof StringTag tag ? tag.value() : fallback;
    }

    public int getIntOr(String key, int fallback) {
        return tags.get(key) instanceof NumericTag tag ? tag.value().intValue() : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tags.get(key) instanceof NumericTag tag ? tag.value().doubleValue() != 0 : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return tags.get(key) instanceof NumericTag tag ? tag.value().doubleValue() : fallback;
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    // Keys are quoted only when they hold more than letters, digits and ._+-
    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(entry -> (entry.getKey().matches("[A-Za-z0-9._+-]+") ? entry.getKey() : StringTag.quote(entry.getKey())) + ":" + entry.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
