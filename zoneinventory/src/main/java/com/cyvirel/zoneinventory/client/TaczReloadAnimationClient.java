/*
 * Looks up the client player's main-hand stack and acts only when its item is an IGun whose
 * TimelessAPI gun display is present and has an animation state machine. It then stops the current
 * gun sound, plays the reload sound and fires the "reload" trigger on that state machine.
 */
package com.cyvirel.zoneinventory.client;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.sound.SoundPlayManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/**
 * Triggers the TaCZ reload animation and sound for the gun in the main hand.
 */
public final class TaczReloadAnimationClient {

    private TaczReloadAnimationClient() {
    }

    public static void play() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        ItemStack mainHand = minecraft.f_91074_.m_21205_();
        if (!(mainHand.m_41720_() instanceof IGun gun)) {
            return;
        }

        TimelessAPI.getGunDisplay(mainHand).ifPresent(display -> {
            if (display.getAnimationStateMachine() == null) {
                return;
            }

            SoundPlayManager.stopPlayGunSound();
            // The last argument is true only when the gun's current ammo count is zero or below;
            // e.g. 0 gives true and 5 gives false.
            SoundPlayManager.playReloadSound(
                    minecraft.f_91074_,
                    display,
                    gun.getCurrentAmmoCount(mainHand) <= 0);
            display.getAnimationStateMachine().trigger("reload");
        });
    }
}
