// Stand-in for Minecraft's MultiBufferSource (host, not rebuilt).
package net.minecraft.client.renderer;

public class MultiBufferSource {
}
