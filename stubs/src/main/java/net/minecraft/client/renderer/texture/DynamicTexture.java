// Stand-in for Minecraft's DynamicTexture (host, not rebuilt).
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
