// Stand-in for Minecraft's PauseScreen (host, not rebuilt).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The game menu opened by Escape (with or without its buttons). */
public class PauseScreen extends Screen {
    /**
     * No buttons are added here, unlike the game's menu.
     */
    public PauseScreen(boolean showPauseMenu) {
        super(Component.m_237115_(showPauseMenu ? "menu.game" : "menu.paused"));
    }
}
