// Stand-in for Minecraft's Packet, so the mod runs without the game.
package net.minecraft.network.protocol;

/** A message to the side that listens with T. */
public interface Packet<T> {}
