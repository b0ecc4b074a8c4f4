// Stand-in for Minecraft's LevelChunk (host, not rebuilt). A view of one 16x16 column of a level.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private final int chunkX;
    private final int chunkZ;

    public LevelChunk(Level level, int chunkX, int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public ChunkPos m_7697_() {
        return new ChunkPos(chunkX, chunkZ);
    }

    /**
     * Returns a fresh filtered copy, so edits change nothing; Minecraft returns the chunk's own
     * live map.
     */
    public Map<BlockPos, BlockEntity> m_62954_() {
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        level.blockEntities().forEach((pos, blockEntity) -> {
            if (pos.m_123341_() >> 4 == chunkX && pos.m_123343_() >> 4 == chunkZ) {
                inChunk.put(pos, blockEntity);
            }
        });
        return inChunk;
    }
}
