// Stand-in for Minecraft's VillagerProfession (host, not rebuilt).
package net.minecraft.world.entity.npc;

public record VillagerProfession(String f_35600_) {
}
