// Stand-in for NeoForge's IPayloadContext, so the mod runs without the game.
package net.neoforged.neoforge.network.handling;

/** Where a payload arrived; the stand-in's single client needs nothing more of it. */
public interface IPayloadContext {}
