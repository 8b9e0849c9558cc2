// Stand-in for Minecraft's LootParams, so the mod runs without the game.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootParams {
    private LootParams() {}

    /** The level and the values that drops are computed from. */
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParams.Param<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withOptionalParameter(LootContextParams.Param<T> param, @Nullable T value) {
            // A null value leaves any value put earlier for that key in place in this stub, unlike
            // Minecraft, which removes the key.
            if (value != null) params.put(param, value);
            return this;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParams.Param<T> param) {
            return (T) params.get(param);
        }
    }
}
