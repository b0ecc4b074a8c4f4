/*
 * Keeps First Aid per-part health across sessions by storing each part's health as a ratio from 0
 * to 1 under ZoneInventoryFirstAidHealth in the player's persistent data. Part maximums are
 * rescaled to follow the player's maximum health. Login schedules a restore in PENDING_RESTORES;
 * tick counts it down and restores the saved ratios when it reaches zero. From then on, each tick
 * normalizes the maximums and saves again. heal spreads healing over damaged parts in proportion
 * to what each one is missing.
 */
package com.cyvirel.zoneinventory.integration.firstaid;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

final class FirstAidRuntime implements FirstAidIntegration.RuntimeBridge {
    private static final String HEALTH_STATE_TAG = "ZoneInventoryFirstAidHealth";
    private static final int LOGIN_RESTORE_DELAY_TICKS = 1;
    /**
     * This countdown map is static and shared by all players, keyed by UUID. Entries go away on
     * restore or on logout.
     */
    private static final Map<UUID, Integer> PENDING_RESTORES = new HashMap<>();

    @Override
    public void playerLoggedIn(final Player player) {
        // With a delay of 1, the first tick after login lowers the count to 0 and returns, and the
        // second tick restores.
        PENDING_RESTORES.put(player.m_20148_(), LOGIN_RESTORE_DELAY_TICKS);
    }

    @Override
    public void tick(final Player player) {
        final Integer ticksRemaining = PENDING_RESTORES.get(player.m_20148_());
        if (ticksRemaining != null) {
            if (ticksRemaining > 0) {
                PENDING_RESTORES.put(player.m_20148_(), ticksRemaining - 1);
                return;
            }

            restoreHealthState(player);
            PENDING_RESTORES.remove(player.m_20148_());
        }

        // Normalizing runs before saving, so the stored ratios refer to the adjusted maximums. No
        // saving happens while a restore is still pending.
        normalizeScaledHealth(player);
        saveHealthState(player);
    }

    private static void normalizeScaledHealth(final Player player) {
        player.getCapability(CapabilityExtendedHealthSystem.INSTANCE).ifPresent(capability -> {
            final AbstractPlayerDamageModel model = (AbstractPlayerDamageModel) capability;
            boolean changed = false;
            for (final AbstractDamageablePart part : model) {
                changed |= normalizePartMaximum(player, part);
            }
            // The model is resynced only when at least one maximum changed.
            if (changed) {
                model.scheduleResync();
            }
        });
    }

    private static boolean normalizePartMaximum(final Player player, final AbstractDamageablePart part) {
        final int currentMaximum = part.getMaxHealth();
        // The part's initial maximum is scaled by the player's maximum health over 20, with a
        // floor of 2. Example: initial 4 at player maximum 30 gives 6. Initial 2 at maximum 10
        // gives 1, which is raised to 2.
        final int stableMaximum = Math.max(2, Math.round(part.initialMaxHealth * player.m_21233_() / 20F));
        if (currentMaximum == stableMaximum) {
            return false;
        }

        // The health proportion is kept across the change. Example: 3 of 4 becomes 4.5 of 6.
        final float healthRatio = part.currentHealth / Math.max(1F, currentMaximum);
        part.setMaxHealth(stableMaximum);
        part.currentHealth = stableMaximum * Math.max(0F, Math.min(1F, healthRatio));
        return true;
    }

    @Override
    public void saveHealthState(final Player player) {
        player.getCapability(CapabilityExtendedHealthSystem.INSTANCE).ifPresent(capability -> {
            final AbstractPlayerDamageModel model = (AbstractPlayerDamageModel) capability;
            final CompoundTag healthState = new CompoundTag();
            for (final AbstractDamageablePart part : model) {
                // Ratios are clamped to 0..1, and a maximum below 1 is treated as 1 to avoid
                // dividing by zero.
                final float ratio = part.currentHealth / Math.max(1F, part.getMaxHealth());
                healthState.m_128350_(part.part.m_7912_(), Math.max(0F, Math.min(1F, ratio)));
            }
            player.getPersistentData().m_128365_(HEALTH_STATE_TAG, healthState);
        });
    }

