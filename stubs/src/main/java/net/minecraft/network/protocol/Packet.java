// Stand-in for Minecraft's Packet (host, not rebuilt).
package net.minecraft.network.protocol;

/** A vanilla packet sent over a player's connection. */
public interface Packet<T> {
}
