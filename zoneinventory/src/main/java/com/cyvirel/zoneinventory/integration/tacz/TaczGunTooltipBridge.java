/*
 * Adds two tooltip lines to TACZ gun items; any other item returns with the tooltip unchanged. The
 * gold line counts matching ammo in the client-side PlayerInventory backpack. The dark gray line
 * shows the gun's dummy ammo amount, or 0 when the gun does not use dummy ammo.
 */
package com.cyvirel.zoneinventory.integration.tacz;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.tacz.guns.api.item.IGun;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class TaczGunTooltipBridge {
    private TaczGunTooltipBridge() {
    }

    public static void addAmmoCount(ItemTooltipEvent event, Player player, ItemStack stack) {
        Item item = stack.m_41720_();
        if (!(item instanceof IGun gun)) {
            return;
        }

        // The count comes from the client's own backpack copy through
        // TaczBackpackAmmoBridge.count, not from the player argument.
        int backpackAmmoCount = TaczBackpackAmmoBridge.count(PlayerInventory.getBackpack(), stack);
        event.getToolTip().add(Component.m_237110_(
                "tooltip.zoneinventory.tacz_backpack_ammo",
                backpackAmmoCount
        ).m_130940_(ChatFormatting.GOLD));

        int internalAmmo = gun.useDummyAmmo(stack) ? gun.getDummyAmmoAmount(stack) : 0;
        event.getToolTip().add(Component.m_237110_(
                "tooltip.zoneinventory.tacz_supplied_ammo",
                internalAmmo
        ).m_130940_(ChatFormatting.DARK_GRAY));
    }
}
