// Stand-in for Minecraft's RenderTypes, so the mod runs without the game.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType SECONDARY_BLOCK_OUTLINE = new RenderType("secondary_block_outline");

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType secondaryBlockOutline() {
        return SECONDARY_BLOCK_OUTLINE;
    }
}
