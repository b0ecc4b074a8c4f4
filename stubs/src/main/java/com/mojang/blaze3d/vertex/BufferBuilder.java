// Stand-in for Minecraft's BufferBuilder (host, not rebuilt).
package com.mojang.blaze3d.vertex;

/** Collects a batch of vertices; it only counts them, since nothing is drawn. */
public class BufferBuilder implements VertexConsumer {
    private int vertices;
    private boolean building;

    public static final class RenderedBuffer {
        private final int vertexCount;

        RenderedBuffer(int vertexCount) {
            this.vertexCount = vertexCount;
        }
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        building = true;
        vertices = 0;
    }

    /**
     * Coordinates are dropped here, unlike Minecraft's builder, which writes them into its vertex
     * buffer.
     */
    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        return new RenderedBuffer(vertices);
    }
}
