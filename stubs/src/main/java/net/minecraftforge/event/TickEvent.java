// Stand-in for Forge's TickEvent (host, not rebuilt).
package net.minecraftforge.event;

public class TickEvent {
}
