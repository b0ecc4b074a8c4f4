// Stand-in for Minecraft's ArmorMaterial (host, not rebuilt).
package net.minecraft.world.item;

public class ArmorMaterial {
}
