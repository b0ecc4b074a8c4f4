// Stand-in for Minecraft's Window (host, not rebuilt).
package com.mojang.blaze3d.platform;

/**
 * The game window: 1708x960 pixels at GUI scale 2 (854x480 scaled). There is no real window: the
 * handle is a dummy non-null value, so GLFW calls on it (GLFW never initialised) only report an error.
 */
public class Window {
    private int width = 1708;
    private int height = 960;
    private double guiScale = 2.0;

    public long m_85439_() {
        return 1L;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    public double m_85449_() {
        return guiScale;
    }

    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }

    /** Stand-in-internal: frame buffer size in pixels. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Stand-in-internal: the GUI scale (scaled size = pixels / scale). */
    public void setGuiScale(double scale) {
        this.guiScale = scale;
    }
}
