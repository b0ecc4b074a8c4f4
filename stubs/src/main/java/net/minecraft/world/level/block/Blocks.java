// Stand-in for Minecraft's Blocks (host, not rebuilt).
package net.minecraft.world.level.block;

public class Blocks {
}
