// Stand-in for Minecraft's LevelResource (host, not rebuilt).
package net.minecraft.world.level.storage;

public class LevelResource {
}
