// Stand-in for Minecraft's FriendlyByteBuf (host, not rebuilt).
package net.minecraft.network;

public class FriendlyByteBuf {
}
