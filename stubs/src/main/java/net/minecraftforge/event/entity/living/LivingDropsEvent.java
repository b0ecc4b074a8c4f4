// Stand-in for Forge's LivingDropsEvent (host, not rebuilt).
package net.minecraftforge.event.entity.living;

public class LivingDropsEvent {
}
