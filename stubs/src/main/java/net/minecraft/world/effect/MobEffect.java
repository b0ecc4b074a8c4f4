// Stand-in for Minecraft's MobEffect (host, not rebuilt).
package net.minecraft.world.effect;

public class MobEffect {
}
