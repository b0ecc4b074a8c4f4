// Stand-in for Forge's NetworkDirection (host, not rebuilt).
package net.minecraftforge.network;

public class NetworkDirection {
}
