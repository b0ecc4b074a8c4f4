// Stand-in for Minecraft's ResourceKey (host, not rebuilt).
package net.minecraft.resources;

public class ResourceKey {
}
