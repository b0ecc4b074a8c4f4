// Stand-in for Forge's PlayerEvent (host, not rebuilt).
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
}
