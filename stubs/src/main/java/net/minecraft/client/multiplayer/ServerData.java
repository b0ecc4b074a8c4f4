// Stand-in for Minecraft's ServerData (host, not rebuilt).
package net.minecraft.client.multiplayer;

/** A multiplayer server entry. */
public class ServerData {
    public String f_105363_;

    public ServerData(String name, String ip, boolean lan) {
        // The name and lan flag are dropped here; the game keeps them.
        this.f_105363_ = ip;
    }
}
