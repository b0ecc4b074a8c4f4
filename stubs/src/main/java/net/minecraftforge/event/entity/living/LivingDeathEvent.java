// Stand-in for Forge's LivingDeathEvent (host, not rebuilt).
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent {
}
