// Stand-in for Minecraft's Material, so the mod runs without the game.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class Material {
    /** A texture ready to draw. */
    public record Baked(TextureAtlasSprite sprite, boolean forceTranslucent) {}
}
