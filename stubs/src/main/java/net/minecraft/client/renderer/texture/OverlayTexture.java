// Stand-in for Minecraft's OverlayTexture (host, not rebuilt).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
