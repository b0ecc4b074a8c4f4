// Stand-in for Minecraft's VertexFormat (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    public enum Mode {
        QUADS
    }

    @Override
    public String toString() {
        return name;
    }
}
