// Stand-in for Minecraft's ClientLevel (host, not rebuilt).
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
