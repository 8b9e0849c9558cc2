// Stand-in for Minecraft's Mth, so the mod runs without the game.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static float square(float value) {
        return value * value;
    }
}
