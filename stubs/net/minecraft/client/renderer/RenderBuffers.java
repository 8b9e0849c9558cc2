// Stand-in for Minecraft's RenderBuffers, so the mod runs without the game.
package net.minecraft.client.renderer;

public record RenderBuffers(MultiBufferSource.BufferSource bufferSource,
                            MultiBufferSource.BufferSource crumblingBufferSource) {}
