// Stand-in for Minecraft's TextureAtlasSprite (host, not rebuilt).
package net.minecraft.client.renderer.texture;

/** A region of a texture atlas; there are no pixels behind it here. */
public class TextureAtlasSprite {
}
