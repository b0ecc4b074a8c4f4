// Stand-in for Forge's IClientItemExtensions (host, not rebuilt).
package net.minecraftforge.client.extensions.common;

public class IClientItemExtensions {
}
