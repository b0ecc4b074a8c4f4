// Stand-in for Forge's BlockEvent (host, not rebuilt).
package net.minecraftforge.event.level;

public class BlockEvent {
}
