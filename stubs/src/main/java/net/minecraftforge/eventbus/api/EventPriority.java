// Stand-in for Forge's EventPriority (host, not rebuilt).
package net.minecraftforge.eventbus.api;

public class EventPriority {
}
