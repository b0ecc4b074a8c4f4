// Stand-in for Minecraft's TextureAtlasSprite (host, not rebuilt).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
