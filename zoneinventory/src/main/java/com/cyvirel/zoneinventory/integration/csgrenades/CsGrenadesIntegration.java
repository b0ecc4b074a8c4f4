package com.cyvirel.zoneinventory.integration.csgrenades;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * API boundary for CS:Grenades.
 *
 * ZoneInventory must remain loadable without CS:Grenades. That is why this
 * class contains no direct CS:Grenades types; actual type checks live in a
 * separately loaded runtime bridge that is only instantiated when the
 * optional mod is present.
 */
public final class CsGrenadesIntegration {
    private static final RuntimeBridge NO_OP = itemStack -> false;
    /**
     * Resolved once during class initialisation; a missing mod or a bridge that fails to load
     * leaves every query on NO_OP for the rest of the run.
     */
    private static final RuntimeBridge BRIDGE = loadBridge();

    private CsGrenadesIntegration() {
    }

    public static boolean isGrenade(ItemStack itemStack) {
        // Null and empty stacks are rejected here, so the bridge only ever sees a real stack.
        return itemStack != null && !itemStack.m_41619_() && BRIDGE.isGrenade(itemStack);
    }

    private static RuntimeBridge loadBridge() {
        if (!ModList.get().isLoaded("csgrenades")) {
            return NO_OP;
        }

        try {
            Class<?> bridgeType = Class.forName("com.cyvirel.zoneinventory.integration.csgrenades.CsGrenadesRuntime");
            return (RuntimeBridge) bridgeType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError exception) {
            return NO_OP;
        }
    }

    public interface RuntimeBridge {
        boolean isGrenade(ItemStack itemStack);
    }
}
