// Stand-in for Minecraft's BakedQuad, so the mod runs without the game.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.model.quad.BakedColors;
import net.neoforged.neoforge.client.model.quad.BakedNormals;

import org.joml.Vector3fc;

/** Four corners in block units, each with its uv packed as two floats (u high, v low). */
public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3, Direction direction,
                        MaterialInfo materialInfo, BakedNormals bakedNormals, BakedColors bakedColors) {
    public Vector3fc position(int vertex) {
        return switch (vertex) {
            case 0 -> position0;
            case 1 -> position1;
            case 2 -> position2;
            case 3 -> position3;
            default -> throw new IndexOutOfBoundsException(vertex);
        };
    }

    /** The texture, the layer and the tint index (-1 for none). */
    public record MaterialInfo(TextureAtlasSprite sprite, Layer layer, int tintIndex) {
        public static final int FLAG_TRANSLUCENT = 1;

        public boolean isTinted() {
            return tintIndex >= 0;
        }

        public int flags() {
            return layer.translucent() ? FLAG_TRANSLUCENT : 0;
        }
    }

    public enum Layer {
        SOLID, TRANSLUCENT;

        public boolean translucent() {
            return this == TRANSLUCENT;
        }
    }
}
