// Stand-in for Minecraft's ItemTags (host, not rebuilt).
package net.minecraft.tags;

public class ItemTags {
}
