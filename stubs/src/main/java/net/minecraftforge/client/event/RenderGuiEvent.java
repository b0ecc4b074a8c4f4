// Stand-in for Forge's RenderGuiEvent (host, not rebuilt).
package net.minecraftforge.client.event;

public class RenderGuiEvent {
}
