// Stand-in for Minecraft's IntegratedServer (host, not rebuilt).
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

/** The single-player server running inside the client. */
public class IntegratedServer extends MinecraftServer {
}
