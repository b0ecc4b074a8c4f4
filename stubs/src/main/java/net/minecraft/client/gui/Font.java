// Stand-in for Minecraft's Font (host, not rebuilt).
package net.minecraft.client.gui;

/** The GUI font: every character is 6 px wide and a line is 9 px high. */
public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;
    public final int f_92715_ = 9;
    public final int f_92720_ = 9;

    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }
}
