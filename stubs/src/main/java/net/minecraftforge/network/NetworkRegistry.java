// Stand-in for Forge's NetworkRegistry (host, not rebuilt).
package net.minecraftforge.network;

public class NetworkRegistry {
}
