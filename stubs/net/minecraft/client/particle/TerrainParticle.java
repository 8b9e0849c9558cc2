// Stand-in for Minecraft's TerrainParticle, so the mod runs without the game.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A bit of a block, shaded darker than its texture; the sprite is set by the maker. */
public class TerrainParticle extends SingleQuadParticle {
    public TerrainParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
                           double zSpeed, BlockState state, BlockPos pos) {
        super(x, y, z, xSpeed, ySpeed, zSpeed);
        rCol = gCol = bCol = 0.6f;
    }

    @Override
    public Layer getLayer() {
        return Layer.TERRAIN;
    }
}
