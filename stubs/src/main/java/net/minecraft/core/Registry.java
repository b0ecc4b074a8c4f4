// Stand-in for Minecraft's Registry (host, not rebuilt). Only a type for registry keys here.
package net.minecraft.core;

public interface Registry<T> {
}
