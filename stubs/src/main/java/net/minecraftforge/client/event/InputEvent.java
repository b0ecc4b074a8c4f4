// Stand-in for Forge's InputEvent (host, not rebuilt).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Raw input events. */
public abstract class InputEvent extends Event {
    /** The mouse wheel turned outside screens; cancelling keeps it from the game (hotbar scrolling). */
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        /**
         * Only the delta is kept here; Forge also exposes the three buttons and the mouse
         * position.
         */
        public MouseScrollingEvent(double scrollDelta, boolean leftDown, boolean middleDown, boolean rightDown,
                                   double mouseX, double mouseY) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }
    }
}
