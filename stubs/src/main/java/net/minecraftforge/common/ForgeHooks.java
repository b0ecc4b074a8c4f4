// Stand-in for Forge's ForgeHooks (host, not rebuilt).
package net.minecraftforge.common;

public class ForgeHooks {
}
