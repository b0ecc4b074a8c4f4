// Stand-in for Minecraft's BufferUploader (host, not rebuilt).
package com.mojang.blaze3d.vertex;

/** Draws a finished buffer with the current shader: nothing to draw here. */
public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