    @Override
    public void playerLoggedOut(final Player player) {
        // While a restore is pending, the model has not been restored yet, so saving it would
        // overwrite the stored ratios.
        if (!PENDING_RESTORES.containsKey(player.m_20148_())) {
            saveHealthState(player);
        }
        PENDING_RESTORES.remove(player.m_20148_());
    }

    private static void restoreHealthState(final Player player) {
        // Nothing is restored when no saved state exists.
        final CompoundTag persistentData = player.getPersistentData();
        // 10 = compound tag type
        if (!persistentData.m_128425_(HEALTH_STATE_TAG, 10)) {
            return;
        }

        final CompoundTag healthState = persistentData.m_128469_(HEALTH_STATE_TAG);
        player.getCapability(CapabilityExtendedHealthSystem.INSTANCE).ifPresent(capability -> {
            final AbstractPlayerDamageModel model = (AbstractPlayerDamageModel) capability;
            for (final AbstractDamageablePart part : model) {
                final String key = part.part.m_7912_();
                // 99 = any numeric tag type
                if (!healthState.m_128425_(key, 99)) {
                    continue;
                }

                // The saved ratio is applied to the current maximum, so a maximum that changed
                // between sessions keeps the proportion. Example: 0.5 of 6 gives 3.
                final float ratio = Math.max(0F, Math.min(1F, healthState.m_128457_(key)));
                part.currentHealth = part.getMaxHealth() * ratio;
            }
            model.scheduleResync();
        });
    }

    @Override
    public boolean needsHealing(final Player player) {
        // Without the capability, this falls back to comparing the player's own health values.
        return player.getCapability(CapabilityExtendedHealthSystem.INSTANCE)
                .map(capability -> {
                    final AbstractPlayerDamageModel model = (AbstractPlayerDamageModel) capability;
                    for (final AbstractDamageablePart part : model) {
                        if (part.currentHealth < part.getMaxHealth()) {
                            return true;
                        }
                    }
                    return false;
                })
                .orElseGet(() -> player.m_21223_() < player.m_21233_());
    }

    @Override
    public boolean heal(final Player player, final float amount) {
        return player.getCapability(CapabilityExtendedHealthSystem.INSTANCE)
                .map(capability -> {
                    final AbstractPlayerDamageModel model = (AbstractPlayerDamageModel) capability;
                    float bodyMaximum = 0F;
                    float missingHealth = 0F;
                    for (final AbstractDamageablePart part : model) {
                        bodyMaximum += part.getMaxHealth();
                        missingHealth += Math.max(0F, part.getMaxHealth() - part.currentHealth);
                    }
                    // With nothing missing, the call still reports true.
                    if (missingHealth <= 0F) {
                        return true;
                    }

                    // amount is taken on the player's health scale and converted to the body's
                    // summed scale, then capped at what is missing. Example: body maximum 40,
                    // player maximum 20, amount 4 gives 8.
                    final float scaledAmount = amount * bodyMaximum
                            / Math.max(1F, player.m_21233_());
                    final float healingToApply = Math.min(scaledAmount, missingHealth);

                    for (final AbstractDamageablePart part : model) {
                        final float partMissing = Math.max(0F, part.getMaxHealth() - part.currentHealth);
                        if (partMissing <= 0F) {
                            continue;
                        }
                        // The healing is split in proportion to each part's missing health.
                        // Example: 3 points over head missing 2 and body missing 4 gives 1 and 2.
                        final float partHealing = healingToApply * partMissing / missingHealth;
                        // The third argument, and the resync below, depend on the level's f_46443_
                        // flag being false.
                        part.heal(partHealing, player, !player.m_9236_().f_46443_);
                    }
                    if (!player.m_9236_().f_46443_) {
                        model.scheduleResync();
                    }
                    return true;
                })
                .orElse(false);
    }
}
