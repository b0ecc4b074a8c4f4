// Stand-in for Minecraft's ClientPacketListener (host, not rebuilt).
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

/** The client's side of its server connection. */
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection m_104910_() {
        return connection;
    }
}
