// Stand-in for Minecraft's Registries (host, not rebuilt).
package net.minecraft.core.registries;

public class Registries {
}
