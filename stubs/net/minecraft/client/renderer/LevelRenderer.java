// Stand-in for Minecraft's LevelRenderer, so the mod runs without the game.
package net.minecraft.client.renderer;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.BlockDestructionProgress;

/** Tracks how far each breaker has mined which block. */
public class LevelRenderer {
    private final Map<Integer, BlockDestructionProgress> byBreaker = new HashMap<>();
    private final Long2ObjectMap<SortedSet<BlockDestructionProgress>> destructionProgress = new Long2ObjectOpenHashMap<>();

    /** A stage 0..9 for that breaker's block; anything else stops it. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        BlockDestructionProgress old = byBreaker.remove(breakerId);
        if (old != null) {
            SortedSet<BlockDestructionProgress> there = destructionProgress.get(old.getPos().asLong());
            there.remove(old);
            if (there.isEmpty()) destructionProgress.remove(old.getPos().asLong());
        }
        if (progress < 0 || progress >= 10) return;
        BlockDestructionProgress entry = new BlockDestructionProgress(breakerId, pos);
        entry.setProgress(progress);
        byBreaker.put(breakerId, entry);
        destructionProgress.computeIfAbsent(pos.asLong(), key -> new TreeSet<>()).add(entry);
    }
}
