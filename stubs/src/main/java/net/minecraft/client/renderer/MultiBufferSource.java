// Stand-in for Minecraft's MultiBufferSource (host, not rebuilt).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** The batching source: vertices go to a buffer that draws nothing; ending a batch does nothing. */
    class BufferSource implements MultiBufferSource {
        private final BufferBuilder builder = new BufferBuilder();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            // Every render type shares one builder here, unlike the game.
            return builder;
        }

        public void m_109911_() {
        }
    }
}
