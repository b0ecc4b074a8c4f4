// Stand-in for Minecraft's Player (host, not rebuilt).
package net.minecraft.world.entity.player;

public class Player {
}
