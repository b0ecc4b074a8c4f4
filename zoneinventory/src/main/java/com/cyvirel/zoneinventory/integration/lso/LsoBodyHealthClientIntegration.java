/*
 * Puts the body-health features of the mod with id legendarysurvivaloverhaul behind a loaded
 * check. When the mod is absent, callers can still ask for a health ratio or a body drawing. Calls
 * reach LsoBodyHealthClientRuntime only when the mod is loaded.
 */
package com.cyvirel.zoneinventory.integration.lso;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class LsoBodyHealthClientIntegration {
    private LsoBodyHealthClientIntegration() {}

    public static boolean isAvailable() {
        return ModList.get().isLoaded("legendarysurvivaloverhaul");
    }

    public static float getHealthRatio(Player player, float fallback) {
        // Returns fallback unchanged when the mod is missing or player is null.
        return isAvailable() && player != null ? LsoBodyHealthClientRuntime.getHealthRatio(player, fallback) : fallback;
    }

    public static void drawBodyHealth(GuiGraphics graphics, int x, int y, float scale, int mouseX, int mouseY,
                                      boolean tooltips) {
        if (isAvailable()) {
            LsoBodyHealthClientRuntime.drawBodyHealth(graphics, x, y, scale, mouseX, mouseY, tooltips);
        }
    }
}
