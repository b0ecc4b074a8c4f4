// Stand-in for Minecraft's ItemEntity (host, not rebuilt).
package net.minecraft.world.entity.item;

public class ItemEntity {
}
