// Stand-in for Minecraft's Lighting (host, not rebuilt).
package com.mojang.blaze3d.platform;

public class Lighting {
}
