// Stand-in for Minecraft's CompoundTag (host, not rebuilt).
package net.minecraft.nbt;

public class CompoundTag {
}
