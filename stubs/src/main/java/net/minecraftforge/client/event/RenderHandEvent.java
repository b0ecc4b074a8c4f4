// Stand-in for Forge's RenderHandEvent (host, not rebuilt).
package net.minecraftforge.client.event;

public class RenderHandEvent {
}
