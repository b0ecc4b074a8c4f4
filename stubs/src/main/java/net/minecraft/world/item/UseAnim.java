// Stand-in for Minecraft's UseAnim (host, not rebuilt).
package net.minecraft.world.item;

public class UseAnim {
}
