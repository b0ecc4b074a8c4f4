// Stand-in for Minecraft's MapColor (host, not rebuilt).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0);
    // Stand-in-internal default color of solid blocks.
    public static final MapColor STONE = new MapColor(0x707070);

    public final int col;

    public MapColor(int col) {
        this.col = col;
    }

    // Shaded color packed ABGR (red in the low byte), as map textures use it.
    public int m_284280_(Brightness brightness) {
        int r = (col >> 16 & 0xFF) * brightness.modifier / 255;
        int g = (col >> 8 & 0xFF) * brightness.modifier / 255;
        int b = (col & 0xFF) * brightness.modifier / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        /**
         * Minecraft also has LOW, HIGH and LOWEST shades.
         */
        NORMAL(220);

        final int modifier;

        Brightness(int modifier) {
            this.modifier = modifier;
        }
    }
}
