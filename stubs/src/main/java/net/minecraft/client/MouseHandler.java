// Stand-in for Minecraft's MouseHandler (host, not rebuilt).
package net.minecraft.client;

/** The mouse: its position in window pixels, moved by the launcher or a test. */
public class MouseHandler {
    private double xpos;
    private double ypos;

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }

    /** Ignores the next movement delta after the cursor was re-captured; nothing to skip here. */
    public void m_91599_() {
    }

    /** Stand-in-internal: moves the cursor. */
    public void setPosition(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }
}
