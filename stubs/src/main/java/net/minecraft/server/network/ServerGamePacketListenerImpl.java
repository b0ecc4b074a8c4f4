// Stand-in for Minecraft's ServerGamePacketListenerImpl (host, not rebuilt). Vanilla packets sent to
// one player are kept in a list (no client receives them here).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    // Stand-in-internal: what was sent, in order.
    public final List<Packet<?>> sent = new ArrayList<>();

    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }
}
