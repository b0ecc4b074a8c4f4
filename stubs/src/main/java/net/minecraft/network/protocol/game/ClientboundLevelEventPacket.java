// Stand-in for Minecraft's ClientboundLevelEventPacket (host, not rebuilt).
package net.minecraft.network.protocol.game;

public class ClientboundLevelEventPacket {
}
