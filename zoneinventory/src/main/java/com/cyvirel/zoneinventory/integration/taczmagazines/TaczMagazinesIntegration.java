/*
 * Wraps optional magazine support from the taczmagazines mod behind static methods that forward to
 * a RuntimeBridge chosen once at class initialisation. When the mod is missing or
 * TaczMagazinesRuntime cannot be constructed, NO_OP answers every query with the interface
 * defaults: false, ItemStack.f_41583_, a capacity of 0, a load interval of 1 and a failed
 * MagazineSwapResult. Only isMagazine and requiresMagazine screen their argument here. They reject
 * null and stacks for which m_41619_ is true before the bridge sees them, while the other methods
 * pass their arguments through unchanged.
 */
package com.cyvirel.zoneinventory.integration.taczmagazines;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class TaczMagazinesIntegration {
    /**
     * isMagazine is the only abstract member, so NO_OP can be a lambda while every other query
     * falls back to these defaults.
     */
    public interface RuntimeBridge {
        boolean isMagazine(ItemStack stack);

        default boolean requiresMagazine(ItemStack gunStack) {
            return false;
        }

        default ItemStack removeMagazine(ItemStack gunStack) {
            return ItemStack.f_41583_;
        }

        default boolean hasMagazine(ItemStack gunStack) {
            return false;
        }

        default boolean ensureDefaultMagazine(ItemStack gunStack) {
            return false;
        }

        default boolean hasOrNeedsDefaultMagazine(ItemStack gunStack) {
            return false;
        }

        /**
         * The default is 1 rather than 0, so the interval stays a positive tick count when the mod
         * is absent.
         */
        default int getLoadIntervalTicks() {
            return 1;
        }

        default int getMagazineCapacity(ItemStack magazine) {
            return 0;
        }

        default boolean acceptsAmmo(ItemStack magazine, ResourceLocation ammoId) {
            return false;
        }

        default boolean canInstall(ItemStack gunStack, ItemStack magazine) {
            return false;
        }

        default MagazineSwapResult install(ItemStack gunStack, ItemStack magazine) {
            return new MagazineSwapResult(false, ItemStack.f_41583_);
        }

        default ItemStack getInstalledMagazine(ItemStack gunStack) {
            return ItemStack.f_41583_;
        }
    }

    /**
     * installed reports whether the magazine went in; removed holds the magazine displaced from
     * the gun, or ItemStack.f_41583_ when there was none or nothing was installed.
     */
    public record MagazineSwapResult(boolean installed, ItemStack removed) {
    }

    /**
     * Answers false for every stack; all other calls reach the interface defaults.
     */
    private static final RuntimeBridge NO_OP = stack -> false;
    private static final RuntimeBridge BRIDGE = loadBridge();

    private TaczMagazinesIntegration() {
    }

    public static boolean isMagazine(ItemStack stack) {
        // Null and m_41619_ stacks are refused here, so the bridge never receives them through
        // this method.
        return stack != null && !stack.m_41619_() && BRIDGE.isMagazine(stack);
    }

    public static boolean requiresMagazine(ItemStack gunStack) {
        return gunStack != null && !gunStack.m_41619_() && BRIDGE.requiresMagazine(gunStack);
    }

    public static ItemStack removeMagazine(ItemStack gunStack) {
        return BRIDGE.removeMagazine(gunStack);
    }

    public static boolean hasMagazine(ItemStack gunStack) {
        return BRIDGE.hasMagazine(gunStack);
    }

    public static boolean ensureDefaultMagazine(ItemStack gunStack) {
        return BRIDGE.ensureDefaultMagazine(gunStack);
    }

    public static boolean hasOrNeedsDefaultMagazine(ItemStack gunStack) {
        return BRIDGE.hasOrNeedsDefaultMagazine(gunStack);
    }

    public static int getLoadIntervalTicks() {
        return BRIDGE.getLoadIntervalTicks();
    }

    public static int getMagazineCapacity(ItemStack magazine) {
        return BRIDGE.getMagazineCapacity(magazine);
    }

    public static boolean acceptsAmmo(ItemStack magazine, ResourceLocation ammoId) {
        return BRIDGE.acceptsAmmo(magazine, ammoId);
    }

    public static boolean canInstall(ItemStack gunStack, ItemStack magazine) {
        return BRIDGE.canInstall(gunStack, magazine);
    }

    public static MagazineSwapResult install(ItemStack gunStack, ItemStack magazine) {
        return BRIDGE.install(gunStack, magazine);
    }

    public static ItemStack getInstalledMagazine(ItemStack gunStack) {
        return BRIDGE.getInstalledMagazine(gunStack);
    }

    private static RuntimeBridge loadBridge() {
        if (!ModList.get().isLoaded("taczmagazines")) {
            return NO_OP;
        }

        try {
            // Loading by name keeps this class from linking against taczmagazines types when that
            // mod is absent; construction or linkage failures fall back to NO_OP.
            return (RuntimeBridge) Class.forName("com.cyvirel.zoneinventory.integration.taczmagazines.TaczMagazinesRuntime")
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (ReflectiveOperationException | LinkageError exception) {
            return NO_OP;
        }
    }
}
