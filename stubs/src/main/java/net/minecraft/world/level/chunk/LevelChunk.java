// Stand-in for Minecraft's LevelChunk (host, not rebuilt).
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
