// Stand-in for Forge's Capability (host, not rebuilt).
package net.minecraftforge.common.capabilities;

public class Capability {
}
