// Stand-in for Minecraft's ItemStack, so the mod runs without the game.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;

/** A count of one item, with the components set on it. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Uses up items, unless a creative player uses them. */
    public void consume(int amount, @Nullable Player player) {
        if (player == null || !player.getAbilities().instabuild) count -= amount;
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public void applyComponents(DataComponentMap map) {
        components.putAll(map.values());
    }

    /** Whether no component was changed from the item's defaults. */
    public boolean isComponentsPatchEmpty() {
        return components.isEmpty();
    }

    /** Stacks carry no adventure-mode placing rules here, so none may be placed in adventure mode. */
    public boolean canPlaceOnBlockInAdventureMode(BlockInWorld block) {
        return false;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
