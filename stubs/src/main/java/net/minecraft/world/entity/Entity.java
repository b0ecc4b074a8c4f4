// Stand-in for Minecraft's Entity (host, not rebuilt).
package net.minecraft.world.entity;

public class Entity {
}
