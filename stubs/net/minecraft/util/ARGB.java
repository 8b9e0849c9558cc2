// Stand-in for Minecraft's ARGB, so the mod runs without the game.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    /** Black with the given alpha. */
    public static int black(int alpha) {
        return alpha << 24;
    }
}
