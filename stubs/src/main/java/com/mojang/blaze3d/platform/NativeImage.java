// Stand-in for Minecraft's NativeImage (host, not rebuilt).
package com.mojang.blaze3d.platform;

public class NativeImage {
}
