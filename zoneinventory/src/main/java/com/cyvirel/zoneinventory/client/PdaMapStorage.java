/*
 * Keeps a 16×16 color tile per chunk on disk, grouped into region files of 32×32 chunks with one
 * fixed-size record per chunk. save only queues a copy in PENDING_WRITES. A single background
 * thread writes one region's queued records each second, and flushQueuedAsync or the shutdown hook
 * writes all of them. loadRegionAsync reads a region on that same thread, lays any still-queued
 * tiles over what the file holds, and hands the map back through minecraft.execute. Every path
 * sits under a per-world directory set by updateContext, which loadRegionAsync and save both call
 * before resolving a file.
 */
package com.cyvirel.zoneinventory.client;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

final class PdaMapStorage {
    /**
     * Chunks per region side, so a region file holds 32 × 32 = 1024 records, ordered by z and then
     * by x.
     */
    static final int REGION_SIZE = 32;

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int TILE_PIXELS = 16 * 16;
    private static final int TILE_MAGIC = 0x5044414D;
    // Each record is the magic int followed by one int per tile pixel.
    private static final int RECORD_BYTES = 4 + TILE_PIXELS * 4;
    /**
     * One daemon thread runs every read, scheduled flush and queued flush, so they never overlap
     * on the files, and the thread does not keep the JVM alive.
     */
    private static final ScheduledExecutorService IO_EXECUTOR = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "ZoneInventory-PDA-Map-IO");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, PendingWrite> PENDING_WRITES = new LinkedHashMap<>();

    private static String contextId;
    private static Path contextDirectory;

    static {
        IO_EXECUTOR.scheduleAtFixedRate(PdaMapStorage::flushOne, 1L, 1L, TimeUnit.SECONDS);
        Runtime.getRuntime().addShutdownHook(new Thread(PdaMapStorage::flushAll, "ZoneInventory-PDA-Map-Shutdown"));
    }

    private PdaMapStorage() {
    }

    /**
     * Returns true only when the resolved id differs from the current one. The folder name is the
     * name-based UUID of the id's UTF-8 bytes, which gives a fixed-length name whatever the id
     * contains, and the same id maps to the same folder every session.
     */
    static boolean updateContext(Minecraft minecraft) {
        String nextContextId = resolveContextId(minecraft);
        if (nextContextId.equals(contextId)) {
            return false;
        }

        contextId = nextContextId;
        contextDirectory = minecraft.f_91069_.toPath()
                .resolve("zoneinventory")
                .resolve("pda_maps")
                .resolve(UUID.nameUUIDFromBytes(nextContextId.getBytes(StandardCharsets.UTF_8)).toString());
        return true;
    }

    static void loadRegionAsync(Minecraft minecraft, ResourceKey<Level> dimension, int regionX, int regionZ, Consumer<Map<Long, int[]>> resultConsumer) {
        updateContext(minecraft);
        // The path is resolved here on the caller's thread, so a later context change does not
        // redirect this read.
        Path regionFile = regionFile(dimension, regionX, regionZ);
        IO_EXECUTOR.execute(() -> {
            Map<Long, int[]> result = readRegion(regionFile, regionX, regionZ);
            // Queued tiles are newer than the file, so they overwrite any tile read from disk for
            // the same chunk.
            mergePendingRegionWrites(result, regionFile, regionX, regionZ);
            minecraft.execute(() -> resultConsumer.accept(result));
        });
    }

    private static void mergePendingRegionWrites(Map<Long, int[]> tiles, Path regionFile, int regionX, int regionZ) {
        synchronized (PENDING_WRITES) {
            for (PendingWrite write : PENDING_WRITES.values()) {
                if (!write.file().equals(regionFile)) {
                    continue;
                }
                // Recovers the chunk from the byte offset. Offset 34952 is record 34952 / 1028 =
                // 34, which gives localX = 34 % 32 = 2 and localZ = 34 / 32 = 1.
                int recordIndex = (int) (write.offset() / RECORD_BYTES);
                int localX = recordIndex % REGION_SIZE;
                int localZ = recordIndex / REGION_SIZE;
                int chunkX = regionX * REGION_SIZE + localX;
                int chunkZ = regionZ * REGION_SIZE + localZ;
                // A clone goes into the result, so edits to the result cannot change the queued
                // colors.
                tiles.put(ChunkPos.m_45589_(chunkX, chunkZ), write.colors().clone());
            }
        }
    }

    static void save(Minecraft minecraft, ResourceKey<Level> dimension, int chunkX, int chunkZ, int[] colors) {
        // Arrays of any other length are dropped without a message, since a record holds exactly
        // 256 ints.
        if (colors.length != TILE_PIXELS) {
            return;
        }

        updateContext(minecraft);
        // floorDiv keeps negative chunks in the right region: chunk -1 lies in region -1, not 0.
        int regionX = Math.floorDiv(chunkX, REGION_SIZE);
        int regionZ = Math.floorDiv(chunkZ, REGION_SIZE);
        Path file = regionFile(dimension, regionX, regionZ);
        long offset = recordOffset(chunkX, chunkZ);
        // The colors are cloned, so the caller may reuse its array after save returns.
        PendingWrite write = new PendingWrite(file, offset, colors.clone());
        synchronized (PENDING_WRITES) {
            PENDING_WRITES.put(file + ":" + offset, write);
        }
    }

    static void flushQueuedAsync() {
        IO_EXECUTOR.execute(PdaMapStorage::flushAll);
    }

    private static Map<Long, int[]> readRegion(Path regionFile, int regionX, int regionZ) {
        Map<Long, int[]> tiles = new HashMap<>();
        // A region that was never written yields an empty map.
        if (!Files.isRegularFile(regionFile)) {
            return tiles;
        }

        try (RandomAccessFile file = new RandomAccessFile(regionFile.toFile(), "r")) {
            for (int localZ = 0; localZ < REGION_SIZE; localZ++) {
                for (int localX = 0; localX < REGION_SIZE; localX++) {
                    long offset = (localZ * REGION_SIZE + localX) * (long) RECORD_BYTES;
                    // Records past the end of the file are skipped, because the file only extends
                    // as far as the furthest record written.
                    if (file.length() < offset + RECORD_BYTES) {
                        continue;
                    }
                    file.seek(offset);
                    // A record whose first int is not TILE_MAGIC is treated as absent.
                    if (file.readInt() != TILE_MAGIC) {
                        continue;
                    }
                    int[] colors = new int[TILE_PIXELS];
                    for (int index = 0; index < TILE_PIXELS; index++) {
                        colors[index] = file.readInt();
                    }
                    int chunkX = regionX * REGION_SIZE + localX;
                    int chunkZ = regionZ * REGION_SIZE + localZ;
                    tiles.put(ChunkPos.m_45589_(chunkX, chunkZ), colors);
                }
            }
        } catch (IOException exception) {
            // After a read error, the tiles read before it are still returned.
            LOGGER.warn("Unable to read PDA map region {}", regionFile, exception);
        }

        return tiles;
    }

    private static void flushOne() {
        List<PendingWrite> writes = takeNextRegionWrites();
        if (writes.isEmpty()) {
            return;
        }
        writeRegionBatch(writes);
    }

    private static void flushAll() {
        while (true) {
            List<PendingWrite> writes = takeNextRegionWrites();
            if (writes.isEmpty()) {
                return;
            }
            writeRegionBatch(writes);
        }
    }

    /**
     * Takes the file of the front entry and removes every queued entry for that file under the
     * lock. Each batch therefore touches one region file, and saves made during the write join a
     * later batch.
     */
    private static List<PendingWrite> takeNextRegionWrites() {
        synchronized (PENDING_WRITES) {
            if (PENDING_WRITES.isEmpty()) {
                return List.of();
            }
            Path regionFile = PENDING_WRITES.values().iterator().next().file();
            List<PendingWrite> writes = new ArrayList<>();
            PENDING_WRITES.entrySet().removeIf(entry -> {
                if (!entry.getValue().file().equals(regionFile)) {
                    return false;
                }
                writes.add(entry.getValue());
                return true;
            });
            return writes;
        }
    }

    private static void writeRegionBatch(List<PendingWrite> writes) {
        if (writes.isEmpty()) {
            return;
        }
        Path regionFile = writes.get(0).file();
        try {
            // Parent folders are created first because the per-world directory may not exist yet.
            Files.createDirectories(regionFile.getParent());
            // "rw" creates the file if it is missing, and seeking past its end lets each record
            // land at its fixed slot.
            try (RandomAccessFile file = new RandomAccessFile(regionFile.toFile(), "rw")) {
                for (PendingWrite write : writes) {
                    file.seek(write.offset());
                    file.writeInt(TILE_MAGIC);
                    for (int color : write.colors()) {
                        file.writeInt(color);
                    }
                }
            }
        } catch (IOException exception) {
            // A failed batch is logged and is not queued again.
            LOGGER.warn("Unable to write PDA map region {}", regionFile, exception);
        }
    }

    private static Path regionFile(ResourceKey<Level> dimension, int regionX, int regionZ) {
        // The path is contextDirectory / m_135827_ / m_135815_ of the dimension's m_135782_ /
        // r.<regionX>.<regionZ>.pdamap, for example r.-1.0.pdamap for chunk (-1, 5).
        // contextDirectory must already be set by updateContext.
        return contextDirectory
                .resolve(dimension.m_135782_().m_135827_())
                .resolve(dimension.m_135782_().m_135815_())
                .resolve("r." + regionX + "." + regionZ + ".pdamap");
    }

    private static long recordOffset(int chunkX, int chunkZ) {
        // floorMod keeps local indices in 0..31. Chunk (-1, 33) gives localX 31 and localZ 1, so
        // the offset is (1 × 32 + 31) × 1028 = 64764.
        int localX = Math.floorMod(chunkX, REGION_SIZE);
        int localZ = Math.floorMod(chunkZ, REGION_SIZE);
        return (localZ * REGION_SIZE + localX) * (long) RECORD_BYTES;
    }

    private static String resolveContextId(Minecraft minecraft) {
        // The checks run in order and the first match wins. Every case that matches none of them
        // shares "unknown" and so shares one folder.
        if (minecraft.m_91091_() && minecraft.m_91092_() != null) {
            return "singleplayer:" + minecraft.m_91092_().m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
        }
        if (minecraft.m_91089_() != null) {
            return "multiplayer:" + minecraft.m_91089_().f_105363_;
        }
        if (minecraft.m_91403_() != null) {
            return "connection:" + minecraft.m_91403_().m_104910_().m_129523_();
        }
        return "unknown";
    }

    /**
     * One queued record: the region file, the byte offset of the chunk's record in that file, and
     * the 256 colors to write.
     */
    private record PendingWrite(Path file, long offset, int[] colors) {
    }
}
