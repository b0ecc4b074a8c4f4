// Stand-in for Minecraft's BlockPos (host, not rebuilt).
package net.minecraft.core;

public class BlockPos {
}
