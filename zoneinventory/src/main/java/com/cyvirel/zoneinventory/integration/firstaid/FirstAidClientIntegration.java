package com.cyvirel.zoneinventory.integration.firstaid;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Optional client-side First Aid gateway, dispatches to the actual integration only when First Aid is
 * installed, so screens never reference First Aid classes directly and remain safe without it.
 */
public final class FirstAidClientIntegration {
    /**
     * Static utility; not instantiable.
     */
    private FirstAidClientIntegration() {
    }

    public static boolean isAvailable() {
        return ModList.get().isLoaded("firstaid");
    }

    /**
     * Returns the fallback when First Aid is absent or there is no player, without loading any
     * First Aid class.
     */
    public static float getHealthRatio(final Player player, final float fallback) {
        if (!isAvailable() || player == null) {
            return fallback;
        }
        return FirstAidClientRuntime.getHealthRatio(player, fallback);
    }

    /**
     * Returns the screen unchanged when First Aid is absent or the screen is null.
     */
    public static Screen replaceHealthScreen(final Screen screen) {
        if (!isAvailable() || screen == null) {
            return screen;
        }
        return FirstAidClientRuntime.replaceHealthScreen(screen);
    }

    /**
     * Draws nothing when First Aid is absent.
     */
    public static void drawBodyHealth(final GuiGraphics graphics, final int x, final int y, final float scale,
            final int mouseX, final int mouseY, final boolean renderTooltips) {
        if (!isAvailable()) {
            return;
        }
        FirstAidClientRuntime.drawBodyHealth(graphics, x, y, scale, mouseX, mouseY, renderTooltips);
    }
}
