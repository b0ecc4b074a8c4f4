// Stand-in for Minecraft's ArmorMaterials (host, not rebuilt).
package net.minecraft.world.item;

public class ArmorMaterials {
}
