// Stand-in for NeoForge's QuadTransforms, so the mod runs without the game.
package net.neoforged.neoforge.client.model.quad;

import com.mojang.math.Transformation;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class QuadTransforms {
    /** The quad with its four corners moved by the transformation; all else kept. */
    public static BakedQuad applyTransformation(BakedQuad quad, Transformation transformation) {
        Matrix4f matrix = transformation.getMatrix();
        Vector3f[] points = new Vector3f[4];
        for (int v = 0; v < 4; v++) points[v] = matrix.transformPosition(new Vector3f(quad.position(v)));
        return new BakedQuad(points[0], points[1], points[2], points[3], quad.packedUV0(), quad.packedUV1(),
                quad.packedUV2(), quad.packedUV3(), quad.direction(), quad.materialInfo(), quad.bakedNormals(),
                quad.bakedColors());
    }
}
