/*
 * Mirrors the zone stamina held in ClientStatusState onto parcool's stamina, and turns parcool's
 * own spending back into zone stamina cost. The constructor registers the instance on the Forge
 * event bus. There it cancels parcool's HUD rendering, and it blocks starting or continuing
 * parcool actions while ClientStatusState reports exhaustion or movement overload.
 * ParcoolStaminaIntegration drives tick on each client tick: the first tick for a player or a
 * maximum only writes the mirror, and later ticks charge the drop since the last write, then write
 * again. reset clears the state so the next tick starts over.
 */
package com.cyvirel.zoneinventory.integration.parcool;

import com.alrex.parcool.api.Stamina;
import com.alrex.parcool.api.client.gui.ParCoolHUDEvent;
import com.alrex.parcool.api.unstable.action.ParCoolActionEvent;
import com.alrex.parcool.common.capability.IStamina;
import com.cyvirel.zoneinventory.client.ClientStatusState;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ParcoolStaminaRuntime implements ParcoolStaminaIntegration.RuntimeBridge {
    private LocalPlayer previousPlayer;
    /**
     * Value last written into parcool's stamina; the next tick measures parcool's spending against
     * it.
     */
    private int mirroredValue;
    private int mirroredMaximum;
    private boolean initialized;

    public ParcoolStaminaRuntime() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void hideParcoolHud(ParCoolHUDEvent.RenderEvent event) {
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void preventActionWhileExhausted(ParCoolActionEvent.TryToStart event) {
        // The check runs only when m_7578_ on the acting player is true; the continue handler
        // below uses the same condition.
        if (event.getPlayer().m_7578_()
                && (ClientStatusState.isStaminaExhausted() || ClientStatusState.isMovementOverloaded())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void stopActionWhenExhausted(ParCoolActionEvent.TryToContinue event) {
        if (event.getPlayer().m_7578_()
                && (ClientStatusState.isStaminaExhausted() || ClientStatusState.isMovementOverloaded())) {
            event.setCanceled(true);
        }
    }

    @Override
    public void tick(LocalPlayer player) {
        final Stamina parcoolStamina = Stamina.get(player);
        final IStamina internalStamina = IStamina.get(player);
        if (parcoolStamina == null || internalStamina == null) {
            reset();
            return;
        }

        // Raising the maximum to at least 1 keeps the later division and ratio scaling defined
        // when parcool reports 0 or less.
        final int maximum = Math.max(1, parcoolStamina.getMaxValue());
        // A first tick, a new player or a changed maximum has no valid previous value, so it only
        // syncs and charges no cost.
        if (!initialized || previousPlayer != player || mirroredMaximum != maximum) {
            previousPlayer = player;
            mirroredMaximum = maximum;
            initialized = true;
            mirrorZoneStamina(parcoolStamina, internalStamina, maximum);
            return;
        }

        // ParCool may drain its own stamina between ticks. Convert whatever it
        // spent into the zone stamina percentage, then overwrite ParCool's value.
        final int currentValue = parcoolStamina.getValue();
        // Gains are ignored and only drops count. Example: mirrored 80, current 65, maximum 200
        // gives consumed 15 and a zone cost of 15 * 100 / 200 = 7.5.
        final int consumed = Math.max(0, mirroredValue - currentValue);
        if (consumed > 0) {
            final float zoneCost = consumed * 100.0F / maximum;
            ClientStatusState.consumeStamina(zoneCost);
        }
        mirrorZoneStamina(parcoolStamina, internalStamina, maximum);
    }

    private void mirrorZoneStamina(Stamina parcoolStamina, IStamina internalStamina, int maximum) {
        final boolean exhausted = ClientStatusState.isStaminaExhausted();
        final float ratio = ClientStatusState.getStaminaRatio();
        // Exhaustion forces 0 whatever the ratio is. Otherwise a ratio of 0.4 with maximum 200
        // gives 80, which is then clamped to 0..maximum.
        int targetValue = exhausted ? 0 : Math.round(ratio * maximum);
        targetValue = Math.max(0, Math.min(maximum, targetValue));
        parcoolStamina.setValue(targetValue);
        // parcool's exhaustion flag is cleared on every write, so only ClientStatusState decides
        // exhaustion.
        internalStamina.setExhaustion(false);
        mirroredValue = targetValue;
        mirroredMaximum = maximum;
    }

    @Override
    public void reset() {
        previousPlayer = null;
        mirroredValue = 0;
        mirroredMaximum = 0;
        initialized = false;
    }
}
