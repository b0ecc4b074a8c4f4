// Stand-in for Forge's MinecraftForge (host, not rebuilt).
package net.minecraftforge.common;

public class MinecraftForge {
}
