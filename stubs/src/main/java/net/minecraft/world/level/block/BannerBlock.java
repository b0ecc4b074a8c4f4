// Stand-in for Minecraft's BannerBlock (host, not rebuilt).
package net.minecraft.world.level.block;

public class BannerBlock {
}
