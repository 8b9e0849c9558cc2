// Stand-in for Minecraft's LootContextParams, so the mod runs without the game.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class LootContextParams {
    public static final Param<BlockEntity> BLOCK_ENTITY = new Param<>("block_entity");
    public static final Param<Float> EXPLOSION_RADIUS = new Param<>("explosion_radius");

    private LootContextParams() {}

    /** A named value drops are computed from. */
    public record Param<T>(String name) {}
}
