// Stand-in for Minecraft's Component (host, not rebuilt).
package net.minecraft.network.chat;

public class Component {
}
