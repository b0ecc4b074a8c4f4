// Stand-in for Minecraft's BarrelBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

public class BarrelBlockEntity {
}
