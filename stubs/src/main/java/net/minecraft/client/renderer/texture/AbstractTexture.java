// Stand-in for Minecraft's AbstractTexture (host, not rebuilt).
package net.minecraft.client.renderer.texture;

/** A texture known to the texture manager. */
public abstract class AbstractTexture {
}
