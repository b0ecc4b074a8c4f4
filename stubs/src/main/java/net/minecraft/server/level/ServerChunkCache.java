// Stand-in for Minecraft's ServerChunkCache (host, not rebuilt). Every chunk counts as loaded.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /**
     * Never null, unlike Minecraft.
     */
    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return new LevelChunk(level, chunkX, chunkZ);
    }
}
