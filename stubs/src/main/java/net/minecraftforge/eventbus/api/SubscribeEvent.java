// Stand-in for Forge's SubscribeEvent (host, not rebuilt).
package net.minecraftforge.eventbus.api;

public @interface SubscribeEvent {
}
