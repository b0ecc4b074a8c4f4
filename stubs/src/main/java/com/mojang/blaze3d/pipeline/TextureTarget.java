// Stand-in for Minecraft's TextureTarget (host, not rebuilt).
package com.mojang.blaze3d.pipeline;

public class TextureTarget {
}
