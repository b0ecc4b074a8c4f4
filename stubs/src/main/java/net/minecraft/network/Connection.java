// Stand-in for Minecraft's Connection (host, not rebuilt).
package net.minecraft.network;

import java.net.SocketAddress;

/** A network connection; here only its remote address. */
public class Connection {
    private final SocketAddress remoteAddress;

    public Connection(SocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public SocketAddress m_129523_() {
        return remoteAddress;
    }
}
