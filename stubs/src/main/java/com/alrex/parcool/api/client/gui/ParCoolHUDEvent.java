// Replacement for the ParCool mod's ParCoolHUDEvent (small working replacement).
package com.alrex.parcool.api.client.gui;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the game bus around ParCool's HUD. */
public class ParCoolHUDEvent extends Event {
    /** Posted before the stamina HUD is drawn; cancelling hides it. */
    @Cancelable
    public static class RenderEvent extends ParCoolHUDEvent {
        public RenderEvent() {
        }
    }
}
