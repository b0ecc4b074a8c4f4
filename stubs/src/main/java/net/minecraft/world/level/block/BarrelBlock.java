// Stand-in for Minecraft's BarrelBlock (host, not rebuilt).
package net.minecraft.world.level.block;

public class BarrelBlock {
}
