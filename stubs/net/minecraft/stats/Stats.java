// Stand-in for Minecraft's Stats, so the mod runs without the game: the two statistics the mod counts.
package net.minecraft.stats;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("used");
    public static final StatType<Block> BLOCK_MINED = new StatType<>("mined");

    private Stats() {}
}
