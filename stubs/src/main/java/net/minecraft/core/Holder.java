// Stand-in for Minecraft's Holder (host, not rebuilt).
package net.minecraft.core;

public class Holder {
}
