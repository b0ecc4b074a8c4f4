// Stand-in for Minecraft's AbstractFurnaceBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

public class AbstractFurnaceBlockEntity {
}
