// Stand-in for Minecraft's numeric NBT tags, so the mod runs without the game.
package net.minecraft.nbt;

// Every number kind in one tag; a boolean is a Byte 0 or 1.
public record NumericTag(Number value) implements Tag {
    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + switch (value) {
            case Byte b -> "b";
            case Short s -> "s";
            case Long l -> "L";
            case Float f -> "f";
            case Double d -> "d";
            default -> "";
        };
    }
}
