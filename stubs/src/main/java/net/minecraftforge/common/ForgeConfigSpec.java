// Stand-in for Forge's ForgeConfigSpec (host, not rebuilt).
package net.minecraftforge.common;

public class ForgeConfigSpec {
}
