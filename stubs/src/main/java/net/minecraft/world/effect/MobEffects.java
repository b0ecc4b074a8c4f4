// Stand-in for Minecraft's MobEffects (host, not rebuilt).
package net.minecraft.world.effect;

public class MobEffects {
}
