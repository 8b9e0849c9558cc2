// Stand-in for Minecraft's SoundType, so the mod runs without the game: the sounds named here only.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** The sounds of a block. */
public record SoundType(float getVolume, float getPitch, SoundEvent getBreakSound, SoundEvent getPlaceSound) {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_BREAK, SoundEvents.STONE_PLACE);
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F, SoundEvents.GLASS_BREAK, SoundEvents.GLASS_PLACE);
}
