// Stand-in for Forge's RenderGuiOverlayEvent (host, not rebuilt).
package net.minecraftforge.client.event;

public class RenderGuiOverlayEvent {
}
