// Stand-in for Minecraft's FormattedCharSequence (host, not rebuilt).
package net.minecraft.util;

/** A line of display text ready for drawing. */
public final class FormattedCharSequence {
    private final String text;

    public FormattedCharSequence(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
