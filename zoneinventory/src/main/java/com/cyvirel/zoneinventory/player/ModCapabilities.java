/*
 * Exposes the capability handle through which PlayerInventoryData is reached on players, and
 * registers that type when RegisterCapabilitiesEvent fires.
 */
package com.cyvirel.zoneinventory.player;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;

public final class ModCapabilities {
    /**
     * The anonymous CapabilityToken subclass carries the generic type for CapabilityManager.get.
     */
    public static final Capability<PlayerInventoryData> PLAYER_INVENTORY = CapabilityManager.get(
            new CapabilityToken<>() {
            }
    );

    private ModCapabilities() {
    }

    public static void register(RegisterCapabilitiesEvent event) {
        event.register(PlayerInventoryData.class);
    }
}
