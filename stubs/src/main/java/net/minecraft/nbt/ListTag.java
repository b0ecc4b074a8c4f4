// Stand-in for Minecraft's ListTag (host, not rebuilt).
package net.minecraft.nbt;

public class ListTag {
}
