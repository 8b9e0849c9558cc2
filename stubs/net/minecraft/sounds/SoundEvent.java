// Stand-in for Minecraft's SoundEvent, so the mod runs without the game.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {}
