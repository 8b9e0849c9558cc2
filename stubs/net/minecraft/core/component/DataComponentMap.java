// Stand-in for Minecraft's DataComponentMap, so the mod runs without the game.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** Data by component type. */
public record DataComponentMap(Map<DataComponentType<?>, Object> values) {
    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) values.get(type);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            // A null value makes build throw, as Map.copyOf refuses nulls; Minecraft's builder
            // removes the type.
            values.put(type, value);
            return this;
        }

        public DataComponentMap build() {
            return new DataComponentMap(Map.copyOf(values));
        }
    }
}
