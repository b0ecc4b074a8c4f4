// Stand-in for Minecraft's RegistryAccess (host, not rebuilt). Passed to recipe results; holds nothing here.
package net.minecraft.core;

public class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
}
