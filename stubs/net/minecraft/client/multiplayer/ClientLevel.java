// Stand-in for Minecraft's ClientLevel, so the mod runs without the game.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** The client's copy of a level. */
public class ClientLevel extends Level implements BlockAndTintGetter {
    public ClientLevel(RegistryAccess registries) {
        super(true, registries);
    }

    /** The client runs no block ticks. */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {}
}
