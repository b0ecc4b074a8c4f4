// Stand-in for Minecraft's ArmorStandItem (host, not rebuilt).
package net.minecraft.world.item;

public class ArmorStandItem {
}
