// Stand-in for Minecraft's MobEffectInstance (host, not rebuilt).
package net.minecraft.world.effect;

public class MobEffectInstance {
}
