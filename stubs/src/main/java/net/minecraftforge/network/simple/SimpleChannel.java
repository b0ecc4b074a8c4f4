// Stand-in for Forge's SimpleChannel (host, not rebuilt).
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
