// Stand-in for Forge's Mod (host, not rebuilt).
package net.minecraftforge.fml.common;

public @interface Mod {
}
