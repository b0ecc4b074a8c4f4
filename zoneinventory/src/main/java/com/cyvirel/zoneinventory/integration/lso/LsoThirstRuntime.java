/*
 * Reads hydration and consumable data from Legendary Survival Overhaul and hides its thirst HUD
 * overlay. Constructing the runtime registers it on the Forge event bus, so from then on
 * hideLsoThirstOverlay cancels the overlay; LsoThirstIntegration constructs it once, while loading
 * its bridge.
 */
package com.cyvirel.zoneinventory.integration.lso;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import sfiomn.legendarysurvivaloverhaul.api.data.manager.BodyDamageDataManager;
import sfiomn.legendarysurvivaloverhaul.api.data.manager.ThirstDataManager;
import sfiomn.legendarysurvivaloverhaul.api.thirst.ThirstUtil;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.thirst.ThirstCapability;
import sfiomn.legendarysurvivaloverhaul.util.CapabilityUtil;

public final class LsoThirstRuntime implements LsoThirstIntegration.RuntimeBridge {
    private static final ResourceLocation LSO_THIRST_OVERLAY =
            new ResourceLocation("legendarysurvivaloverhaul", "thirst");

    public LsoThirstRuntime() {
        // Registration lives in the constructor, so each instance created adds its own overlay
        // listener.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public boolean isActive(Player player) {
        return ThirstUtil.isThirstActive(player);
    }

    @Override
    public float getHydrationRatio(Player player) {
        if (!isActive(player)) {
            return -1.0F;
        }
        // Math.max avoids dividing by zero, and the ratio is clamped to 0..1; with a maximum of
        // 20, hydration 15 gives 0.75 and 25 gives 1.0.
        int maximum = Math.max(1, ThirstCapability.MAX_HYDRATION);
        int hydration = CapabilityUtil.getThirstCapability(player).getHydrationLevel();
        return Math.max(0.0F, Math.min(1.0F, (float) hydration / maximum));
    }

    @Override
    public boolean isQuickConsumable(ItemStack itemStack) {
        // An item counts as quick-consumable when LSO has thirst data for it or lists its registry
        // id as a healing item; an item without a registry key is only checked for thirst data.
        if (ThirstDataManager.getConsumable(itemStack) != null) {
            return true;
        }
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        return itemId != null && BodyDamageDataManager.getHealingItem(itemId) != null;
    }

    /**
     * HIGHEST priority cancels the Pre event before lower-priority listeners see it, so the thirst
     * overlay is not drawn.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void hideLsoThirstOverlay(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay().id().equals(LSO_THIRST_OVERLAY)) {
            event.setCanceled(true);
        }
    }
}
