// Stand-in for Forge's AttachCapabilitiesEvent (host, not rebuilt).
package net.minecraftforge.event;

public class AttachCapabilitiesEvent {
}
