// Stand-in for Forge's RenderPlayerEvent (host, not rebuilt).
package net.minecraftforge.client.event;

public class RenderPlayerEvent {
}
