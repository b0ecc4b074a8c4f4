// Stand-in for Minecraft's BlastFurnaceBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

public class BlastFurnaceBlockEntity {
}
