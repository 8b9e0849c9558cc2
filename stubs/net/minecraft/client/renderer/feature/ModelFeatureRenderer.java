// Stand-in for Minecraft's ModelFeatureRenderer, so the mod runs without the game.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** The mining crack to lay over a model; only ever passed along here. */
    public static class CrumblingOverlay {}
}
