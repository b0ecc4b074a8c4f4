// Stand-in for Forge's ModConfigEvent (host, not rebuilt).
package net.minecraftforge.fml.event.config;

public class ModConfigEvent {
}
