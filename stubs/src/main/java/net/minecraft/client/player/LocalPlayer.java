// Stand-in for Minecraft's LocalPlayer (host, not rebuilt).
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;

/** The player this client controls; {@code f_108618_} holds its movement input. */
public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, UUID id, String name) {
        super(level, id, name);
    }

    /** isLocalPlayer */
    @Override
    public boolean m_7578_() {
        return true;
    }
}
