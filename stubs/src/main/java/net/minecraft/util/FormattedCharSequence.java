// Stand-in for Minecraft's FormattedCharSequence (host, not rebuilt).
package net.minecraft.util;

public class FormattedCharSequence {
}
