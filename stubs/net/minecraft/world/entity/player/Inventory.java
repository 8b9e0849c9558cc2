// Stand-in for Minecraft's Inventory, so the mod runs without the game: the stacks given back, in a list.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public void placeItemBackInInventory(ItemStack stack) {
        if (!stack.isEmpty()) items.add(stack);
    }
}
