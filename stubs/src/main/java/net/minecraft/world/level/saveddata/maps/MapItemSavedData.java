// Stand-in for Minecraft's MapItemSavedData (host, not rebuilt).
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {
}
