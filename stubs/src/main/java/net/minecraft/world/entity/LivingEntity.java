// Stand-in for Minecraft's LivingEntity (host, not rebuilt).
package net.minecraft.world.entity;

public class LivingEntity {
}
