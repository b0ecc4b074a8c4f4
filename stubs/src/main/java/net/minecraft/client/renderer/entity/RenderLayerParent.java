// Stand-in for Minecraft's RenderLayerParent (host, not rebuilt).
package net.minecraft.client.renderer.entity;

public class RenderLayerParent {
}
