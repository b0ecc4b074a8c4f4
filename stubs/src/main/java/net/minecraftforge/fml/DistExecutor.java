// Stand-in for Forge's DistExecutor (host, not rebuilt).
package net.minecraftforge.fml;

public class DistExecutor {
}
