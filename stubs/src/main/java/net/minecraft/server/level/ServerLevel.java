// Stand-in for Minecraft's ServerLevel (host, not rebuilt).
package net.minecraft.server.level;

public class ServerLevel {
}
