// Stand-in for Minecraft's InteractionResult (host, not rebuilt).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL;
}
