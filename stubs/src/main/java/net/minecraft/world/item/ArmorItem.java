// Stand-in for Minecraft's ArmorItem (host, not rebuilt).
package net.minecraft.world.item;

public class ArmorItem {
}
