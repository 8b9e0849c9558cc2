// Stand-in for NeoForge's ModelData, so the mod runs without the game.
package net.neoforged.neoforge.model.data;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** What a block entity hands its block's model. */
public final class ModelData {
    public static final ModelData EMPTY = builder().build();

    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) values.get(property);
    }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> values = new HashMap<>();

        /**
         * Stores the value unchecked; NeoForge first tests it with the property's predicate and
         * rejects a value that fails.
         */
        public <T> Builder with(ModelProperty<T> property, T value) {
            values.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(Map.copyOf(values));
        }
    }
}
