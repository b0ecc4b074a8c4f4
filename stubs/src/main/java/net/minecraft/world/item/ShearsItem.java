// Stand-in for Minecraft's ShearsItem (host, not rebuilt).
package net.minecraft.world.item;

public class ShearsItem {
}
