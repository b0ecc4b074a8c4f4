// Stand-in for Minecraft's SmokerBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

public class SmokerBlockEntity {
}
