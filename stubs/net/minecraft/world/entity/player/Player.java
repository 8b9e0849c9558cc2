// Stand-in for Minecraft's Player, so the mod runs without the game.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A player: hands, inventory, abilities, sneaking, and the statistics and exhaustion counted for it. */
public class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private boolean sneaking;
    public final Map<Stat<?>, Integer> stats = new HashMap<>();
    public float exhaustion;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public void setShiftKeyDown(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Sneaking: uses go to the item rather than the block. */
    public boolean isSecondaryUseActive() {
        return sneaking;
    }

    public double blockInteractionRange() {
        return 4.5;
    }

    /** Whether the block lies within reach of the eyes, give or take the extra distance. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double extra) {
        double range = blockInteractionRange() + extra;
        return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1)
                .distanceToSqr(getEyePosition()) < range * range;
    }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public void causeFoodExhaustion(float amount) {
        exhaustion += amount;
    }
}
