// Stand-in for Minecraft's NbtUtils (host, not rebuilt).
package net.minecraft.nbt;

public class NbtUtils {
}
