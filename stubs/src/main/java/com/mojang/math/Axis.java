// Stand-in for Minecraft's Axis (host, not rebuilt).
package com.mojang.math;

public class Axis {
}
