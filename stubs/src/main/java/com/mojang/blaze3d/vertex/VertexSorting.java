// Stand-in for Minecraft's VertexSorting (host, not rebuilt).
package com.mojang.blaze3d.vertex;

/** How quads are ordered before drawing. */
public interface VertexSorting {
    VertexSorting f_276633_ = new VertexSorting() {
    };
}
