// Stand-in for Minecraft's ClientboundStopSoundPacket (host, not rebuilt).
package net.minecraft.network.protocol.game;

public class ClientboundStopSoundPacket {
}
