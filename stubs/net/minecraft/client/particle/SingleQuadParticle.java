// Stand-in for Minecraft's SingleQuadParticle, so the mod runs without the game.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A particle drawn as one textured square. */
public abstract class SingleQuadParticle extends Particle {
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(double x, double y, double z, double xd, double yd, double zd) {
        super(x, y, z, xd, yd, zd);
    }

    public void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public TextureAtlasSprite sprite() {
        return sprite;
    }

    public abstract Layer getLayer();

    public enum Layer {
        TERRAIN;

        /** Every sprite here is on the block atlas. */
        public static Layer bySprite(TextureAtlasSprite sprite) {
            return TERRAIN;
        }
    }
}
