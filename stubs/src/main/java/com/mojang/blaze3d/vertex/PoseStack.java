// Stand-in for Minecraft's PoseStack (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
