// Stand-in for Minecraft's AbstractVillager (host, not rebuilt).
package net.minecraft.world.entity.npc;

public class AbstractVillager {
}
