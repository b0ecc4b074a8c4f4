// Stand-in for Minecraft's ServerPlayer (host, not rebuilt).
package net.minecraft.server.level;

public class ServerPlayer {
}
