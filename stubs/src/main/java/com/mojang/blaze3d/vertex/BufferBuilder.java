// Stand-in for Minecraft's BufferBuilder (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
}
