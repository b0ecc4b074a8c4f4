// Stand-in for Minecraft's GameRenderer (host, not rebuilt).
package net.minecraft.client.renderer;

public class GameRenderer {
}
