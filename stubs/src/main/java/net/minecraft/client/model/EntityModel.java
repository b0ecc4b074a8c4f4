// Stand-in for Minecraft's EntityModel (host, not rebuilt).
package net.minecraft.client.model;

public class EntityModel {
}
