// Stand-in for Forge's EntityItemPickupEvent (host, not rebuilt).
package net.minecraftforge.event.entity.player;

public class EntityItemPickupEvent {
}
