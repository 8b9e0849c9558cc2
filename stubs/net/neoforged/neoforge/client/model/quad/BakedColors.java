// Stand-in for NeoForge's BakedColors, so the mod runs without the game.
package net.neoforged.neoforge.client.model.quad;

import java.util.Objects;

/** One ARGB colour for all four vertices of a quad. */
public record BakedColors(int argb) {
    public static BakedColors of(int argb) {
        return new BakedColors(argb);
    }

    public int color(int vertex) {
        Objects.checkIndex(vertex, 4);
        return argb;
    }
}
