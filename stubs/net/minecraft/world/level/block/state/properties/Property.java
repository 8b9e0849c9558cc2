// Stand-in for Minecraft's Property, so the mod runs without the game.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named value a block state carries, with the values it may take. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract List<T> getPossibleValues();

    @Override
    public String toString() {
        return name;
    }
}
