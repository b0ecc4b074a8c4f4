/*
 * Runs a client-side tick hook that hands the local player to a stamina bridge for the parcool
 * mod. The bridge is chosen once, when the class initialises, and created by reflection. If
 * parcool is absent or the runtime class cannot be created, a no-op bridge stands in, so the
 * handler never touches parcool types directly. On each end-phase client tick the handler calls
 * tick while both the player and f_91073_ are present, and calls reset otherwise.
 */
package com.cyvirel.zoneinventory.integration.parcool;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zoneinventory", value = Dist.CLIENT)
public final class ParcoolStaminaIntegration {
    private static final RuntimeBridge NO_OP = new RuntimeBridge() {
    };
    /**
     * Resolved once, when the class first initialises; a failed load is never retried later in the
     * same run.
     */
    private static final RuntimeBridge BRIDGE = loadBridge();

    private ParcoolStaminaIntegration() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the bridge runs once per client tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        final Minecraft minecraft = Minecraft.m_91087_();
        final LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) {
            BRIDGE.reset();
            return;
        }

        BRIDGE.tick(player);
    }

    private static RuntimeBridge loadBridge() {
        if (!ModList.get().isLoaded("parcool")) {
            return NO_OP;
        }

        try {
            // Loading by name keeps ParcoolStaminaRuntime, which imports parcool classes, from
            // being linked unless the mod is present; a LinkageError from missing classes falls
            // back to NO_OP as well.
            return (RuntimeBridge) Class.forName(
                    "com.cyvirel.zoneinventory.integration.parcool.ParcoolStaminaRuntime"
            ).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError exception) {
            return NO_OP;
        }
    }

    /**
     * Both methods default to doing nothing, which lets NO_OP be an empty anonymous class.
     */
    interface RuntimeBridge {
        default void tick(LocalPlayer player) {
        }

        default void reset() {
        }
    }
}
