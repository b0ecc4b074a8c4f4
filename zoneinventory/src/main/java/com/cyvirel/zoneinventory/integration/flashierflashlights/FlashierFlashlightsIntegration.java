/*
 * Forwards flashlight and battery queries from inventory code to a RuntimeBridge that loadBridge
 * picks once, during static initialization. When the flashlightmod mod is not loaded, or the
 * runtime class cannot be loaded and constructed by reflection, the bridge is NO_OP, whose
 * inherited defaults answer false to every check and 0.0F for weight. Callers then get empty
 * answers instead of a linkage failure. The four public methods add no null or empty-stack checks
 * of their own, so that handling is left to whichever bridge is active.
 */
package com.cyvirel.zoneinventory.integration.flashierflashlights;

import com.cyvirel.zoneinventory.player.PlayerInventoryData;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * API boundary for Flashier Flashlights.
 *
 * ZoneInventory must continue loading when the optional flashlight mod is
 * absent. The public methods therefore expose only vanilla types; actual
 * FlashlightItem access is confined to a separately loaded runtime bridge.
 */
public final class FlashierFlashlightsIntegration {
    /**
     * NO_OP overrides nothing, so it relies entirely on the default methods of RuntimeBridge
     * below.
     */
    private static final RuntimeBridge NO_OP = new RuntimeBridge() {
    };
    /**
     * BRIDGE must stay declared after NO_OP: static fields initialize in textual order, and
     * loadBridge would otherwise return a NO_OP that is still null.
     */
    private static final RuntimeBridge BRIDGE = loadBridge();

    private FlashierFlashlightsIntegration() {
    }

    public static boolean canInsertBattery(ItemStack flashlight, ItemStack battery) {
        return BRIDGE.canInsertBattery(flashlight, battery);
    }

    public static boolean isFlashlight(ItemStack itemStack) {
        return BRIDGE.isFlashlight(itemStack);
    }

    public static float getItemWeight(ItemStack itemStack) {
        return BRIDGE.getItemWeight(itemStack);
    }

    public static boolean insertBattery(ServerPlayer player, PlayerInventoryData inventoryData, UUID batteryItemId, UUID flashlightItemId) {
        return BRIDGE.insertBattery(player, inventoryData, batteryItemId, flashlightItemId);
    }

    private static RuntimeBridge loadBridge() {
        if (!ModList.get().isLoaded("flashlightmod")) {
            return NO_OP;
        }

        try {
            // Loading by name keeps FlashierFlashlightsRuntime and the flashlight mod types it
            // imports out of this class's own linkage; catching LinkageError also covers a present
            // mod whose classes don't match.
            Class<?> bridgeType = Class.forName("com.cyvirel.zoneinventory.integration.flashierflashlights.FlashierFlashlightsRuntime");
            return (RuntimeBridge) bridgeType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError exception) {
            return NO_OP;
        }
    }

    public interface RuntimeBridge {
        default boolean isFlashlight(ItemStack itemStack) {
            return false;
        }

        default float getItemWeight(ItemStack itemStack) {
            return 0.0F;
        }

        default boolean canInsertBattery(ItemStack flashlight, ItemStack battery) {
            return false;
        }

        default boolean insertBattery(ServerPlayer player, PlayerInventoryData inventoryData, UUID batteryItemId, UUID flashlightItemId) {
            return false;
        }
    }
}
