/*
 * Reports an ItemStack as a grenade when the object returned by its m_41720_ call is a CS:Grenades
 * CounterStrikeGrenadeItem.
 */
package com.cyvirel.zoneinventory.integration.csgrenades;

import club.pisquad.minecraft.csgrenades.item.CounterStrikeGrenadeItem;

import net.minecraft.world.item.ItemStack;

public final class CsGrenadesRuntime implements CsGrenadesIntegration.RuntimeBridge {
    @Override
    public boolean isGrenade(ItemStack itemStack) {
        return itemStack.m_41720_() instanceof CounterStrikeGrenadeItem;
    }
}
