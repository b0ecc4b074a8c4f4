// Stand-in for Minecraft's BufferUploader (host, not rebuilt).
package com.mojang.blaze3d.vertex;

public class BufferUploader {
}
