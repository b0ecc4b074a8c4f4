// Stand-in for Minecraft's SoundEvents (host, not rebuilt).
package net.minecraft.sounds;

public class SoundEvents {
}
