// Stand-in for Minecraft's ClientLevel (host, not rebuilt).
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** The client's copy of the world. Every chunk counts as received unless a test drops it. */
public class ClientLevel extends Level {
    private final Set<Long> droppedChunks = new HashSet<>();

    public ClientLevel() {
        super(true);
    }

    /** hasChunk: whether the client holds the chunk. */
    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return !droppedChunks.contains(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    // Stand-in-internal: the client has not received (or has unloaded) the chunk.
    public void dropChunk(int chunkX, int chunkZ) {
        droppedChunks.add(ChunkPos.m_45589_(chunkX, chunkZ));
    }
}
