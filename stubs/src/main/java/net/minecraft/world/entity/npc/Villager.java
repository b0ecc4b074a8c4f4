// Stand-in for Minecraft's Villager (host, not rebuilt).
package net.minecraft.world.entity.npc;

public class Villager {
}
