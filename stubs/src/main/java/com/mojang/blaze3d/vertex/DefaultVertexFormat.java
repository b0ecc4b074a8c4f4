// Stand-in for Minecraft's DefaultVertexFormat (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
}
