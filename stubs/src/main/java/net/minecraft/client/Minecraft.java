// Stand-in for Minecraft's Minecraft (host, not rebuilt).
package net.minecraft.client;

public class Minecraft {
}
