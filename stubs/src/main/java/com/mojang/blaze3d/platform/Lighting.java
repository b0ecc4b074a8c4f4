// Stand-in for Minecraft's Lighting (host, not rebuilt).
package com.mojang.blaze3d.platform;

/** GUI item lighting setups; no GL here, so they do nothing. */
public class Lighting {
    public static void m_84930_() {
    }

    public static void m_84931_() {
    }
}
