// Stand-in for Minecraft's TagKey (host, not rebuilt).
package net.minecraft.tags;

public class TagKey {
}
