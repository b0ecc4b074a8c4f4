// Stand-in for Minecraft's LogUtils (host, not rebuilt).
package com.mojang.logging;

public class LogUtils {
}
