/*
 * Builds a dynamic copy of the PDA item texture whose screen area is drawn from six stacked
 * layers. On first use it loads the base texture into an atlas at three times its size, allocates
 * one image per layer, paints a calibration pattern on the background layer, composites the whole
 * screen and registers the result as a dynamic texture. Callers edit one layer through a Canvas;
 * the rectangle the Canvas touched is recomposited from all layers and only that rectangle is
 * uploaded. The screen is written into the atlas mirrored left to right.
 */
package com.cyvirel.zoneinventory.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public final class PdaScreenTexture {
    /**
     * At scale 3 the screen is 324 by 231 pixels, matching the size of every layer image and the
     * Canvas clipping bounds.
     */
    public static final int TEXTURE_SCALE = 3;
    public static final int SCREEN_X = 0;
    public static final int SCREEN_Y = 0;
    public static final int SCREEN_WIDTH = 108 * TEXTURE_SCALE;
    public static final int SCREEN_HEIGHT = 77 * TEXTURE_SCALE;

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation BASE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("zoneinventory", "textures/item/pda.png");
    /**
     * Filled once during initialize; it stays empty if loading the base texture fails, and
     * editLayer then does nothing.
     */
    private static final Map<Layer, NativeImage> LAYERS = new EnumMap<>(Layer.class);

    private static ResourceLocation dynamicTextureLocation;
    private static DynamicTexture dynamicTexture;
    private static NativeImage atlasImage;
    /**
     * Set before loading starts, so a failed load is not retried and later calls keep using the
     * base texture.
     */
    private static boolean initializationAttempted;
    /**
     * Starts true so that an initial setScreenPowered(true) reports no change and leaves the POWER
     * layer empty.
     */
    private static boolean screenPowered = true;

    private PdaScreenTexture() {
    }

    public static ResourceLocation getTextureLocation() {
        ensureInitialized();
        return dynamicTextureLocation != null ? dynamicTextureLocation : BASE_TEXTURE;
    }

    /**
     * The editor writes into the layer image directly. A recomposite and upload happen only if it
     * changed at least one pixel, and they cover only the dirty rectangle the Canvas recorded.
     */
    public static void editLayer(Layer layer, Consumer<Canvas> editor) {
        ensureInitialized();
        NativeImage layerImage = LAYERS.get(layer);
        if (layerImage == null) {
            return;
        }

        Canvas canvas = new Canvas(layerImage);
        editor.accept(canvas);
        if (canvas.isDirty()) {
            compositeAndUpload(canvas.minX, canvas.minY, canvas.maxX - canvas.minX, canvas.maxY - canvas.minY);
        }
    }

    public static void clearLayer(Layer layer) {
        editLayer(layer, Canvas::clear);
    }

    /**
     * Returns true only when the state actually changes. Switching off covers the whole screen
     * with an opaque fill on the top layer, and switching on clears that layer so the lower layers
     * show again.
     */
    public static boolean setScreenPowered(boolean powered) {
        if (screenPowered == powered) {
            return false;
        }

        screenPowered = powered;
        if (powered) {
            clearLayer(Layer.POWER);
        } else {
            editLayer(Layer.POWER, canvas -> canvas.fillRect(SCREEN_X, SCREEN_Y, SCREEN_WIDTH, SCREEN_HEIGHT, rgba(2, 4, 3, 255)));
        }
        return true;
    }

    /**
     * Packs channels with red in the lowest byte and alpha in the highest, the order NativeImage
     * pixels use; rgba(255, 0, 0, 255) gives 0xFF0000FF.
     */
    public static int rgba(int red, int green, int blue, int alpha) {
        return (alpha << 24) | (blue << 16) | (green << 8) | red;
    }

    private static void ensureInitialized() {
        if (initializationAttempted) {
            return;
        }

        initialize();
    }

    private static void initialize() {
        initializationAttempted = true;
        Minecraft minecraft = Minecraft.m_91087_();

        try (InputStream stream = minecraft.m_91098_().m_215593_(BASE_TEXTURE).m_215507_();
             NativeImage sourceImage = NativeImage.m_85058_(stream)) {
            // The atlas is three times the source size in each direction, so the screen can be
            // drawn at higher resolution than the base texture.
            atlasImage = new NativeImage(
                    sourceImage.m_84982_() * TEXTURE_SCALE,
                    sourceImage.m_85084_() * TEXTURE_SCALE,
                    true
            );
            sourceImage.m_85034_(
                    0,
                    0,
                    sourceImage.m_84982_(),
                    sourceImage.m_85084_(),
                    atlasImage
            );

            // Layers are allocated blank; only BACKGROUND gets content here.
            for (Layer layer : Layer.values()) {
                LAYERS.put(layer, new NativeImage(SCREEN_WIDTH, SCREEN_HEIGHT, true));
            }

            drawCalibrationBackground(LAYERS.get(Layer.BACKGROUND));
            // The first composite covers the full screen so the atlas holds the background before
            // the texture is created and registered.
            compositeRegion(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            dynamicTexture = new DynamicTexture(atlasImage);
            dynamicTexture.m_117985_();
            dynamicTextureLocation = minecraft.m_91097_().m_118490_(
                    "zoneinventory_pda_screen",
                    dynamicTexture
            );
        } catch (IOException exception) {
            LOGGER.error("Unable to create the PDA screen texture", exception);
        }
    }

    /**
     * Skips empty rectangles and the case where initialization failed. The upload position is
     * mirrored to match compositeRegion: x 10 with width 20 becomes texture x 294, covering the
     * atlas columns that screen columns 29 down to 10 were written to.
     */
    private static void compositeAndUpload(int x, int y, int width, int height) {
        if (atlasImage == null || dynamicTextureLocation == null || width <= 0 || height <= 0) {
            return;
        }

        compositeRegion(x, y, width, height);
        // The screen is stored horizontally mirrored in the atlas.
        int textureX = SCREEN_X + SCREEN_WIDTH - x - width;
        int textureY = SCREEN_Y + y;
        Minecraft.m_91087_().m_91097_().m_174784_(dynamicTextureLocation);
        atlasImage.m_85013_(
                0,
                textureX,
                textureY,
                textureX,
                textureY,
                width,
                height,
                false,
                false,
                false,
                false
        );
    }

    /**
     * Clips the rectangle to the screen and blends the layers in enum order for each pixel,
     * starting from transparent, so BACKGROUND is at the bottom and POWER on top.
     */
    private static void compositeRegion(int x, int y, int width, int height) {
        int endX = Math.min(SCREEN_WIDTH, x + width);
        int endY = Math.min(SCREEN_HEIGHT, y + height);

        for (int screenY = Math.max(0, y); screenY < endY; screenY++) {
            for (int screenX = Math.max(0, x); screenX < endX; screenX++) {
                int color = 0;
                for (Layer layer : Layer.values()) {
                    color = blend(color, LAYERS.get(layer).m_84985_(screenX, screenY));
                }
                // Screen column 0 lands in atlas column 323 and column 323 in column 0.
                atlasImage.m_84988_(SCREEN_X + SCREEN_WIDTH - screenX - 1, SCREEN_Y + screenY, color);
            }
        }
    }

    /**
     * Straight-alpha source-over blending. Fully transparent tops return the bottom, and fully
     * opaque tops replace it. A top with alpha 128 over an opaque bottom gives output alpha 128 +
     * 255 * 127 / 255 = 255.
     */
    private static int blend(int bottom, int top) {
        int topAlpha = top >>> 24;
        if (topAlpha == 0) {
            return bottom;
        }
        if (topAlpha == 255) {
            return top;
        }

        int bottomAlpha = bottom >>> 24;
        int inverseTopAlpha = 255 - topAlpha;
        int outputAlpha = topAlpha + (bottomAlpha * inverseTopAlpha / 255);
        if (outputAlpha == 0) {
            return 0;
        }

        int red = compositeChannel(top & 255, bottom & 255, topAlpha, bottomAlpha, inverseTopAlpha, outputAlpha);
        int green = compositeChannel((top >>> 8) & 255, (bottom >>> 8) & 255, topAlpha, bottomAlpha, inverseTopAlpha, outputAlpha);
        int blue = compositeChannel((top >>> 16) & 255, (bottom >>> 16) & 255, topAlpha, bottomAlpha, inverseTopAlpha, outputAlpha);
        return rgba(red, green, blue, outputAlpha);
    }

    private static int compositeChannel(
            int top,
            int bottom,
            int topAlpha,
            int bottomAlpha,
            int inverseTopAlpha,
            int outputAlpha
    ) {
        // Weights each input by its effective alpha, then divides by the output alpha. In the
        // example above, a top value of 255 over a bottom value of 0 gives 32640 / 255 = 128.
        return (top * topAlpha + bottom * bottomAlpha * inverseTopAlpha / 255) / outputAlpha;
    }

    /**
     * Draws a dark fill with 2-pixel grid lines every 16 pixels and a 4-pixel border. It also puts
     * a 10-pixel square in each corner, each a different color, which shows the screen's
     * orientation on the model.
     */
    private static void drawCalibrationBackground(NativeImage image) {
        Canvas canvas = new Canvas(image);
        int background = rgba(7, 14, 13, 255);
        int grid = rgba(17, 42, 36, 255);
        int border = rgba(76, 199, 158, 255);

        canvas.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, background);
        for (int x = 16; x < SCREEN_WIDTH; x += 16) {
            canvas.fillRect(x, 0, 2, SCREEN_HEIGHT, grid);
        }
        for (int y = 16; y < SCREEN_HEIGHT; y += 16) {
            canvas.fillRect(0, y, SCREEN_WIDTH, 2, grid);
        }

        canvas.fillRect(0, 0, SCREEN_WIDTH, 4, border);
        canvas.fillRect(0, SCREEN_HEIGHT - 4, SCREEN_WIDTH, 4, border);
        canvas.fillRect(0, 0, 4, SCREEN_HEIGHT, border);
        canvas.fillRect(SCREEN_WIDTH - 4, 0, 4, SCREEN_HEIGHT, border);

        canvas.fillRect(6, 6, 10, 10, rgba(255, 76, 76, 255));
        canvas.fillRect(SCREEN_WIDTH - 16, 6, 10, 10, rgba(83, 220, 111, 255));
        canvas.fillRect(6, SCREEN_HEIGHT - 16, 10, 10, rgba(75, 135, 255, 255));
        canvas.fillRect(SCREEN_WIDTH - 16, SCREEN_HEIGHT - 16, 10, 10, rgba(255, 205, 72, 255));
    }

    /**
     * Declaration order is the stacking order used by compositeRegion; reordering these changes
     * what covers what.
     */
    public enum Layer {
        BACKGROUND,
        MAP,
        MARKERS,
        UI,
        CURSOR,
        POWER
    }

    /**
     * Wraps one layer image and tracks the bounding box of every pixel it writes, so editLayer can
     * upload just that box.
     */
    public static final class Canvas {
        private final NativeImage image;
        /**
         * The box starts inverted (min at the screen size, max at 0), so isDirty is false until a
         * write grows it.
         */
        private int minX = SCREEN_WIDTH;
        private int minY = SCREEN_HEIGHT;
        private int maxX;
        private int maxY;

        private Canvas(NativeImage image) {
            this.image = image;
        }

        public void clear() {
            fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
        }

        public void clearRect(int x, int y, int width, int height) {
            fillRect(x, y, width, height, 0);
        }

        /**
         * Clips to the screen before filling; a rectangle entirely off-screen or with zero or
         * negative size writes nothing and leaves the box unchanged.
         */
        public void fillRect(int x, int y, int width, int height, int color) {
            int clippedX = Math.max(0, x);
            int clippedY = Math.max(0, y);
            int clippedEndX = Math.min(SCREEN_WIDTH, x + width);
            int clippedEndY = Math.min(SCREEN_HEIGHT, y + height);
            int clippedWidth = clippedEndX - clippedX;
            int clippedHeight = clippedEndY - clippedY;
            if (clippedWidth <= 0 || clippedHeight <= 0) {
                return;
            }

            image.m_84997_(clippedX, clippedY, clippedWidth, clippedHeight, color);
            markDirty(clippedX, clippedY, clippedWidth, clippedHeight);
        }

        public void setPixel(int x, int y, int color) {
            if (x < 0 || y < 0 || x >= SCREEN_WIDTH || y >= SCREEN_HEIGHT) {
                return;
            }

            image.m_84988_(x, y, color);
            markDirty(x, y, 1, 1);
        }

        /**
         * Max values are exclusive ends, so a single pixel at (5, 7) gives a box of 5..6 by 7..8.
         */
        private void markDirty(int x, int y, int width, int height) {
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x + width);
            maxY = Math.max(maxY, y + height);
        }

        private boolean isDirty() {
            return minX < maxX && minY < maxY;
        }
    }
}
