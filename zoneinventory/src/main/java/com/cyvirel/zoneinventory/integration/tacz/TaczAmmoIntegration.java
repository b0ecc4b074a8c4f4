/*
 * Offers a server-side set of static ammo, gun and magazine operations for the tacz mod, all
 * delegated to one RuntimeBridge chosen when the class initialises. If tacz is not loaded or
 * TaczAmmoRuntime cannot be created reflectively, the bridge is a lambda that implements only
 * tick. Every other call then gets the interface defaults: false for each boolean and 0 for item
 * weight. Callers can use these methods without checking for tacz first, but a false result covers
 * both a refused action and an absent mod. Operations that change items take the player's
 * PlayerInventoryData and item UUIDs rather than stacks.
 */
package com.cyvirel.zoneinventory.integration.tacz;

import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class TaczAmmoIntegration {
    /**
     * Only tick is abstract, which lets NO_OP be written as a lambda; every other member defaults
     * to refusing or reporting nothing.
     */
    public interface RuntimeBridge {
        boolean tick(ServerPlayer player, PlayerInventoryData inventory);

        default boolean canLoadAmmoBox(ItemStack ammo, ItemStack ammoBox) {
            return false;
        }

        default boolean loadAmmoBox(ServerPlayer player, PlayerInventoryData inventory, UUID ammoItemId, UUID ammoBoxItemId) {
            return false;
        }


        default boolean isGun(ItemStack stack) { return false; }
        default boolean unloadWeapon(PlayerInventoryData inventory, ItemStack gunStack) { return false; }
        default boolean canUnloadWeapon(ItemStack gunStack) { return false; }

        default boolean isMagazine(ItemStack stack) { return false; }
        default boolean canUnloadMagazine(ItemStack magazineStack) { return false; }
        default boolean canLoadMagazine(ItemStack bulletStack) { return false; }
        default boolean loadMagazine(ServerPlayer player, PlayerInventoryData inventory, UUID magazineItemId) { return false; }
        default boolean unloadMagazine(ServerPlayer player, PlayerInventoryData inventory, UUID magazineItemId) { return false; }
        default boolean canInstallMagazine(ItemStack weapon, ItemStack magazine) { return false; }
        default boolean installMagazine(ServerPlayer player, PlayerInventoryData inventory, UUID magazineItemId, UUID weaponItemId, EquipmentSlotType targetSlotType) { return false; }


        /**
         * Without tacz, every caller gets this 0.
         */
        default float getItemWeight(ItemStack stack) { return 0f; }
    }

    /**
     * Returns false from tick; all other calls fall through to the interface defaults.
     */
    private static final RuntimeBridge NO_OP = (player, inventory) -> false;

    /**
     * Resolved once, on the first use of the class; a failed load is not retried during the same
     * run.
     */
    private static final RuntimeBridge BRIDGE = loadBridge();

    private TaczAmmoIntegration() {
    }

    public static boolean tick(ServerPlayer player, PlayerInventoryData inventory) {
        return BRIDGE.tick(player, inventory);
    }

    public static boolean canLoadAmmoBox(ItemStack ammo, ItemStack ammoBox) {
        return BRIDGE.canLoadAmmoBox(ammo, ammoBox);
    }

    public static boolean loadAmmoBox(
            ServerPlayer player,
            PlayerInventoryData inventory,
            UUID ammoItemId,
            UUID ammoBoxItemId
    ) {
        return BRIDGE.loadAmmoBox(player, inventory, ammoItemId, ammoBoxItemId);
    }

    /**
     * These one-line forwards add no argument checks of their own; input handling is left entirely
     * to the bridge.
     */
    public static boolean isGun(ItemStack stack) { return BRIDGE.isGun(stack); }
    public static boolean unloadWeapon(PlayerInventoryData inventory, ItemStack gun) { return BRIDGE.unloadWeapon(inventory, gun); }
    public static boolean canUnloadWeapon(ItemStack gun) { return BRIDGE.canUnloadWeapon(gun); }

    public static boolean isMagazine(ItemStack stack) { return BRIDGE.isMagazine(stack); }
    public static boolean canUnloadMagazine(ItemStack stack) { return BRIDGE.canUnloadMagazine(stack); }
    public static boolean canLoadMagazine(ItemStack stack) { return BRIDGE.canLoadMagazine(stack); }
    public static boolean loadMagazine(ServerPlayer player, PlayerInventoryData inventory, UUID magazineItemId) { return BRIDGE.loadMagazine(player, inventory, magazineItemId); }
    public static boolean unloadMagazine(ServerPlayer player, PlayerInventoryData inventory, UUID magazineItemId) { return BRIDGE.unloadMagazine(player, inventory, magazineItemId); }
    public static boolean canInstallMagazine(ItemStack weapon, ItemStack magazine) { return BRIDGE.canInstallMagazine(weapon, magazine); }
    public static boolean installMagazine(ServerPlayer player, PlayerInventoryData inventory, UUID magazineItemId, UUID weaponItemId, EquipmentSlotType targetSlotType) { return BRIDGE.installMagazine(player, inventory, magazineItemId, weaponItemId, targetSlotType); }

    public static float getItemWeight(ItemStack stack) { return BRIDGE.getItemWeight(stack); }

    private static RuntimeBridge loadBridge() {
        if (!ModList.get().isLoaded("tacz")) {
            return NO_OP;
        }

        try {
            // Loading by name keeps tacz-dependent classes out of this class's references, and
            // LinkageError covers tacz classes that are missing at runtime.
            return (RuntimeBridge) Class.forName("com.cyvirel.zoneinventory.integration.tacz.TaczAmmoRuntime")
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (ReflectiveOperationException | LinkageError exception) {
            return NO_OP;
        }
    }
}
