// Stand-in for Minecraft's QuadCollection, so the mod runs without the game.
package net.minecraft.client.resources.model.geometry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;

/** Quads by the side that culls them, null for none. */
public final class QuadCollection {
    private final Map<Direction, List<BakedQuad>> culled;
    private final List<BakedQuad> unculled, all;

    private QuadCollection(Map<Direction, List<BakedQuad>> culled, List<BakedQuad> unculled) {
        this.culled = culled;
        this.unculled = unculled;
        List<BakedQuad> every = new ArrayList<>(unculled);
        culled.values().forEach(every::addAll);
        all = List.copyOf(every);
    }

    public List<BakedQuad> getQuads(@Nullable Direction side) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }

    /** The unculled quads, then the culled ones side by side. */
    public List<BakedQuad> getAll() {
        return all;
    }

    public static final class Builder {
        private final Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        private final List<BakedQuad> unculled = new ArrayList<>();

        public Builder addCulledFace(Direction side, BakedQuad quad) {
            culled.computeIfAbsent(side, key -> new ArrayList<>()).add(quad);
            return this;
        }

        public Builder addUnculledFace(BakedQuad quad) {
            unculled.add(quad);
            return this;
        }

        public QuadCollection build() {
            Map<Direction, List<BakedQuad>> sides = new EnumMap<>(Direction.class);
            culled.forEach((side, quads) -> sides.put(side, List.copyOf(quads)));
            return new QuadCollection(sides, List.copyOf(unculled));
        }
    }
}
