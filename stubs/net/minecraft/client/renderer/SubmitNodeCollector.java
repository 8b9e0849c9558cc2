// Stand-in for Minecraft's SubmitNodeCollector, so the mod runs without the game.
package net.minecraft.client.renderer;

/** Where draws are queued; the mod only hands it on. */
public interface SubmitNodeCollector {}
