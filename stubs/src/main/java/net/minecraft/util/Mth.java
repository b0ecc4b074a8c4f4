// Stand-in for Minecraft's Mth (host, not rebuilt).
package net.minecraft.util;

public class Mth {
}
