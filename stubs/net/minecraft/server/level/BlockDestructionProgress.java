// Stand-in for Minecraft's BlockDestructionProgress, so the mod runs without the game.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

/** How far one breaker has mined a block; ordered by progress, then breaker. */
public class BlockDestructionProgress implements Comparable<BlockDestructionProgress> {
    private final int id;
    private final BlockPos pos;
    private int progress;

    public BlockDestructionProgress(int id, BlockPos pos) {
        this.id = id;
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int compareTo(BlockDestructionProgress other) {
        return progress != other.progress ? Integer.compare(progress, other.progress) : Integer.compare(id, other.id);
    }
}
