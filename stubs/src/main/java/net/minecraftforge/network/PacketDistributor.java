// Stand-in for Forge's PacketDistributor (host, not rebuilt).
package net.minecraftforge.network;

public class PacketDistributor {
}
