// Stand-in for Minecraft's MilkBucketItem (host, not rebuilt).
package net.minecraft.world.item;

public class MilkBucketItem {
}
