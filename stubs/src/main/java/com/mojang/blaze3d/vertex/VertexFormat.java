// Stand-in for Minecraft's VertexFormat (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
}
