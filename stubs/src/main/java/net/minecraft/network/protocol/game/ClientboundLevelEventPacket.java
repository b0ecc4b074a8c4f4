// Stand-in for Minecraft's ClientboundLevelEventPacket (host, not rebuilt).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

/** A numbered level event (e.g. 1010: a record starts playing) at a position. */
public record ClientboundLevelEventPacket(int type, BlockPos pos, int data, boolean globalEvent) implements Packet<Object> {
}
