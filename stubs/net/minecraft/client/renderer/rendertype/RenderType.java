// Stand-in for Minecraft's RenderType, so the mod runs without the game.
package net.minecraft.client.renderer.rendertype;

/** A way of drawing, known by its name. */
public record RenderType(String name) {}
