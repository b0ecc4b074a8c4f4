// Stand-in for Minecraft's GameRules (host, not rebuilt).
package net.minecraft.world.level;

public class GameRules {
}
