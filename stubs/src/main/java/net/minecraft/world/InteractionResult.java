// Stand-in for Minecraft's InteractionResult (host, not rebuilt).
package net.minecraft.world;

public class InteractionResult {
}
