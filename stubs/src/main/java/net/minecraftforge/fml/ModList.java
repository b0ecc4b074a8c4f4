// Stand-in for Forge's ModList (host, not rebuilt).
package net.minecraftforge.fml;

public class ModList {
}
