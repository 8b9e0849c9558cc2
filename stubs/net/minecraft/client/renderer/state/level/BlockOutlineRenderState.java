// Stand-in for Minecraft's BlockOutlineRenderState, so the mod runs without the game.
package net.minecraft.client.renderer.state.level;

/** How the outline of the targeted block is drawn. */
public record BlockOutlineRenderState(boolean isTranslucent, boolean highContrast) {}
