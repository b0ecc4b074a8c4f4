// Stand-in for Forge's RegisterCapabilitiesEvent (host, not rebuilt).
package net.minecraftforge.common.capabilities;

public class RegisterCapabilitiesEvent {
}
