// Stand-in for Minecraft's Tesselator (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class Tesselator {
}
