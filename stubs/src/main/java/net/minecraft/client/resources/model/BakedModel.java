// Stand-in for Minecraft's BakedModel (host, not rebuilt).
package net.minecraft.client.resources.model;

public class BakedModel {
}
