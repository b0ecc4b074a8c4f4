// Replacement for the Corpse mod's PlayerDeathEvent (small working replacement).
package de.maxhenkel.corpse.corelib.death;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the game bus once a dying player's items are in the death, before the corpse spawns. */
public class PlayerDeathEvent extends Event {
    private final Death death;
    private final ServerPlayer player;

    public PlayerDeathEvent(Death death, ServerPlayer player) {
        this.death = death;
        this.player = player;
    }

    public Death getDeath() {
        return death;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
