// Stand-in for Forge's AttackEntityEvent (host, not rebuilt).
package net.minecraftforge.event.entity.player;

public class AttackEntityEvent {
}
