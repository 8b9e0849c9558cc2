// Stand-in for Minecraft's Connection, so the mod runs without the game: a connection that carries nothing itself.
package net.minecraft.network;

public class Connection {}
