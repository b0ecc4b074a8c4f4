// Stand-in for Minecraft's InventoryScreen (host, not rebuilt).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The vanilla player inventory screen the game's inventory key opens; a plain screen here. */
public class InventoryScreen extends Screen {
    /**
     * The player is ignored here; no inventory menu is built, unlike the game.
     */
    public InventoryScreen(Player player) {
        super(Component.m_237115_("container.crafting"));
    }

    /** Draws an entity looking towards the mouse; drawing does nothing here. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY,
                                 LivingEntity entity) {
    }
}
