/*
 * Reports aiming only while the main-hand item is an IGun. In that case either
 * AimKey.AIM_KEY.m_90857_() or the client gun operator's isAim is enough.
 */
package com.cyvirel.zoneinventory.integration.tacz;

import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.input.AimKey;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

final class TaczAimRuntime {
    private TaczAimRuntime() {
    }

    static boolean isAimingOrTrying(LocalPlayer player) {
        ItemStack heldStack = player.m_21205_();
        if (!(heldStack.m_41720_() instanceof IGun)) {
            return false;
        }
        IClientPlayerGunOperator operator = IClientPlayerGunOperator.fromLocalPlayer(player);
        // When fromLocalPlayer returns null, only the key state decides the result.
        return AimKey.AIM_KEY.m_90857_() || (operator != null && operator.isAim());
    }
}
