/*
 * Answers item-category and weight questions about LrTactical items through a RuntimeBridge chosen
 * once at class initialization. Every public method screens out null and m_41619_ stacks first,
 * answering false or 0.0F, so the runtime implementation only receives stacks that passed that
 * check. When lrtactical is absent or LrTacticalRuntime cannot be constructed, NO_OP answers false
 * to every query and 0.0F for weight.
 */
package com.cyvirel.zoneinventory.integration.lrtactical;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * API boundary for LrTactical.
 *
 * This class deliberately exposes only vanilla types. Optional mod classes live
 * in LrTacticalRuntime, which is loaded only after loadBridge() has confirmed
 * that LrTactical is present.
 */
public final class LrTacticalIntegration {
    /**
     * As a lambda, NO_OP implements only isThrowable; the melee, consumable, weight and food
     * queries fall back to the interface defaults.
     */
    private static final RuntimeBridge NO_OP = itemStack -> false;
    private static final RuntimeBridge BRIDGE = loadBridge();

    private LrTacticalIntegration() {
    }

    public static boolean isThrowable(ItemStack itemStack) {
        return itemStack != null && !itemStack.m_41619_() && BRIDGE.isThrowable(itemStack);
    }

    public static boolean isMeleeWeapon(ItemStack itemStack) {
        return itemStack != null && !itemStack.m_41619_() && BRIDGE.isMeleeWeapon(itemStack);
    }

    public static boolean isConsumable(ItemStack itemStack) {
        return itemStack != null && !itemStack.m_41619_() && BRIDGE.isConsumable(itemStack);
    }

    public static float getItemWeight(ItemStack itemStack) {
        return itemStack == null || itemStack.m_41619_() ? 0.0F : BRIDGE.getItemWeight(itemStack);
    }

    public static boolean isFoodOrDrinkConsumable(ItemStack itemStack) {
        return itemStack != null && !itemStack.m_41619_() && BRIDGE.isFoodOrDrinkConsumable(itemStack);
    }

    private static RuntimeBridge loadBridge() {
        // The mod check runs before Class.forName so the runtime class, which imports LrTactical
        // types, is never resolved without the mod.
        if (!ModList.get().isLoaded("lrtactical")) {
            return NO_OP;
        }

        try {
            Class<?> bridgeType = Class.forName("com.cyvirel.zoneinventory.integration.lrtactical.LrTacticalRuntime");
            return (RuntimeBridge) bridgeType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError exception) {
            return NO_OP;
        }
    }

    public interface RuntimeBridge {
        /**
         * isThrowable being the single abstract method is what lets NO_OP be a lambda; adding
         * another abstract method would break that declaration.
         */
        boolean isThrowable(ItemStack itemStack);

        default boolean isMeleeWeapon(ItemStack itemStack) {
            return false;
        }

        default boolean isConsumable(ItemStack itemStack) {
            return false;
        }

        default float getItemWeight(ItemStack itemStack) {
            return 0.0F;
        }

        default boolean isFoodOrDrinkConsumable(ItemStack itemStack) {
            return false;
        }
    }
}
