// Stand-in for Minecraft's BlockInWorld, so the mod runs without the game.
package net.minecraft.world.level.block.state.pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public record BlockInWorld(LevelReader level, BlockPos pos, boolean loadChunks) {}
