// Stand-in for Minecraft's LevelChunk, so the mod runs without the game: blocks are kept by the level itself.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public record LevelChunk(ChunkPos pos) {}
