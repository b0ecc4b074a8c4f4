// Stand-in for Minecraft's ResourceLocation (host, not rebuilt).
package net.minecraft.resources;

public class ResourceLocation {
}
