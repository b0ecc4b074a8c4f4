// Stand-in for Forge's CapabilityManager (host, not rebuilt).
package net.minecraftforge.common.capabilities;

public class CapabilityManager {
}
