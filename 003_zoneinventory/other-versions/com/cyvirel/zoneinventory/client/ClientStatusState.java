/*
 * Simulates stamina on the client and holds the thirst, hunger and rest values pushed in through
 * the update methods, exposing each as a 0..1 ratio. Each tick call reads the player's input and
 * movement state and decides whether sprinting may start or must stop. It then drains or recovers
 * stamina using the carried-weight ratio from PlayerInventory and the hunger ratio. All values are
 * static and shared, so tick, the update methods and restoreStamina act on one state; tick resets
 * stamina, thirst, hunger and both flags whenever there is no player.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.network.ApplyOverloadSlowdownPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public final class ClientStatusState {
    public static final float MAX_STAMINA = 100.0F;
    /**
     * getSleepRatio reaches zero at this count and treats any larger count the same way.
     */
    public static final float MAX_TIME_SINCE_REST = 72000.0F;
    public static final float MAX_THIRST = 100.0F;
    public static final float MAX_HUNGER = 20.0F;

    private static float stamina = MAX_STAMINA;
    private static float thirst = MAX_THIRST;
    private static float hunger = MAX_HUNGER;
    private static int timeSinceRest;
    /**
     * Set when stamina reaches zero and cleared only once it climbs back to at least 10, so
     * sprinting stays blocked across that whole band instead of resuming at the first recovered
     * point.
     */
    private static boolean exhausted;
    /**
     * Keeps the slowdown packet to one send per exhaustion; tick clears it together with
     * exhausted.
     */
    private static boolean overloadSlowdownRequested;

    private ClientStatusState() {
    }

    public static void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) {
            stamina = MAX_STAMINA;
            thirst = MAX_THIRST;
            hunger = MAX_HUNGER;
            exhausted = false;
            overloadSlowdownRequested = false;
            return;
        }

        boolean movingForward = Math.abs(player.f_20902_) > 0.01F || Math.abs(player.f_20900_) > 0.01F;
        boolean crouching = minecraft.f_91066_.f_92090_.m_90857_() || player.m_6047_();
        // Overload counts only when player.m_150110_().f_35937_ is false and the carried weight is
        // strictly above the limit; weight exactly at the limit is not overloaded.
        boolean movementOverloaded = !player.m_150110_().f_35937_ && isWeightOverloaded();

        if (movementOverloaded) {
            applyOverloadedInputPenalty(minecraft, player);
        }

        float resumeStamina = 10.0F;
        // Checked before the sprint decision, so a player who recovered to 10 may start sprinting
        // on the same tick.
        if (exhausted) {
            if (stamina >= resumeStamina) {
                exhausted = false;
                overloadSlowdownRequested = false;
            } else {
                blockSprintWhileExhausted(player);
            }
        }

        boolean wantsSprint = minecraft.f_91066_.f_92091_.m_90857_();
        boolean canStartSprint = wantsSprint
                && movingForward
                && !movementOverloaded
                && stamina > 0.0F
                && !exhausted
                && !player.m_150110_().f_35935_
                && !player.m_20159_()
                && !player.m_6117_()
                && !crouching;

        if (canStartSprint && !player.m_20142_()) {
            player.m_6858_(true);
        }
        if (crouching && player.m_20142_()) {
            player.m_6858_(false);
        }

        boolean modernGroundSprint = !exhausted
                && !movementOverloaded
                && !crouching
                && player.m_20142_()
                && movingForward
                && !player.m_150110_().f_35935_;
        // Never true together with modernGroundSprint. It can also hold under a light load, but
        // the heavy-walking multiplier is 0 below a 0.8 weight ratio, so recovery is then
        // unchanged.
        boolean overloadedMovement = !exhausted
                && !modernGroundSprint
                && movingForward
                && !player.m_150110_().f_35935_
                && !player.m_20159_();

        float previousStamina = stamina;
        if (modernGroundSprint && stamina > 0.0F) {
            // Example: at a weight ratio of 0.5 the multiplier is 1.28125, so each tick costs 0.42
            // * 1.28125 ≈ 0.54 stamina.
            stamina -= 0.42F * getStaminaDrainWeightMultiplier();
        } else {
            float baseRecovery = 0.55F * getStaminaRecoveryMultiplier(getHungerRatio());
            // Walking under a heavy load eats into the recovery and can turn it into a drain
            if (overloadedMovement) {
                baseRecovery -= 0.42F * getHeavyWalkingStaminaDrainMultiplier();
            }

            stamina += baseRecovery;
        }
        // A drain or negative net recovery that overshoots lands exactly on 0, which the check
        // below relies on.
        stamina = clamp(stamina, 0.0F, MAX_STAMINA);

        if (stamina <= 0.0F) {
            exhausted = true;
            blockSprintWhileExhausted(player);
            // previousStamina > 0 limits the request to the tick on which stamina actually hit
            // zero, and only when that drop came from walking while overloaded.
            if (movementOverloaded && overloadedMovement && previousStamina > 0.0F && !overloadSlowdownRequested) {
                overloadSlowdownRequested = true;
                ModNetwork.sendToServer(new ApplyOverloadSlowdownPacket());
            }
        }
    }

    private static void blockSprintWhileExhausted(LocalPlayer player) {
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
     * A negative amount lowers stamina. Clears exhausted at 10 as tick does, but leaves
     * overloadSlowdownRequested set until the next tick clears both.
     */
    public static void restoreStamina(float amount) {
        stamina = clamp(stamina + amount, 0.0F, MAX_STAMINA);
        if (stamina >= 10.0F) {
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

    public static float getSleepRatio() {
        // Example: timeSinceRest 18000 gives (72000 - 18000) / 72000 = 0.75; 72000 or more gives
        // 0.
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
     * Flat 0.38 up to a hunger ratio of 0.15, rising to 0.75 at 0.40 and to 1.0 when full.
     * Example: hunger 10 of 20 gives ratio 0.5, lerp(0.75, 1.0, 0.1667) ≈ 0.79, so recovery is
     * about 0.55 * 0.79 ≈ 0.44 per tick.
     */
    private static float getStaminaRecoveryMultiplier(float hungerRatio) {
        float ratio = clamp(hungerRatio, 0.0F, 1.0F);
        if (ratio <= 0.0F) {
            return 0.38F;
        }
        if (ratio <= 0.15F) {
            return lerp(0.38F, 0.38F, ratio / 0.15F);
        }
        if (ratio <= 0.40F) {
            return lerp(0.38F, 0.75F, (ratio - 0.15F) / 0.25F);
        }

        return lerp(0.75F, 1.00F, (ratio - 0.40F) / 0.60F);
    }

    /**
     * Rises from 1.0 to 1.45 up to a weight ratio of 0.8, reaches 2.0 at the limit, then climbs
     * toward a cap of 3.0 at twice the limit; a ratio of 1.5 gives 2.5.
     */
    private static float getStaminaDrainWeightMultiplier() {
        float ratio = getWeightRatio();
        if (ratio <= 0.80F) {
            return lerp(1.00F, 1.45F, ratio / 0.80F);
        }
        if (ratio <= 1.00F) {
            return lerp(1.45F, 2.00F, (ratio - 0.80F) / 0.20F);
        }

        return Math.min(3.00F, lerp(2.00F, 3.00F, (ratio - 1.00F) / 1.00F));
    }

    /**
     * Zero below a 0.8 weight ratio and 0.10 to 0.40 up to the limit, then it jumps to 1.60 and
     * climbs to 3.0 at ratio 1.75. Example: ratio 1.375 gives 2.3, which subtracts 0.966 from a
     * full-hunger recovery of 0.55 for a net loss of about 0.42 per tick.
     */
    private static float getHeavyWalkingStaminaDrainMultiplier() {
        float ratio = getWeightRatio();
        if (ratio < 0.80F) {
            return 0.0F;
        }
        if (ratio <= 1.00F) {
            return lerp(0.10F, 0.40F, (ratio - 0.80F) / 0.20F);
        }

        return Math.min(3.00F, lerp(1.60F, 3.00F, (ratio - 1.00F) / 0.75F));
    }

    /**
     * Applies the same overload test tick uses, but reads the player from Minecraft.m_91087_() so
     * callers need no reference; returns false when there is no player.
     */
    public static boolean isMovementOverloaded() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null && !minecraft.f_91074_.m_150110_().f_35937_ && isWeightOverloaded();
    }

    private static boolean isWeightOverloaded() {
        return PlayerInventory.getTotalCarriedWeight() > PlayerInventory.getMaxCarryWeight();
    }

    /**
     * max(1, ...) keeps the divisor positive, so a limit of zero or less is treated as 1.
     */
    private static float getWeightRatio() {
        return PlayerInventory.getTotalCarriedWeight() / Math.max(1.0F, PlayerInventory.getMaxCarryWeight());
    }

    /**
     * tick calls this on every overloaded tick. It calls player.m_6858_(false) as
     * blockSprintWhileExhausted does and m_7249_(false) on two key mappings. When f_108618_ is
     * present, it keeps 18% of two of its values and clears f_108572_. It then shows the red
     * too_heavy message.
     */
    public static void applyOverloadedInputPenalty(Minecraft minecraft, LocalPlayer player) {
        player.m_6858_(false);
        minecraft.f_91066_.f_92091_.m_7249_(false);
        minecraft.f_91066_.f_92089_.m_7249_(false);

        if (player.f_108618_ != null) {
            player.f_108618_.f_108566_ *= 0.18F;
            player.f_108618_.f_108567_ *= 0.18F;
            player.f_108618_.f_108572_ = false;
        }

        minecraft.f_91065_.m_93063_(Component.m_237115_("message.zoneinventory.too_heavy").m_130940_(ChatFormatting.RED), false);
    }

    /**
     * ratio is clamped, so values outside 0..1 return min or max instead of extrapolating.
     */
    private static float lerp(float min, float max, float ratio) {
        return min + (max - min) * clamp(ratio, 0.0F, 1.0F);
    }
}
