// Stand-in for Minecraft's StatType, so the mod runs without the game.
package net.minecraft.stats;

/** A kind of statistic, counted per value. */
public record StatType<T>(String name) {
    public Stat<T> get(T value) {
        return new Stat<>(this, value);
    }
}
