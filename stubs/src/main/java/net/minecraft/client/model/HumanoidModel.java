// Stand-in for Minecraft's HumanoidModel (host, not rebuilt).
package net.minecraft.client.model;

public class HumanoidModel {
}
