// Replacement for the First Aid mod's GuiHoldButton (small working replacement).
package ichttt.mods.firstaid.client.gui;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A body-part button that has to be held for holdTime milliseconds; the id is the part's ordinal + 1. */
public class GuiHoldButton extends AbstractWidget {
    public final int id;
    public final boolean isRightSide;
    private final int holdTime;
    private long pressedAt = -1L;

    public GuiHoldButton(int id, int x, int y, int width, int height, Component text, boolean isRightSide, int holdTime) {
        super(x, y, width, height, text);
        this.id = id;
        this.isRightSide = isRightSide;
        this.holdTime = holdTime;
    }

    /** A click starts the hold. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        pressedAt = System.currentTimeMillis();
    }

    /** Milliseconds until the hold completes, 0 once complete, -1 while not held. */
    public int getTimeLeft() {
        if (pressedAt < 0L) {
            return -1;
        }
        return (int) Math.max(0L, holdTime - (System.currentTimeMillis() - pressedAt));
    }

    public void reset() {
        pressedAt = -1L;
    }
}
