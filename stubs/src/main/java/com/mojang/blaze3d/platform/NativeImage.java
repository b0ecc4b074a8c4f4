// Stand-in for Minecraft's NativeImage (host, not rebuilt).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** An image held in an int array, one ABGR value per pixel (red in the low byte). */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * The clear flag is ignored: Java zeroes the array, while Minecraft leaves memory
     * uninitialised without it.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Reads a PNG (or any format ImageIO knows). */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Unreadable image");
        }
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) {
                int argb = image.getRGB(x, y);
                result.pixels[y * result.width + x] = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
            }
        }
        return result;
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int m_84985_(int x, int y) {
        check(x, y);
        return pixels[y * width + x];
    }

    public void m_84988_(int x, int y, int abgr) {
        check(x, y);
        pixels[y * width + x] = abgr;
    }

    public void m_84997_(int x, int y, int w, int h, int abgr) {
        for (int row = y; row < y + h; row++) {
            for (int column = x; column < x + w; column++) {
                m_84988_(column, row, abgr);
            }
        }
    }

    /** Scales the given region of this image onto the whole of {@code target} (nearest pixel). */
    public void m_85034_(int x, int y, int w, int h, NativeImage target) {
        for (int row = 0; row < target.height; row++) {
            for (int column = 0; column < target.width; column++) {
                target.pixels[row * target.width + column] =
                        m_84985_(x + column * w / target.width, y + row * h / target.height);
            }
        }
    }

    /** Upload to the GPU: nothing to do here. */
    public void m_85013_(int level, int xOffset, int yOffset, int skipPixels, int skipRows, int w, int h,
                         boolean blur, boolean clamp, boolean mipmap, boolean autoClose) {
    }

    private void check(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
    }

    /**
     * Frees nothing here; Minecraft releases the native memory.
     */
    @Override
    public void close() {
    }
}
