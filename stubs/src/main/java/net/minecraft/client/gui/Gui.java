// Stand-in for Minecraft's Gui (host, not rebuilt).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** The in-game HUD: keeps its tick count and the action-bar message. */
public class Gui {
    /** The message last shown above the hotbar, and whether it was animated. */
    public Component overlayMessage;
    public boolean overlayMessageAnimated;
    private int tickCount;

    public void m_93063_(Component message, boolean animateColor) {
        // The message never expires here, unlike the game's timed message.
        this.overlayMessage = message;
        this.overlayMessageAnimated = animateColor;
    }

    public int m_93079_() {
        return tickCount;
    }

    /** Counts one client tick (the launcher calls it every tick). */
    public void m_93066_(boolean paused) {
        if (!paused) {
            tickCount++;
        }
    }
}
