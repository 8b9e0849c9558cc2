// Stand-in for Minecraft's Abilities, so the mod runs without the game.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean mayBuild = true;
    public boolean instabuild;
}
