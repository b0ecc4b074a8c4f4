// Stand-in for Minecraft's ChunkPos (host, not rebuilt).
package net.minecraft.world.level;

public class ChunkPos {
}
