// Stand-in for Forge's LogicalSide (host, not rebuilt).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
