// Stand-in for Minecraft's CreativeModeTabs (host, not rebuilt).
package net.minecraft.world.item;

public class CreativeModeTabs {
}
