// Stand-in for Minecraft's SoundEvent (host, not rebuilt).
package net.minecraft.sounds;

public class SoundEvent {
}
