// Stand-in for Forge's ItemTooltipEvent (host, not rebuilt).
package net.minecraftforge.event.entity.player;

public class ItemTooltipEvent {
}
