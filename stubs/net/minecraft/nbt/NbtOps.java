// Stand-in for Minecraft's NbtOps, so the mod runs without the game.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

// Maps are compound tags, lists are list tags, and booleans are byte tags.
public enum NbtOps implements DynamicOps<Tag> {
    INSTANCE;

    // There is no tag for nothing here, so an empty compound stands for it.
    @Override
    public Tag empty() {
        // Minecraft's NbtOps returns its end tag here instead.
        return new CompoundTag();
    }

    @Override
    public Tag createString(String value) {
        return new StringTag(value);
    }

    @Override
    public Tag createNumeric(Number value) {
        return new NumericTag(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new NumericTag((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        // Minecraft's NbtOps makes a byte, int or long array tag when every element is that type;
        // here every list is a list tag.
        return values.collect(Collectors.toCollection(ListTag::new));
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach(tag::put);
        return tag;
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag tag ? DataResult.success(tag.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag tag ? DataResult.success(tag.value()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag tag ? DataResult.success(tag.value().doubleValue() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof ListTag tag ? DataResult.success(tag.stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        return input instanceof CompoundTag tag ? DataResult.success(Collections.unmodifiableMap(tag.tags)) : DataResult.error(() -> "Not a map: " + input);
    }
}
