// Stand-in for Minecraft's BannerItem (host, not rebuilt).
package net.minecraft.world.item;

public class BannerItem {
}
