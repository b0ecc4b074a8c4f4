/*
 * Routes health queries and drawing to one of two wound-system integrations. The FirstAid
 * integration is chosen whenever its isAvailable() is true, and the LSO integration otherwise,
 * except that replaceHealthScreen always goes to FirstAid.
 */
package com.cyvirel.zoneinventory.integration;

import com.cyvirel.zoneinventory.integration.firstaid.FirstAidClientIntegration;
import com.cyvirel.zoneinventory.integration.lso.LsoBodyHealthClientIntegration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

/**
 * Module-agnostic client accessor for supported body-specific wound systems.
 */
public final class BodyHealthClientIntegration {
    private BodyHealthClientIntegration() {
    }

    public static boolean isAvailable() {
        return FirstAidClientIntegration.isAvailable()
                || LsoBodyHealthClientIntegration.isAvailable();
    }

    /**
     * When FirstAid is unavailable, the LSO integration is called whether or not it reports itself
     * available; fallback is passed through unchanged.
     */
    public static float getHealthRatio(Player player, float fallback) {
        return FirstAidClientIntegration.isAvailable()
                ? FirstAidClientIntegration.getHealthRatio(player, fallback)
                : LsoBodyHealthClientIntegration.getHealthRatio(player, fallback);
    }

    /**
     * Only the FirstAid integration is consulted, and this method does not check isAvailable()
     * first.
     */
    public static Screen replaceHealthScreen(Screen screen) {
        return FirstAidClientIntegration.replaceHealthScreen(screen);
    }

    /**
     * Uses the same choice as getHealthRatio and passes every argument through unchanged.
     */
    public static void drawBodyHealth(GuiGraphics graphics, int x, int y, float scale,
                                      int mouseX, int mouseY, boolean tooltips) {
        if (FirstAidClientIntegration.isAvailable()) {
            FirstAidClientIntegration.drawBodyHealth(graphics, x, y, scale, mouseX, mouseY, tooltips);
        } else {
            LsoBodyHealthClientIntegration.drawBodyHealth(graphics, x, y, scale, mouseX, mouseY, tooltips);
        }
    }
}
