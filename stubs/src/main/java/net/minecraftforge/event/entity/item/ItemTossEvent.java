// Stand-in for Forge's ItemTossEvent (host, not rebuilt).
package net.minecraftforge.event.entity.item;

public class ItemTossEvent {
}
