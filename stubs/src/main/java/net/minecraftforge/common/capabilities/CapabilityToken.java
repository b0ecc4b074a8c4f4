// Stand-in for Forge's CapabilityToken (host, not rebuilt).
package net.minecraftforge.common.capabilities;

public class CapabilityToken {
}
