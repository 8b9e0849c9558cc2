// Stand-in for Minecraft's VertexConsumer, so the mod runs without the game.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

/** Takes vertices one by one: a position, then what goes with it. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setLight(int packedLight);

    VertexConsumer setNormal(float x, float y, float z);

    /** The point moved by the pose. */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f point = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(point.x, point.y, point.z);
    }

    /** The normal turned by the pose. */
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f normal = pose.normal().transform(x, y, z, new Vector3f());
        return setNormal(normal.x, normal.y, normal.z);
    }
}
