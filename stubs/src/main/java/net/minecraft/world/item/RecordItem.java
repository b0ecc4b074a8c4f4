// Stand-in for Minecraft's RecordItem (host, not rebuilt).
package net.minecraft.world.item;

public class RecordItem {
}
