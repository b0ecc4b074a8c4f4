// Stand-in for Forge's LogicalSide (host, not rebuilt).
package net.minecraftforge.fml;

public class LogicalSide {
}
