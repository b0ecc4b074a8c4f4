// Stand-in for Minecraft's VertexSorting (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class VertexSorting {
}
