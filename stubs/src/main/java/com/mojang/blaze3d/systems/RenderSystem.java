// Stand-in for Minecraft's RenderSystem (host, not rebuilt).
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
