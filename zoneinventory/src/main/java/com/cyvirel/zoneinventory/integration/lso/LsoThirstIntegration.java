/*
 * Exposes Legendary Survival Overhaul's thirst state and quick-consume item checks through a
 * RuntimeBridge that loadBridge picks once at class initialization. A hydration ratio of -1.0F
 * means no data: it is returned for a null player and by NO_OP, which keeps every interface
 * default. isLoaded reports true only when the runtime bridge was actually constructed.
 */
package com.cyvirel.zoneinventory.integration.lso;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * API boundary for Legendary Survival Overhaul's optional thirst meter. The
 * public methods are safe no-ops when LSO is absent. LSO's classes and
 * capability accessors are loaded only inside LsoThirstRuntime after the
 * optional mod has been detected.
 */
public final class LsoThirstIntegration {
    private static final RuntimeBridge NO_OP = new RuntimeBridge() {
    };
    private static final RuntimeBridge BRIDGE = loadBridge();

    private LsoThirstIntegration() {
    }

    public static boolean isActive(Player player) {
        return player != null && BRIDGE.isActive(player);
    }

    public static float getHydrationRatio(Player player) {
        if (player == null) {
            return -1.0F;
        }
        return BRIDGE.getHydrationRatio(player);
    }

    public static boolean isLoaded() {
        // The identity comparison works because every fallback path returns the single NO_OP
        // instance; a failed reflective load therefore reports false here even when the mod is
        // present.
        return BRIDGE != NO_OP;
    }

    public static boolean isQuickConsumable(ItemStack itemStack) {
        // Null and m_41619_ stacks are rejected here, so the runtime never has to handle them.
        return itemStack != null && !itemStack.m_41619_() && BRIDGE.isQuickConsumable(itemStack);
    }

    private static RuntimeBridge loadBridge() {
        if (!ModList.get().isLoaded("legendarysurvivaloverhaul")) {
            return NO_OP;
        }

        try {
            Class<?> bridgeType = Class.forName("com.cyvirel.zoneinventory.integration.lso.LsoThirstRuntime");
            return (RuntimeBridge) bridgeType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError exception) {
            return NO_OP;
        }
    }

    /**
     * Package-private, so only types in this package can implement the bridge.
     */
    interface RuntimeBridge {
        default boolean isActive(Player player) {
            return false;
        }

        default float getHydrationRatio(Player player) {
            return -1.0F;
        }

        default boolean isQuickConsumable(ItemStack itemStack) {
            return false;
        }
    }
}
