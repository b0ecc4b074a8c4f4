// Stand-in for Minecraft's Vec3 (host, not rebuilt).
package net.minecraft.world.phys;

public class Vec3 {
}
