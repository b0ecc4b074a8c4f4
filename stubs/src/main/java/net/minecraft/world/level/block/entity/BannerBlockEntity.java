// Stand-in for Minecraft's BannerBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

public class BannerBlockEntity {
}
