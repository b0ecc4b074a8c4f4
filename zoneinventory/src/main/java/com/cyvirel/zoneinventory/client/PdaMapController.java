/*
 * Keeps a per-dimension cache of chunk surface colors and paints it into the map layer of the PDA
 * screen texture, with a player marker and a center-on-player button on separate layers. When the
 * player or level is gone, tick calls PdaMapStorage.flushQueuedAsync once. It clears every cache
 * when the storage context changes. While the PDA is visible, it redraws on a level change, on
 * player movement while following, or on a timer. renderFrame repaints between ticks when panDirty
 * is set, which happens after a pan, zoom, recenter or finished disk load, or when the followed
 * position moves. Each pixel's color comes from an in-memory tile, from scanning the chunk live,
 * or from region data requested asynchronously through PdaMapStorage, whose callback merges tiles
 * and sets panDirty. All state is static, so the client has one shared map view.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.client.render.PdaScreenTexture;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

public final class PdaMapController {
    /**
     * Blocks covered by one screen pixel; lower indexes zoom in, so index 0 shows an eighth of a
     * block per pixel and the default index 3 shows one block per pixel.
     */
    private static final double[] ZOOM_LEVELS = { 1.0 / 8.0, 1.0 / 4.0, 1.0 / 2.0, 1.0D };
    private static final int DEFAULT_ZOOM_INDEX = 3;
    /**
     * Setting ticksSinceMapRefresh to this value forces the timed redraw on the next visible tick.
     */
    private static final int MAP_REFRESH_TICKS = 100;
    /**
     * While following, tick redraws once the player is this many blocks from the center on either
     * axis; for example, center X 10 redraws at X 14 or 6 but not at 13.
     */
    private static final int MAP_MOVE_REFRESH_BLOCKS = 4;
    private static final int MARKER_RADIUS = 4;
    private static final int CENTER_BUTTON_SIZE = 12;
    private static final int CENTER_BUTTON_X = 288;
    private static final int CENTER_BUTTON_Y = 8;
    /**
     * Cap on chunk tiles held per dimension, each tile an array of 256 colors.
     */
    private static final int MAX_MEMORY_TILES = 8192;
    /**
     * All four maps are keyed by dimension; tile and KNOWN_DISK_TILES entries use packed chunk
     * keys, and the two region sets use packed keys of 32 by 32 chunk regions.
     */
    private static final Map<ResourceKey<Level>, Map<Long, int[]>> EXPLORED_COLORS = new HashMap<>();
    private static final Map<ResourceKey<Level>, java.util.Set<Long>> LOADED_DISK_REGIONS = new HashMap<>();
    private static final Map<ResourceKey<Level>, java.util.Set<Long>> PENDING_DISK_REGIONS = new HashMap<>();
    private static final Map<ResourceKey<Level>, java.util.Set<Long>> KNOWN_DISK_TILES = new HashMap<>();

    private static int mapCenterX;
    private static int mapCenterZ;
    private static int ticksSinceMapRefresh = MAP_REFRESH_TICKS;
    private static ClientLevel renderedLevel;
    /**
     * -1 means no marker is currently drawn on the markers layer.
     */
    private static int previousMarkerX = -1;
    private static int previousMarkerY = -1;
    private static boolean followingPlayer = true;
    private static boolean dragging;
    /**
     * Set by pan, zoom, recenter and finished disk loads; only renderFrame consumes and resets it.
     */
    private static boolean panDirty;
    private static int zoomIndex = DEFAULT_ZOOM_INDEX;
    private static boolean clientWorldActive;
    private static boolean uiInitialized;
    private static boolean centerButtonHovered;

    private PdaMapController() {}

    /**
     * The storage check and cache clearing run before the visibility check, so a context change
     * empties the caches even while the PDA is hidden.
     */
    public static void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        ClientLevel level = minecraft.f_91073_;
        if (player == null || level == null) {
            // clientWorldActive makes the flush happen once per departure rather than on every
            // tick without a world.
            if (clientWorldActive) {
                PdaMapStorage.flushQueuedAsync();
                clientWorldActive = false;
            }
            renderedLevel = null;
            return;
        }

        clientWorldActive = true;
        ensureUiInitialized();

        // A true result means every cached tile, region and pending request belongs to the old
        // context; clearing PENDING_DISK_REGIONS also makes in-flight callbacks discard their
        // results.
        if (PdaMapStorage.updateContext(minecraft)) {
            EXPLORED_COLORS.clear();
            LOADED_DISK_REGIONS.clear();
            PENDING_DISK_REGIONS.clear();
            KNOWN_DISK_TILES.clear();
            renderedLevel = null;
        }

        if (!PdaClientState.isVisible()) {
            return;
        }

        int playerX = Mth.m_14107_(player.m_20185_());
        int playerZ = Mth.m_14107_(player.m_20189_());

        // The counter only advances while the PDA is visible.
        ticksSinceMapRefresh++;
        // Only one branch runs per tick; a new level also returns to follow mode, while the timed
        // refresh keeps a panned center.
        if (renderedLevel != level) {
            followingPlayer = true;
            renderMap(level, playerX, playerZ);
        } else if (followingPlayer && (Math.abs(playerX - mapCenterX) >= MAP_MOVE_REFRESH_BLOCKS
                || Math.abs(playerZ - mapCenterZ) >= MAP_MOVE_REFRESH_BLOCKS)) {
            renderMap(level, playerX, playerZ);
        } else if (ticksSinceMapRefresh >= MAP_REFRESH_TICKS) {
            renderMap(level, followingPlayer ? playerX : mapCenterX, followingPlayer ? playerZ : mapCenterZ);
        }
        updatePlayerMarker(player);
    }

    /**
     * Repaints from the blended position visualPlayerX and visualPlayerZ, and returns early unless
     * panDirty is set or, while following, that position differs from the current center.
     */
    public static void renderFrame(Minecraft minecraft) {
        if (!PdaClientState.isVisible() || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        int visualPlayerX = Mth.m_14107_(Mth.m_14139_(minecraft.m_91296_(), minecraft.f_91074_.f_19854_, minecraft.f_91074_.m_20185_()));
        int visualPlayerZ = Mth.m_14107_(Mth.m_14139_(minecraft.m_91296_(), minecraft.f_91074_.f_19856_, minecraft.f_91074_.m_20189_()));
        boolean followPositionChanged = followingPlayer && (visualPlayerX != mapCenterX || visualPlayerZ != mapCenterZ);

        if (!panDirty && !followPositionChanged) {
            return;
        }
        renderMap(minecraft.f_91073_, followingPlayer ? visualPlayerX : mapCenterX, followingPlayer ? visualPlayerZ : mapCenterZ);
        updatePlayerMarker(minecraft.f_91074_);
        // Cleared only after a repaint, so a flag set while the PDA is hidden waits until it is
        // shown.
        panDirty = false;
    }

    /**
     * Colors all 256 columns row by row at index z * 16 + x, stores the array in the memory cache
     * and passes the same array to PdaMapStorage.save.
     */
    private static void scanChunk(ClientLevel level, int chunkX, int chunkZ) {
        if (!level.m_7232_(chunkX, chunkZ)) {
            return;
        }
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        int startX = chunkX << 4;
        int startZ = chunkZ << 4;
        int[] chunkColors = new int[256];
        for (int localZ = 0; localZ < 16; localZ++) {
            for (int localX = 0; localX < 16; localX++) {
                chunkColors[localZ * 16 + localX] = sampleLoadedColor(level, position, startX + localX, startZ + localZ);
            }
        }
        long chunkKey = ChunkPos.m_45589_(chunkX, chunkZ);
        memoryTiles(level.m_46472_()).put(chunkKey, chunkColors);
        PdaMapStorage.save(Minecraft.m_91087_(), level.m_46472_(), chunkX, chunkZ, chunkColors);
    }

    /**
     * Public entry for capturing a chunk from outside; unlike scanChunk it also returns on a null
     * level.
     */
    public static void captureChunk(ClientLevel level, int chunkX, int chunkZ) {
        if (level == null || !level.m_7232_(chunkX, chunkZ)) {
            return;
        }
        scanChunk(level, chunkX, chunkZ);
    }

    /**
     * Records the center and level, restarts the refresh timer and requests disk regions for the
     * view before repainting every pixel of the 324 by 231 map layer.
     */
    private static void renderMap(ClientLevel level, int centerX, int centerZ) {
        mapCenterX = centerX;
        mapCenterZ = centerZ;
        renderedLevel = level;
        ticksSinceMapRefresh = 0;
        requestVisibleDiskRegions(level, centerX, centerZ);

        PdaScreenTexture.editLayer(PdaScreenTexture.Layer.MAP, canvas -> {
        for (int screenY = 0; screenY < 231; screenY++) {
            // Row 115 and column 162 map to the center; at zoom 1/8 the left edge lies 162 * 0.125
            // = 20.25 blocks west of centerX, so the full width spans 40.5 blocks.
            int worldZ = Mth.m_14107_(centerZ + (screenY - 115) * getBlocksPerPixel());
            for (int screenX = 0; screenX < 324; screenX++) {
                int worldX = Mth.m_14107_(centerX + (screenX - 162) * getBlocksPerPixel());
                canvas.setPixel(screenX, screenY, getMapColor(level, worldX, worldZ));
            }
        }
        });

        // The repaint does not draw the marker, so the layer and the sentinel are reset; tick and
        // renderFrame call updatePlayerMarker right after.
        PdaScreenTexture.clearLayer(PdaScreenTexture.Layer.MARKERS);
        previousMarkerX = -1;
        previousMarkerY = -1;
    }

    private static void requestVisibleDiskRegions(ClientLevel level, int centerX, int centerZ) {
        double blocksPerPixel = getBlocksPerPixel();
        int minWorldX = Mth.m_14107_(centerX - 162 * blocksPerPixel);
        int maxWorldX = Mth.m_14107_(centerX + 162 * blocksPerPixel);
        int minWorldZ = Mth.m_14107_(centerZ - 115.5 * blocksPerPixel);
        int maxWorldZ = Mth.m_14107_(centerZ + 115.5 * blocksPerPixel);
        final int regionBlockSize = 512;
        // Example at one block per pixel with centerX 0: X runs from -162 to 162, and floorDiv by
        // 512 gives regions -1 and 0, so two region columns are checked.
        int minRegionX = Math.floorDiv(minWorldX, regionBlockSize);
        int maxRegionX = Math.floorDiv(maxWorldX, regionBlockSize);
        int minRegionZ = Math.floorDiv(minWorldZ, regionBlockSize);
        int maxRegionZ = Math.floorDiv(maxWorldZ, regionBlockSize);
        ResourceKey<Level> dimension = level.m_46472_();
        java.util.Set<Long> loadedRegions = LOADED_DISK_REGIONS.computeIfAbsent(dimension, ignored -> new java.util.HashSet<>());
        java.util.Set<Long> pendingRegions = PENDING_DISK_REGIONS.computeIfAbsent(dimension, ignored -> new java.util.HashSet<>());
        for (int regionZ = minRegionZ; regionZ <= maxRegionZ; regionZ++) {
            for (int regionX = minRegionX; regionX <= maxRegionX; regionX++) {
                long regionKey = ChunkPos.m_45589_(regionX, regionZ);
                // pendingRegions.add returns false for a region already in flight, so each region
                // has at most one outstanding request.
                if (loadedRegions.contains(regionKey) || !pendingRegions.add(regionKey)) {
                    continue;
                }
                requestDiskRegion(dimension, regionKey, regionX, regionZ);
            }
        }
    }

    /**
     * Resolves one pixel from the memory tile, else a scanChunk call when level.m_7232_ allows it,
     * else a dark fallback; a disk request for the chunk's region may start along the way.
     */
    private static int getMapColor(ClientLevel level, int worldX, int worldZ) {
        Map<Long, int[]> explored = memoryTiles(level.m_46472_());
        int chunkX = worldX >> 4;
        int chunkZ = worldZ >> 4;
        long chunkKey = ChunkPos.m_45589_(chunkX, chunkZ);
        // Example: worldX -1 and worldZ 17 give chunk (-1, 1), index (17 & 15) * 16 + (-1 & 15) =
        // 31, and region X floorDiv(-1, 32) = -1 with region Z 0.
        int colorIndex = (worldZ & 15) * 16 + (worldX & 15);
        int[] cachedChunk = explored.get(chunkKey);
        java.util.Set<Long> loadedRegions = LOADED_DISK_REGIONS.computeIfAbsent(level.m_46472_(), ignored -> new java.util.HashSet<>());
        java.util.Set<Long> pendingRegions = PENDING_DISK_REGIONS.computeIfAbsent(level.m_46472_(), ignored -> new java.util.HashSet<>());
        java.util.Set<Long> knownDiskTiles = KNOWN_DISK_TILES.computeIfAbsent(level.m_46472_(), ignored -> new java.util.HashSet<>());
        int regionX = Math.floorDiv(chunkX, 32);
        int regionZ = Math.floorDiv(chunkZ, 32);
        long regionKey = ChunkPos.m_45589_(regionX, regionZ);
        // A chunk known to be on disk but evicted from memory triggers a reload of its region.
        if (cachedChunk == null && (!loadedRegions.contains(regionKey) || knownDiskTiles.contains(chunkKey))
                && pendingRegions.add(regionKey)) {
            requestDiskRegion(level.m_46472_(), regionKey, regionX, regionZ);
        }
        if (cachedChunk == null && level.m_7232_(chunkX, chunkZ)) {
            scanChunk(level, chunkX, chunkZ);
            // scanChunk writes into the memory cache, so the new array is read back from there.
            cachedChunk = explored.get(chunkKey);
        }
        if (cachedChunk != null) {
            return cachedChunk[colorIndex];
        }
        // Shown for chunks neither cached nor scannable; a disk load may replace it on a later
        // repaint.
        return PdaScreenTexture.rgba(4, 8, 11, 255);
    }

    private static void requestDiskRegion(ResourceKey<Level> dimension, long regionKey, int regionX, int regionZ) {
        // The pending set is read before the asynchronous load so the callback can detect that it
        // was replaced in the meantime.
        java.util.Set<Long> requestPending = PENDING_DISK_REGIONS.get(dimension);
        PdaMapStorage.loadRegionAsync(Minecraft.m_91087_(), dimension, regionX, regionZ, tiles -> {
            java.util.Set<Long> pending = PENDING_DISK_REGIONS.computeIfAbsent(dimension, ignored -> new java.util.HashSet<>());
            // A missing pending entry, or a pending set replaced since the request, means the
            // request was dropped, for example by the context-change clear in tick, so stale
            // results from an old world or save are discarded here.
            boolean requestStillActive = pending == requestPending && pending.remove(regionKey);
            if (!requestStillActive) {
                return;
            }
            // Marks the region done and records which chunks came from disk so getMapColor can
            // reload them after eviction. putIfAbsent keeps chunks scanned since the request.
            LOADED_DISK_REGIONS.computeIfAbsent(dimension, ignored -> new java.util.HashSet<>()).add(regionKey);
            KNOWN_DISK_TILES.computeIfAbsent(dimension, ignored -> new java.util.HashSet<>()).addAll(tiles.keySet());
            Map<Long, int[]> memory = memoryTiles(dimension);
            tiles.forEach(memory::putIfAbsent);
            // Forces both the timed refresh in tick and a repaint in renderFrame so the loaded
            // tiles appear.
            ticksSinceMapRefresh = MAP_REFRESH_TICKS;
            panDirty = true;
        });
    }

    // Access-ordered map that evicts the least recently used chunk beyond the limit.
    private static Map<Long, int[]> memoryTiles(ResourceKey<Level> dimension) {
        // 128 and 0.75 are only initial hash settings; true selects access order, so each get in
        // getMapColor also refreshes a chunk's place.
        return EXPLORED_COLORS.computeIfAbsent(dimension, ignored -> new LinkedHashMap<Long, int[]>(128, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, int[]> eldest) {
                return size() > MAX_MEMORY_TILES;
            }
        });
    }

    /**
     * Walks down from one below the heightmap value to the bound from m_141937_ and returns the
     * first map color that is not MapColor.f_283808_, at normal brightness; otherwise it returns a
     * fixed dark color.
     */
    private static int sampleLoadedColor(ClientLevel level, BlockPos.MutableBlockPos position, int worldX, int worldZ) {
        int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, worldX, worldZ) - 1;
        for (int y = surfaceY; y >= level.m_141937_(); y--) {
            position.m_122178_(worldX, y, worldZ);
            MapColor mapColor = level.m_8055_(position).m_284242_(level, position);
            if (mapColor != MapColor.f_283808_) {
                return mapColor.m_284280_(MapColor.Brightness.NORMAL);
            }
        }
        return PdaScreenTexture.rgba(11, 16, 17, 255);
    }

    /**
     * While following, the marker sits at the view center 162, 115; otherwise the player's offset
     * is scaled to pixels, so 10 blocks east at half a block per pixel gives X 162 + 20 = 182.
     */
    private static void updatePlayerMarker(LocalPlayer player) {
        int markerX = followingPlayer ? 162
                : 162 + Mth.m_14107_((player.m_20185_() - mapCenterX) / getBlocksPerPixel());
        int markerY = followingPlayer ? 115
                : 115 + Mth.m_14107_((player.m_20189_() - mapCenterZ) / getBlocksPerPixel());
        // Keeps the 9 by 9 marker area inside the layer, so valid centers are X 4 to 319 and Y 4
        // to 226; outside that range the old marker is erased and none is drawn.
        if (markerX < MARKER_RADIUS || markerY < MARKER_RADIUS
                || markerX >= 324 - MARKER_RADIUS
                || markerY >= 231 - MARKER_RADIUS) {
            if (previousMarkerX >= 0) {
                clearMarker(previousMarkerX, previousMarkerY);
                previousMarkerX = -1;
                previousMarkerY = -1;
            }
            return;
        }
        if (markerX == previousMarkerX && markerY == previousMarkerY) {
            return;
        }
        if (previousMarkerX >= 0) {
            clearMarker(previousMarkerX, previousMarkerY);
        }
        drawMarker(markerX, markerY);
        previousMarkerX = markerX;
        previousMarkerY = markerY;
    }

    public static void setDragging(boolean active) {
        dragging = active;
    }

    public static boolean isDragging() {
        return dragging;
    }

    /**
     * Ignored unless a drag is active, and any pan leaves follow mode. Deltas are rounded to whole
     * blocks, so at 1/8 block per pixel a 3-pixel step gives 0.375, which rounds to 0 and does not
     * move the center, while 4 pixels move it one block.
     */
    public static void panByPixels(double deltaX, double deltaY) {
        if (!dragging) {
            return;
        }
        followingPlayer = false;
        mapCenterX -= (int) Math.round(deltaX * getBlocksPerPixel());
        mapCenterZ -= (int) Math.round(deltaY * getBlocksPerPixel());
        panDirty = true;
    }

    /**
     * Positive scroll asks for the next lower index, meaning fewer blocks per pixel; Mth.m_14045_
     * keeps the result within ZOOM_LEVELS, and an unchanged index returns without a redraw.
     */
    public static void changeZoom(double scrollDelta) {
        if (scrollDelta == 0.0) {
            return;
        }
        int nextZoomIndex = Mth.m_14045_(zoomIndex + (scrollDelta > 0.0 ? -1 : 1), 0, ZOOM_LEVELS.length - 1);
        if (nextZoomIndex == zoomIndex) {
            return;
        }
        zoomIndex = nextZoomIndex;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            // Emptying the loaded set makes the next render request every visible region again,
            // while putIfAbsent in the callback leaves existing tiles alone.
            LOADED_DISK_REGIONS.computeIfAbsent(minecraft.f_91073_.m_46472_(), ignored -> new java.util.HashSet<>()).clear();
        }
        ticksSinceMapRefresh = MAP_REFRESH_TICKS;
        panDirty = true;
    }

    private static double getBlocksPerPixel() {
        return ZOOM_LEVELS[zoomIndex];
    }

    /**
     * Snaps the center to the player at once; the repaint follows in the next renderFrame through
     * panDirty.
     */
    public static void centerOnPlayer() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        followingPlayer = true;
        mapCenterX = Mth.m_14107_(minecraft.f_91074_.m_20185_());
        mapCenterZ = Mth.m_14107_(minecraft.f_91074_.m_20189_());
        ticksSinceMapRefresh = MAP_REFRESH_TICKS;
        panDirty = true;
    }

    /**
     * Hit test in screen-texture pixels covering X 288 to 299 and Y 8 to 19.
     */
    public static boolean isCenterButtonHovered() {
        int cursorX = PdaCursorController.getCursorX();
        int cursorY = PdaCursorController.getCursorY();
        return cursorX >= CENTER_BUTTON_X && cursorX < CENTER_BUTTON_X + CENTER_BUTTON_SIZE
                && cursorY >= CENTER_BUTTON_Y && cursorY < CENTER_BUTTON_Y + CENTER_BUTTON_SIZE;
    }

    /**
     * The UI layer is edited only when the hover state flips.
     */
    public static void updateCenterButtonHover() {
        boolean hovered = isCenterButtonHovered();
        if (hovered == centerButtonHovered) {
            return;
        }
        centerButtonHovered = hovered;
        PdaScreenTexture.editLayer(PdaScreenTexture.Layer.UI, canvas -> drawCenterButtonUi(canvas, hovered));
    }

    /**
     * Draws the unhovered button once, on the first tick that has a world.
     */
    private static void ensureUiInitialized() {
        if (uiInitialized) {
            return;
        }
        uiInitialized = true;
        PdaScreenTexture.editLayer(PdaScreenTexture.Layer.UI, canvas -> drawCenterButtonUi(canvas, false));
    }

    /**
     * Both areas are cleared first so an unhovered redraw removes an old tooltip. Width is 4 *
     * scale pixels per character plus 6: the 16 characters of CENTER ON PLAYER give 134, placing
     * the tooltip at X 150, four pixels left of the button, and the 15-character Russian text
     * gives 126 at X 158.
     */
    private static void drawCenterButtonUi(PdaScreenTexture.Canvas canvas, boolean hovered) {
        // Every letter in both strings has a bitmap in tinyGlyph.
        String tooltip = Minecraft.m_91087_().m_91102_().m_264236_().equals("ru_ru")
                ? "ЦЕНТР НА ИГРОКЕ" : "CENTER ON PLAYER";
        int textScale = 2;
        int tooltipWidth = tooltip.length() * 4 * textScale + 6;
        int tooltipX = CENTER_BUTTON_X - tooltipWidth - 4;
        int tooltipY = 9;
        int tooltipHeight = 14;
        canvas.clearRect(tooltipX, tooltipY, tooltipWidth, tooltipHeight);
        canvas.clearRect(CENTER_BUTTON_X, CENTER_BUTTON_Y, CENTER_BUTTON_SIZE, CENTER_BUTTON_SIZE);

        // The border color brightens on hover and also frames the tooltip.
        int border = PdaScreenTexture.rgba(hovered ? 103 : 60, hovered ? 218 : 137, hovered ? 174 : 111, 255);
        int background = PdaScreenTexture.rgba(7, 21, 18, 230);
        int icon = PdaScreenTexture.rgba(197, 239, 220, 255);
        canvas.fillRect(CENTER_BUTTON_X, CENTER_BUTTON_Y, CENTER_BUTTON_SIZE, CENTER_BUTTON_SIZE, border);
        canvas.fillRect(CENTER_BUTTON_X + 1, CENTER_BUTTON_Y + 1, CENTER_BUTTON_SIZE - 2, CENTER_BUTTON_SIZE - 2, background);
        canvas.fillRect(CENTER_BUTTON_X + 5, CENTER_BUTTON_Y + 2, 2, 2, icon);
        canvas.fillRect(CENTER_BUTTON_X + 4, CENTER_BUTTON_Y + 5, 4, 3, icon);
        canvas.fillRect(CENTER_BUTTON_X + 3, CENTER_BUTTON_Y + 5, 1, 3, icon);
        canvas.fillRect(CENTER_BUTTON_X + 8, CENTER_BUTTON_Y + 5, 1, 3, icon);
        canvas.fillRect(CENTER_BUTTON_X + 4, CENTER_BUTTON_Y + 8, 1, 2, icon);
        canvas.fillRect(CENTER_BUTTON_X + 7, CENTER_BUTTON_Y + 8, 1, 2, icon);

        if (hovered) {
            canvas.fillRect(tooltipX, tooltipY, tooltipWidth, tooltipHeight, border);
            canvas.fillRect(tooltipX + 1, tooltipY + 1, tooltipWidth - 2, tooltipHeight - 2, background);
            drawTinyText(canvas, tooltip, tooltipX + 2, tooltipY + 2, icon, textScale);
        }
    }

    /**
     * Each glyph row uses its low three bits with bit 2 leftmost, and every set bit fills a scale
     * by scale square; row value 5 (binary 101) fills columns 0 and 2. Advancing by 4 * scale
     * leaves one empty column between characters.
     */
    private static void drawTinyText(PdaScreenTexture.Canvas canvas, String text, int x, int y, int color, int scale) {
        int cursorX = x;
        for (int index = 0; index < text.length(); index++) {
            int[] glyph = tinyGlyph(text.charAt(index));
            for (int row = 0; row < glyph.length; row++) {
                for (int column = 0; column < 3; column++) {
                    if ((glyph[row] & (1 << (2 - column))) != 0) {
                        canvas.fillRect(cursorX + column * scale, y + row * scale, scale, scale, color);
                    }
                }
            }
            cursorX += 4 * scale;
        }
    }

    // 3x5 bitmap glyphs, one row per entry, most significant bit on the left.
    private static int[] tinyGlyph(char character) {
        // Cyrillic letters that share a Latin shape reuse its bitmap; any other character, space
        // included, gets an all-zero glyph that only advances the cursor.
        return switch (character) {
            case 'C' -> new int[] { 7, 4, 4, 4, 7 };
            case 'E', 'Е' -> new int[] { 7, 4, 6, 4, 7 };
            case 'G', 'Г' -> new int[] { 7, 4, 4, 4, 4 };
            case 'L' -> new int[] { 4, 4, 4, 4, 7 };
            case 'N', 'Н', 'И' -> new int[] { 5, 5, 7, 5, 5 };
            case 'O', 'О' -> new int[] { 7, 5, 5, 5, 7 };
            case 'P', 'Р' -> new int[] { 6, 5, 6, 4, 4 };
            case 'R' -> new int[] { 6, 5, 6, 5, 5 };
            case 'T', 'Т' -> new int[] { 7, 2, 2, 2, 2 };
            case 'A', 'А' -> new int[] { 2, 5, 7, 5, 5 };
            case 'K', 'К' -> new int[] { 5, 6, 4, 6, 5 };
            case 'Y' -> new int[] { 5, 5, 2, 2, 2 };
            case 'Ц' -> new int[] { 5, 5, 5, 7, 1 };
            case 'В' -> new int[] { 6, 5, 6, 5, 6 };
            default -> new int[] { 0, 0, 0, 0, 0 };
        };
    }

    /**
     * Clears a 9 by 9 square (2 * MARKER_RADIUS + 1), which covers the 7-pixel cross drawn by
     * drawMarker.
     */
    private static void clearMarker(int centerX, int centerY) {
        PdaScreenTexture.editLayer(PdaScreenTexture.Layer.MARKERS, canvas -> canvas.clearRect(
                centerX - MARKER_RADIUS,
                centerY - MARKER_RADIUS,
                MARKER_RADIUS * 2 + 1,
                MARKER_RADIUS * 2 + 1));
    }

    /**
     * Paints a 7-pixel outline cross, then a 5-pixel purple cross inside it, centered on the given
     * pixel.
     */
    private static void drawMarker(int centerX, int centerY) {
        PdaScreenTexture.editLayer(PdaScreenTexture.Layer.MARKERS, canvas -> {
            int outline = PdaScreenTexture.rgba(24, 8, 35, 255);
            int purple = PdaScreenTexture.rgba(187, 87, 255, 255);
            canvas.fillRect(centerX - 1, centerY - 3, 3, 7, outline);
            canvas.fillRect(centerX - 3, centerY - 1, 7, 3, outline);
            canvas.fillRect(centerX, centerY - 2, 1, 5, purple);
            canvas.fillRect(centerX - 2, centerY, 5, 1, purple);
        });
    }
}
