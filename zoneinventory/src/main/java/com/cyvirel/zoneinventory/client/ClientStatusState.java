/*
 * Keeps a client-side stamina model, plus thirst, hunger and rest values synced from the server,
 * in static fields shared by every caller. tick runs once per call cycle. With no player it resets
 * everything. Otherwise it drains stamina while player.m_20142_() holds and the player moves, or
 * recovers it at a hunger-scaled rate, and carried weight from PlayerInventory raises the drain.
 * Hitting zero stamina sets exhausted, which holds until stamina climbs back to
 * SPRINT_RESUME_STAMINA; enforceSprintLock re-applies the same blocks from outside tick. The
 * update methods store synced values, and the getters return values divided by their maxima.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.integration.lso.LsoThirstIntegration;
import com.cyvirel.zoneinventory.network.ApplyOverloadSlowdownPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public final class ClientStatusState {
    public static final float MAX_STAMINA = 100.0F;
    public static final float MAX_THIRST = 100.0F;
    /**
     * getSleepRatio falls linearly to zero as timeSinceRest approaches this count.
     */
    public static final float MAX_TIME_SINCE_REST = 72000.0F;
    public static final float MAX_HUNGER = 20.0F;
    /**
     * Hysteresis for exhaustion: once stamina reaches zero, exhausted stays set until stamina
     * climbs back to this value, which takes 19 ticks from zero at the full-hunger recovery of
     * 0.55 per tick.
     */
    private static final float SPRINT_RESUME_STAMINA = 10.0F;

    private static float stamina = MAX_STAMINA;
    private static float thirst = MAX_THIRST;
    private static float hunger = MAX_HUNGER;
    private static int timeSinceRest;
    private static boolean exhausted;
    private static boolean sprintCanceledByShot;
    private static boolean overloadSlowdownRequested;
    /**
     * consumeStamina sets this to 2. While it is above zero, tick skips the recovery branch, so
     * two calls pass with no regain.
     */
    private static int staminaRecoverySuppressedTicks;

    private ClientStatusState() {
    }

    /**
     * All rates below are per call, so calling tick more often speeds drain and recovery alike.
     */
    public static void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        // With no player, every value returns to its maximum and all flags and the suppression
        // counter clear; timeSinceRest keeps its last value.
        if (player == null) {
            stamina = MAX_STAMINA;
            thirst = MAX_THIRST;
            hunger = MAX_HUNGER;
            exhausted = false;
            sprintCanceledByShot = false;
            overloadSlowdownRequested = false;
            staminaRecoverySuppressedTicks = 0;
            return;
        }

        float externalThirstRatio = LsoThirstIntegration.getHydrationRatio(player);
        // A negative ratio from the integration leaves the value last set by updateThirst. A
        // non-negative one overrides it on every call, e.g. 0.4 gives thirst 40.
        if (externalThirstRatio >= 0.0F) {
            thirst = externalThirstRatio * MAX_THIRST;
        }

        boolean moving = Math.abs(player.f_20902_) > 0.01F || Math.abs(player.f_20900_) > 0.01F;
        boolean crouching = minecraft.f_91066_.f_92090_.m_90857_() || player.m_6047_();
        // When f_35937_ on m_150110_() is true, the weight check is skipped here and in
        // isMovementOverloaded.
        boolean overloaded = !player.m_150110_().f_35937_ && isWeightOverloaded();

        // The flag set by cancelSprintAfterShot keeps forcing m_6858_(false) on every call until
        // f_92091_.m_90857_() returns false; then it clears.
        if (sprintCanceledByShot) {
            if (!minecraft.f_91066_.f_92091_.m_90857_()) {
                sprintCanceledByShot = false;
            } else {
                player.m_6858_(false);
            }
        }
        if (overloaded) {
            applyOverloadedInputPenalty(minecraft, player);
        }
        // Exhaustion clears only at SPRINT_RESUME_STAMINA, not at any stamina above zero, and
        // clearing it also re-arms the one-shot overload slowdown packet.
        if (exhausted) {
            if (stamina >= SPRINT_RESUME_STAMINA) {
                exhausted = false;
                overloadSlowdownRequested = false;
            } else {
                blockSprintWhileExhausted(minecraft, player);
            }
        }
        if (crouching && (player.m_20142_() || minecraft.f_91066_.f_92091_.m_90857_())) {
            blockSprintWhileCrouching(minecraft, player);
        }
        // draining requires !overloaded, so an overloaded player never takes this drain and loses
        // stamina only through heavyWalking or consumeStamina. heavyWalking excludes draining, so
        // at most one of the two applies.
        boolean draining = !exhausted && !overloaded && !crouching && player.m_20142_() && moving && !player.m_150110_().f_35935_;
        boolean heavyWalking = !exhausted && !draining && moving && !player.m_150110_().f_35935_ && !player.m_20159_();

        float previousStamina = stamina;
        // Drain is 0.42 times the weight multiplier; e.g. a weight ratio of 0.4 gives a multiplier
        // of 1.225, so 0.5145 per tick. Draining ignores the suppression counter.
        if (draining && stamina > 0.0F) {
            stamina -= 0.42F * getStaminaDrainWeightMultiplier();
        } else if (staminaRecoverySuppressedTicks <= 0) {
            float hungerRatio = getHungerRatio();
            float recoveryMultiplier = getStaminaRecoveryMultiplier(hungerRatio);
            float recovery = 0.55F * recoveryMultiplier;
            if (heavyWalking) {
                recovery -= 0.42F * getHeavyWalkingStaminaDrainMultiplier();
            }
            stamina += recovery;
        }
        // The decrement comes after the branch, so a counter of 2 blocks recovery on two calls and
        // recovery resumes on the third.
        if (staminaRecoverySuppressedTicks > 0) {
            staminaRecoverySuppressedTicks--;
        }
        // Clamping keeps stamina within 0 to 100 whatever happened above, so the check below can
        // compare with zero.
        stamina = clamp(stamina, 0.0F, MAX_STAMINA);

        if (stamina <= 0.0F) {
            exhausted = true;
            blockSprintWhileExhausted(minecraft, player);
            // previousStamina > 0 limits the packet to the call on which stamina first reaches
            // zero, and overloadSlowdownRequested stops repeats until exhaustion clears.
            if (overloaded && heavyWalking && previousStamina > 0.0F && !overloadSlowdownRequested) {
                overloadSlowdownRequested = true;
                ModNetwork.sendToServer(new ApplyOverloadSlowdownPacket());
            }
        }
    }

    private static void blockSprintWhileExhausted(Minecraft minecraft, LocalPlayer player) {
        player.m_6858_(false);
        minecraft.f_91066_.f_92091_.m_7249_(false);
    }

    private static void blockSprintWhileCrouching(Minecraft minecraft, LocalPlayer player) {
        player.m_6858_(false);
        minecraft.f_91066_.f_92091_.m_7249_(false);
    }

    /**
     * The exhaustion check also tests stamina, so a flag still set at or above the resume level
     * blocks nothing here.
     */
    public static void enforceSprintLock(Minecraft minecraft, LocalPlayer player) {
        if (minecraft.f_91066_.f_92090_.m_90857_() || player.m_6047_()) {
            blockSprintWhileCrouching(minecraft, player);
        }
        if (sprintCanceledByShot) {
            player.m_6858_(false);
        }
        if (exhausted && stamina < SPRINT_RESUME_STAMINA) {
            blockSprintWhileExhausted(minecraft, player);
        }
    }

    /**
     * Does nothing without a player, so no flag is set in that case.
     */
    public static void cancelSprintAfterShot() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) {
            return;
        }

        sprintCanceledByShot = true;
        player.m_6858_(false);
    }

    public static void updateSleepStatus(int syncedTimeSinceRest) {
        timeSinceRest = Math.max(0, syncedTimeSinceRest);
    }

    public static void updateThirst(float syncedThirst) {
        thirst = clamp(syncedThirst, 0.0F, MAX_THIRST);
    }

    public static void updateHunger(float syncedHunger) {
        hunger = clamp(syncedHunger, 0.0F, MAX_HUNGER);
    }

    public static float getStaminaRatio() {
        return stamina / MAX_STAMINA;
    }

    /**
     * Non-positive amounts are ignored. The cost is scaled by the weight multiplier, e.g. 10 at a
     * weight ratio of 0.9 removes 17.25. This method can set exhausted but never clears it.
     */
    public static void consumeStamina(float amount) {
        if (amount <= 0.0F) {
            return;
        }

        stamina = clamp(stamina - amount * getStaminaDrainWeightMultiplier(), 0.0F, MAX_STAMINA);
        staminaRecoverySuppressedTicks = 2;
        if (stamina <= 0.0F) {
            exhausted = true;
        }
    }

    public static boolean isStaminaExhausted() {
        return exhausted;
    }

    /**
     * Unlike consumeStamina, the amount is not scaled by weight, and reaching
     * SPRINT_RESUME_STAMINA clears exhaustion at once without waiting for tick.
     */
    public static void restoreStamina(float amount) {
        stamina = clamp(stamina + amount, 0.0F, MAX_STAMINA);
        if (stamina >= SPRINT_RESUME_STAMINA) {
            exhausted = false;
        }
    }

    public static float getThirstRatio() {
        return thirst / MAX_THIRST;
    }

    public static float getHungerRatio() {
        return hunger / MAX_HUNGER;
    }

    public static float getHunger() {
        return hunger;
    }

    /**
     * Example: a timeSinceRest of 18000 gives 54000 / 72000 = 0.75, and any count at or above
     * 72000 gives 0.
     */
    public static float getSleepRatio() {
        float rest = MAX_TIME_SINCE_REST - Math.min(timeSinceRest, (int) MAX_TIME_SINCE_REST);
        return clamp(rest / MAX_TIME_SINCE_REST, 0.0F, 1.0F);
    }

    public static int getTimeSinceRest() {
        return timeSinceRest;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The multiplier is 0.38 up to a hunger ratio of 0.15, rises to 0.75 at 0.40, then rises to
     * 1.0 at full; e.g. 0.275 gives 0.565 and 0.7 gives 0.875.
     */
    private static float getStaminaRecoveryMultiplier(float hungerRatio) {
        float clampedHunger = clamp(hungerRatio, 0.0F, 1.0F);
        if (clampedHunger <= 0.0F) {
            return 0.38F;
        }
        if (clampedHunger <= 0.15F) {
            return lerp(0.38F, 0.38F, clampedHunger / 0.15F);
        }
        if (clampedHunger <= 0.40F) {
            return lerp(0.38F, 0.75F, (clampedHunger - 0.15F) / 0.25F);
        }
        return lerp(0.75F, 1.0F, (clampedHunger - 0.40F) / 0.60F);
    }

    /**
     * The multiplier rises from 1.0 with no load to 1.45 at 80% of capacity and 2.0 at capacity,
     * then to a cap of 3.0 at twice capacity; e.g. a ratio of 0.9 gives 1.725 and 1.5 gives 2.5.
     */
    private static float getStaminaDrainWeightMultiplier() {
        float weightRatio = getWeightRatio();
        if (weightRatio <= 0.80F) {
            return lerp(1.0F, 1.45F, weightRatio / 0.80F);
        }
        if (weightRatio <= 1.0F) {
            return lerp(1.45F, 2.0F, (weightRatio - 0.80F) / 0.20F);
        }
        return Math.min(3.0F, lerp(2.0F, 3.0F, (weightRatio - 1.0F) / 1.0F));
    }

    /**
     * Zero below 80% load, so light loads cost nothing while walking. It runs from 0.10 to 0.40 up
     * to capacity, then jumps to 1.6 and rises to 3.0 at 1.75 times capacity.
     */
    private static float getHeavyWalkingStaminaDrainMultiplier() {
        float weightRatio = getWeightRatio();
        if (weightRatio < 0.80F) {
            return 0.0F;
        }
        if (weightRatio <= 1.0F) {
            return lerp(0.10F, 0.40F, (weightRatio - 0.80F) / 0.20F);
        }
        return Math.min(3.0F, lerp(1.6F, 3.0F, (weightRatio - 1.0F) / 0.75F));
    }

    public static boolean isMovementOverloaded() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null
                && !minecraft.f_91074_.m_150110_().f_35937_
                && isWeightOverloaded();
    }

    private static boolean isWeightOverloaded() {
        return PlayerInventory.getTotalCarriedWeight() > PlayerInventory.getMaxCarryWeight();
    }

    private static float getWeightRatio() {
        // The divisor is at least 1, so a zero capacity yields the raw weight instead of a
        // division by zero.
        return PlayerInventory.getTotalCarriedWeight() / Math.max(1.0F, PlayerInventory.getMaxCarryWeight());
    }

    /**
     * Also releases the jump key, besides stopping sprint. It reshows the action-bar message every
     * tick while overloaded.
     */
    public static void applyOverloadedInputPenalty(Minecraft minecraft, LocalPlayer player) {
        player.m_6858_(false);
        minecraft.f_91066_.f_92091_.m_7249_(false);
        minecraft.f_91066_.f_92089_.m_7249_(false);
        minecraft.f_91065_.m_93063_(Component.m_237115_("message.zoneinventory.too_heavy").m_130940_(net.minecraft.ChatFormatting.RED), false);
    }

    /**
     * Scales movement input to 18% and blocks jumping while overloaded. Runs on the movement input
     * update, after the input is read from the keys and before the player moves by it.
     */
    public static void applyOverloadedMovementInput(Input input) {
        // Multiplies in place, so each call scales the current values again; one call turns 1.0
        // into 0.18.
        if (isMovementOverloaded()) {
            input.f_108566_ *= 0.18F;
            input.f_108567_ *= 0.18F;
            input.f_108572_ = false;
        }
    }

    /**
     * Progress is clamped, so values outside 0 to 1 return an endpoint; the 0.38-to-0.38 call
     * therefore gives a constant.
     */
    private static float lerp(float from, float to, float progress) {
        return from + (to - from) * clamp(progress, 0.0F, 1.0F);
    }
}
