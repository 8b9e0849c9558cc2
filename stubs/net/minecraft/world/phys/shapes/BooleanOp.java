// Stand-in for Minecraft's BooleanOp, so the mod runs without the game.
package net.minecraft.world.phys.shapes;

public enum BooleanOp {
    AND
}
