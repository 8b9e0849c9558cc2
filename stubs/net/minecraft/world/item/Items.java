// Stand-in for Minecraft's Items, so the mod runs without the game: only the empty hand's item.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR =
            Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace("air"), new Item(new Item.Properties()));

    private Items() {}
}
