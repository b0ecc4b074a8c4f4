// Stand-in for Forge's PlayerInteractEvent (host, not rebuilt).
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent {
}
