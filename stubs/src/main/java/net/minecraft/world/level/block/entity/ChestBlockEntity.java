// Stand-in for Minecraft's ChestBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

public class ChestBlockEntity {
}
