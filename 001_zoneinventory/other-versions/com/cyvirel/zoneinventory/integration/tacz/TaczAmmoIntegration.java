/*
 * Routes ammo-box and per-tick calls to a runtime bridge chosen once, when the class is
 * initialised. If the tacz mod is loaded, a TaczAmmoRuntime is created by reflection; otherwise,
 * or if creating it fails, a bridge that always answers false is used. Going through Class.forName
 * means the tacz-dependent class is only linked on that path, and linkage errors fall back to the
 * no-op bridge.
 */
package com.cyvirel.zoneinventory.integration.tacz;

import com.cyvirel.zoneinventory.player.PlayerInventoryData;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class TaczAmmoIntegration {
    private static final RuntimeBridge NO_OP = (player, data) -> false;
    /**
     * Declared after NO_OP, so static initialisation has already set NO_OP when loadBridge may
     * return it.
     */
    private static final RuntimeBridge BRIDGE = loadBridge();

    private TaczAmmoIntegration() {
    }

    public static boolean tick(ServerPlayer player, PlayerInventoryData data) {
        return BRIDGE.tick(player, data);
    }

    public static boolean canLoadAmmoBox(ItemStack ammo, ItemStack ammoBox) {
        return BRIDGE.canLoadAmmoBox(ammo, ammoBox);
    }

    public static boolean loadAmmoBox(PlayerInventoryData data, UUID ammoId, UUID ammoBoxId) {
        return BRIDGE.loadAmmoBox(data, ammoId, ammoBoxId);
    }

    private static RuntimeBridge loadBridge() {
        if (!ModList.get().isLoaded("tacz")) {
            return NO_OP;
        }
        try {
            return (RuntimeBridge) Class.forName("com.cyvirel.zoneinventory.integration.tacz.TaczAmmoRuntime")
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (ReflectiveOperationException | LinkageError exception) {
            return NO_OP;
        }
    }

    public interface RuntimeBridge {
        boolean tick(ServerPlayer player, PlayerInventoryData data);

        default boolean canLoadAmmoBox(ItemStack ammo, ItemStack ammoBox) {
            return false;
        }

        default boolean loadAmmoBox(PlayerInventoryData data, UUID ammoId, UUID ammoBoxId) {
            return false;
        }
    }
}
