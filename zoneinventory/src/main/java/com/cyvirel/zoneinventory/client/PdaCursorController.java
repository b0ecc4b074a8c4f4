/*
 * Drives the PDA's on-screen cursor while PdaClientState reports cursor control. tick opens a
 * PdaControlScreen when no other screen is shown and closes it when control ends. renderFrame then
 * turns each frame's mouse movement into map panning through PdaMapController and into a cursor
 * drawn on the CURSOR layer of PdaScreenTexture. Cursor position is kept in static fields and is
 * not reset between activations.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.client.render.PdaScreenTexture;
import com.cyvirel.zoneinventory.client.screen.PdaControlScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

public final class PdaCursorController {
    private static final int CURSOR_WIDTH = 7;
    private static final int CURSOR_HEIGHT = 10;
    private static final double CURSOR_SPEED = 0.5;

    private static boolean active;
    private static double lastMouseX;
    private static double lastMouseY;
    /**
     * Start position in screen-texture pixels; the fractional parts keep sub-pixel movement left
     * over from scaled mouse deltas.
     */
    private static double cursorX = 162.0;
    private static double cursorY = 115.5;

    private PdaCursorController() {
    }

    public static void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        // Control requires a player, either no open screen or the PDA control screen, and a bring,
        // focused or return phase.
        boolean shouldBeActive = player != null
                && (minecraft.f_91080_ == null
                || minecraft.f_91080_ instanceof PdaControlScreen)
                && PdaClientState.isCursorControlActive();
        if (!shouldBeActive) {
            deactivate();
            if (minecraft.f_91080_ instanceof PdaControlScreen) {
                minecraft.m_91152_(null);
            }
            return;
        }

        // Opening the screen ends this call; activation happens on the next tick, once the control
        // screen is current.
        if (minecraft.f_91080_ == null) {
            minecraft.m_91152_(new PdaControlScreen());
            return;
        }

        double mouseX = minecraft.f_91067_.m_91589_();
        double mouseY = minecraft.f_91067_.m_91594_();
        // On activation, the current mouse position becomes the baseline, so movement before
        // activation does not jump the cursor.
        if (!active) {
            active = true;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            drawCursor();
        }
    }

    public static void renderFrame(Minecraft minecraft) {
        if (!active || !(minecraft.f_91080_ instanceof PdaControlScreen)) {
            return;
        }

        double mouseX = minecraft.f_91067_.m_91589_();
        double mouseY = minecraft.f_91067_.m_91594_();
        int oldX = getCursorX();
        int oldY = getCursorY();

        // Mouse movement is halved, so moving the mouse 10 units moves the cursor and pans the map
        // by 5.
        double deltaX = (mouseX - lastMouseX) * CURSOR_SPEED;
        double deltaY = (mouseY - lastMouseY) * CURSOR_SPEED;
        PdaMapController.panByPixels(deltaX, deltaY);
        // The cursor's top-left is kept within 0..317 horizontally and 0..221 vertically.
        cursorX = clamp(cursorX + deltaX,
                0.0,
                317.0);
        cursorY = clamp(cursorY + deltaY,
                0.0,
                221.0);

        int newX = getCursorX();
        int newY = getCursorY();
        // Layer edits and the hover update happen only when the rounded pixel position changes;
        // smaller moves still build up in cursorX and cursorY.
        if (oldX != newX || oldY != newY) {
            clearCursorAt(oldX, oldY);
            drawCursor();
            PdaMapController.updateCenterButtonHover();
        }

        lastMouseX = mouseX;
        lastMouseY = mouseY;
    }

    public static int getCursorX() {
        return (int) Math.round(cursorX);
    }

    public static int getCursorY() {
        return (int) Math.round(cursorY);
    }

    public static boolean isActive() {
        return active;
    }

    private static void deactivate() {
        if (!active) {
            return;
        }

        // Erases the cursor before control ends, so it does not stay on the texture.
        clearCursorAt(getCursorX(), getCursorY());
        active = false;
    }

    private static void drawCursor() {
        int cursorLeft = getCursorX();
        int cursorTop = getCursorY();
        int outline = PdaScreenTexture.rgba(3, 8, 7, 255);
        int foreground = PdaScreenTexture.rgba(222, 255, 242, 255);
        PdaScreenTexture.editLayer(PdaScreenTexture.Layer.CURSOR, canvas -> {
            for (int y = 0; y < CURSOR_HEIGHT; y++) {
                // The row width grows by one every two rows, from 2 up to 6 pixels, giving an
                // arrow shape. Each row has an outline and, from width 3 on, a lighter inside one
                // pixel in from each edge.
                int width = Math.min(6, (y / 2) + 2);
                canvas.fillRect(cursorLeft, cursorTop + y, width, 1, outline);
                if (width > 2) {
                    canvas.fillRect(cursorLeft + 1, cursorTop + y, width - 2, 1, foreground);
                }
            }
        });
    }

    private static void clearCursorAt(int x, int y) {
        // Clears the full 7 by 10 box, which covers the at most 6-pixel-wide arrow.
        PdaScreenTexture.editLayer(PdaScreenTexture.Layer.CURSOR,
                canvas -> canvas.clearRect(x, y, CURSOR_WIDTH, CURSOR_HEIGHT));
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
