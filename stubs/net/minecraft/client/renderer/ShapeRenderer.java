// Stand-in for Minecraft's ShapeRenderer, so the mod runs without the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ShapeRenderer {
    /** Each of the 12 edges of every box, moved by x, y, z, as a line of two vertices; the width is not kept. */
    public static void renderShape(PoseStack poseStack, VertexConsumer consumer, VoxelShape shape, double x, double y,
                                   double z, int color, float lineWidth) {
        PoseStack.Pose pose = poseStack.last();
        for (AABB box : shape.toAabbs()) {
            double[] low = {box.minX + x, box.minY + y, box.minZ + z}, high = {box.maxX + x, box.maxY + y, box.maxZ + z};
            for (int axis = 0; axis < 3; axis++) {
                for (int corner = 0; corner < 4; corner++) {
                    // The edge along this axis at one of the four corners of the other two.
                    float[] start = new float[3];
                    int first = (axis + 1) % 3, second = (axis + 2) % 3;
                    start[first] = (float) ((corner & 1) == 0 ? low : high)[first];
                    start[second] = (float) ((corner & 2) == 0 ? low : high)[second];
                    float[] end = start.clone(), normal = new float[3];
                    start[axis] = (float) low[axis];
                    end[axis] = (float) high[axis];
                    normal[axis] = 1;
                    for (float[] point : new float[][] {start, end}) {
                        consumer.addVertex(pose, point[0], point[1], point[2]).setColor(color)
                                .setNormal(pose, normal[0], normal[1], normal[2]);
                    }
                }
            }
        }
    }
}
