// Stand-in for Minecraft's MissingTextureAtlasSprite, so the mod runs without the game.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class MissingTextureAtlasSprite {
    private static final Identifier LOCATION = Identifier.withDefaultNamespace("missingno");
    private static final TextureAtlasSprite SPRITE = new TextureAtlasSprite(new SpriteContents(LOCATION));

    public static Identifier getLocation() {
        return LOCATION;
    }

    /** The sprite drawn where a texture or model is missing. */
    public static TextureAtlasSprite sprite() {
        return SPRITE;
    }
}
