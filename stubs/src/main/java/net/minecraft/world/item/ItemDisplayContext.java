// Stand-in for Minecraft's ItemDisplayContext (host, not rebuilt).
package net.minecraft.world.item;

public class ItemDisplayContext {
}
