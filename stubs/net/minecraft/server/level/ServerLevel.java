// Stand-in for Minecraft's ServerLevel, so the mod runs without the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The server's level, which runs the scheduled block ticks. */
public class ServerLevel extends Level {
    private final List<Scheduled> ticks = new ArrayList<>();
    private long time;

    private record Scheduled(BlockPos pos, Block block, long due) {}

    public ServerLevel(RegistryAccess registries) {
        super(false, registries);
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        ticks.add(new Scheduled(pos, block, time + delay));
    }

    /** One game tick: runs each scheduled tick that is due, when its block is still there. */
    public void tick() {
        time++;
        List<Scheduled> due = ticks.stream().filter(tick -> tick.due() <= time).toList();
        ticks.removeAll(due);
        for (Scheduled tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) state.tick(this, tick.pos(), random);
        }
    }
}
