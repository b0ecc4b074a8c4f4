// Stand-in for Minecraft's DefaultVertexFormat (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex");
}
