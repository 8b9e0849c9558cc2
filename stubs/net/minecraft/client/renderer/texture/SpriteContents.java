// Stand-in for Minecraft's SpriteContents, so the mod runs without the game.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A texture, known by its id. */
public record SpriteContents(Identifier name) {}
