// Stand-in for Minecraft's MultiBufferSource, so the mod runs without the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Records every vertex drawn, by render type; ending a batch only counts it. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();
        public int batchesEnded;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Vertices pile up in this list across batches and nothing ever removes them, unlike
            // the game, where ending a batch draws the buffered vertices and clears the buffer.
            List<Vertex> drawn = vertices.computeIfAbsent(type, key -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    drawn.add(new Vertex(x, y, z));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int argb) {
                    drawn.getLast().color = argb;
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    drawn.getLast().u = u;
                    drawn.getLast().v = v;
                    return this;
                }

                @Override
                public VertexConsumer setLight(int packedLight) {
                    drawn.getLast().light = packedLight;
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    drawn.getLast().normal.set(x, y, z);
                    return this;
                }
            };
        }

        public void endBatch() {
            batchesEnded++;
        }

        public void endLastBatch() {
            batchesEnded++;
        }
    }

    /** One vertex as drawn: its position already moved by the pose. */
    final class Vertex {
        public final float x, y, z;
        public int color, light;
        public float u, v;
        public final Vector3f normal = new Vector3f();

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
