// Stand-in for Minecraft's LocalPlayer (host, not rebuilt).
package net.minecraft.client.player;

public class LocalPlayer {
}
