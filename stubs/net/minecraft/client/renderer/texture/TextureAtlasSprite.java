// Stand-in for Minecraft's TextureAtlasSprite, so the mod runs without the game.
package net.minecraft.client.renderer.texture;

/** A texture on the block atlas. */
public record TextureAtlasSprite(SpriteContents contents) {}
