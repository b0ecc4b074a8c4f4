// Stand-in for Minecraft's RenderType (host, not rebuilt).
package net.minecraft.client.renderer;

public class RenderType {
}
