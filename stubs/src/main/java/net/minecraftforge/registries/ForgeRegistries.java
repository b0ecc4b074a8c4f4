// Stand-in for Forge's ForgeRegistries (host, not rebuilt).
package net.minecraftforge.registries;

public class ForgeRegistries {
}
