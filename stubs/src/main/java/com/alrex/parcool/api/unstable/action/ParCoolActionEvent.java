// Replacement for the ParCool mod's ParCoolActionEvent (small working replacement).
package com.alrex.parcool.api.unstable.action;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the game bus when a player's ParCool action starts or goes on. */
public class ParCoolActionEvent extends Event {
    private final Player player;

    public ParCoolActionEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /** Before an action starts; cancelling refuses it. */
    @Cancelable
    public static class TryToStart extends ParCoolActionEvent {
        public TryToStart(Player player) {
            super(player);
        }
    }

    /** Each tick an action goes on; cancelling stops it. */
    @Cancelable
    public static class TryToContinue extends ParCoolActionEvent {
        public TryToContinue(Player player) {
            super(player);
        }
    }
}
