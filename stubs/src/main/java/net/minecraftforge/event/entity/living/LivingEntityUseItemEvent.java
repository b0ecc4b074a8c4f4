// Stand-in for Forge's LivingEntityUseItemEvent (host, not rebuilt).
package net.minecraftforge.event.entity.living;

public class LivingEntityUseItemEvent {
}
