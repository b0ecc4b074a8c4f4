/*
 * Screen shown over the game while the PDA is in use. It draws nothing, does not pause, and
 * disables the cursor. Movement key presses and releases set their mappings directly, so the
 * player keeps moving. The PDA key toggles the PDA and Escape opens the pause menu. Mouse buttons
 * and the scroll wheel drive PdaMapController for dragging, centring and zoom. Setup and teardown
 * switch the cursor mode and the movement mappings' conflict context as a pair, so each undoes the
 * other.
 */
package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.ClientKeyMappings;
import com.cyvirel.zoneinventory.client.PdaClientState;
import com.cyvirel.zoneinventory.client.PdaMapController;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public final class PdaControlScreen extends Screen {
    public PdaControlScreen() {
        super(Component.m_237119_());
    }

    @Override
    protected void m_7856_() {
        // The cursor is disabled at the window level as well as grabbed, so mouse motion keeps
        // turning the view while this screen is open.
        GLFW.glfwSetInputMode(this.f_96541_.m_91268_().m_85439_(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);
        this.f_96541_.f_91067_.m_91599_();
        // Movement keys are in-game keys, off while any screen is open; universal while this one
        // is, so the keys passed through move the player.
        this.setMovementContext(KeyConflictContext.UNIVERSAL);
    }

    @Override
    public void m_7861_() {
        // Ends any drag in progress so the map stops panning once the screen goes, then restores
        // the normal cursor and the in-game context.
        PdaMapController.setDragging(false);
        GLFW.glfwSetInputMode(this.f_96541_.m_91268_().m_85439_(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
        this.setMovementContext(KeyConflictContext.IN_GAME);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running behind this screen.
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape replaces this screen with a pause screen rather than only closing it.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.f_96541_.m_91152_(new PauseScreen(true));
            return true;
        }
        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        // Checked before movement keys, so the PDA key never acts as movement.
        if (ClientKeyMappings.PDA.isActiveAndMatches(key)) {
            PdaClientState.toggle();
            return true;
        }
        // Movement keys are held down here and released in the key-release handler; any other key
        // goes to the default Screen handling.
        if (this.setMovementKey(key, true)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        if (this.setMovementKey(key, false)) {
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Right button brings the PDA closer. Left centres on the player when the centre button is
        // hovered, otherwise it starts a drag that the left release ends. Middle centres. Every
        // click is reported as handled.
        if (button == 1) {
            PdaClientState.bringCloser();
        } else if (button == 0) {
            if (PdaMapController.isCenterButtonHovered()) {
                PdaMapController.centerOnPlayer();
            } else {
                PdaMapController.setDragging(true);
            }
        } else if (button == 2) {
            PdaMapController.centerOnPlayer();
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            PdaMapController.setDragging(false);
        }
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        PdaMapController.changeZoom(scrollDelta);
        return true;
    }

    /**
     * Stops at the first mapping that matches, so a key sets at most one mapping.
     */
    private boolean setMovementKey(InputConstants.Key key, boolean down) {
        return setKey(this.f_96541_.f_91066_.f_92085_, key, down)
                || setKey(this.f_96541_.f_91066_.f_92087_, key, down)
                || setKey(this.f_96541_.f_91066_.f_92086_, key, down)
                || setKey(this.f_96541_.f_91066_.f_92088_, key, down)
                || setKey(this.f_96541_.f_91066_.f_92089_, key, down)
                || setKey(this.f_96541_.f_91066_.f_92090_, key, down)
                || setKey(this.f_96541_.f_91066_.f_92091_, key, down);
    }

    private void setMovementContext(KeyConflictContext context) {
        for (KeyMapping mapping : new KeyMapping[] {this.f_96541_.f_91066_.f_92085_, this.f_96541_.f_91066_.f_92087_,
                this.f_96541_.f_91066_.f_92086_, this.f_96541_.f_91066_.f_92088_, this.f_96541_.f_91066_.f_92089_,
                this.f_96541_.f_91066_.f_92090_, this.f_96541_.f_91066_.f_92091_}) {
            mapping.setKeyConflictContext(context);
        }
    }

    private static boolean setKey(KeyMapping mapping, InputConstants.Key key, boolean down) {
        // isActiveAndMatches follows the conflict context, which is why setMovementContext
        // switches these mappings to UNIVERSAL while the screen is open.
        if (!mapping.isActiveAndMatches(key)) {
            return false;
        }
        mapping.m_7249_(down);
        return true;
    }
}
