// Stand-in for Minecraft's VertexConsumer (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
}
