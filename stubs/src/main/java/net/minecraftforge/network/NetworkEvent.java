// Stand-in for Forge's NetworkEvent (host, not rebuilt).
package net.minecraftforge.network;

public class NetworkEvent {
}
