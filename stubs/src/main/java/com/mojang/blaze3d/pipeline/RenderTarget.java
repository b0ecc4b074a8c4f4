// Stand-in for Minecraft's RenderTarget (host, not rebuilt).
package com.mojang.blaze3d.pipeline;

/** A frame buffer: keeps its size; binding and clearing do nothing. */
public abstract class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    public final boolean f_83919_;

    protected RenderTarget(boolean useDepth) {
        this.f_83919_ = useDepth;
    }

    /**
     * Only the size is stored here; Minecraft also recreates its GPU buffers.
     */
    public void m_83941_(int width, int height, boolean clearError) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    public void m_83931_(float red, float green, float blue, float alpha) {
    }

    public void m_83947_(boolean setViewport) {
    }

    public void m_83970_() {
    }

    public void m_83954_(boolean clearError) {
    }

    /**
     * Fixed 0 here; Minecraft returns the colour texture id.
     */
    public int m_83975_() {
        return 0;
    }
}
