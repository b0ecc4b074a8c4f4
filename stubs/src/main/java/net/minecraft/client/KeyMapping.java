// Stand-in for Minecraft's KeyMapping (host, not rebuilt).
package net.minecraft.client;

public class KeyMapping {
}
