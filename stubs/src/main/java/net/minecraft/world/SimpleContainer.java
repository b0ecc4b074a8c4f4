// Stand-in for Minecraft's SimpleContainer (host, not rebuilt).
package net.minecraft.world;

public class SimpleContainer {
}
