// Stand-in for Minecraft's NonNullList (host, not rebuilt).
package net.minecraft.core;

public class NonNullList {
}
