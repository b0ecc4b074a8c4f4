/*
 * Runs the client-side PDA animation as a state machine held in static fields and timed with
 * System.nanoTime. toggle, bringCloser and closeAndSelect request changes; tick, which toggle and
 * bringCloser also call first, moves through timed phases once enough time has passed since the
 * phase began. On the way it switches the hotbar to key 0 and back, powers the PDA screen texture
 * on and off with sounds, and sends SetPdaOpenPacket to the server when the PDA opens and when it
 * is fully hidden. The query methods let other client code decide what to draw and which input to
 * block.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.client.render.PdaScreenTexture;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.SetPdaOpenPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public final class PdaClientState {
    /**
     * All durations are in nanoseconds, so 150_000_000 is 150 ms and 604_200_000 is 604.2 ms.
     */
    private static final long PDA_DRAW_OVERLAP_DELAY_NANOS = 150_000_000L;
    private static final long DRAW_DURATION_NANOS = 604_200_000L;
    private static final long SCREEN_POWER_ON_LEAD_NANOS = 150_000_000L;
    private static final long BRING_OVERLAP_NANOS = 150_000_000L;
    private static final long BRING_DURATION_NANOS = 270_800_000L;
    private static final long AWAY_DURATION_NANOS = 270_800_000L;
    private static final long CLOSE_DURATION_NANOS = 1_250_000_000L;
    private static final long ITEM_RETURN_OVERLAP_NANOS = 250_000_000L;
    private static final SoundEvent PDA_POWER_ON_SOUND = SoundEvent.m_262824_(
            ResourceLocation.fromNamespaceAndPath("zoneinventory", "pda.power_on")
    );
    private static final SoundEvent PDA_POWER_OFF_SOUND = SoundEvent.m_262824_(
            ResourceLocation.fromNamespaceAndPath("zoneinventory", "pda.power_off")
    );

    public enum Phase {
        HIDDEN,
        HOLSTERING,
        DRAWING,
        OPEN,
        BRINGING,
        FOCUSED,
        RETURNING,
        RETURNED,
        CLOSING
    }

    private static Phase phase = Phase.HIDDEN;
    private static long phaseStartedAt;
    /**
     * Goes up on every setPhase and reset but not when tick assigns a phase directly, so readers
     * can tell a restarted phase apart from a continuing one.
     */
    private static int animationRevision;
    private static int previousHotbarKey;
    /**
     * -1 means no key was requested; any value from 0 up replaces previousHotbarKey when the PDA
     * closes.
     */
    private static int requestedHotbarKey = -1;
    /**
     * Set while a bring cannot start yet (still drawing or returning) so that tick starts BRINGING
     * once the current motion allows it.
     */
    private static boolean bringRequested;

    private PdaClientState() {
    }

    /**
     * From HIDDEN, remembers the selected key and tells the server the PDA is open. If a key other
     * than 0 was selected, it switches to 0 and holsters for 150 ms before drawing. Toggling while
     * holstering cancels at once; toggling in any visible phase other than CLOSING starts CLOSING;
     * toggling during CLOSING does nothing.
     */
    public static void toggle() {
        tick();
        if (phase == Phase.HIDDEN) {
            previousHotbarKey = ZoneHotbarState.getSelectedKey();
            requestedHotbarKey = -1;
            bringRequested = false;
            ModNetwork.sendToServer(new SetPdaOpenPacket(true));
            if (previousHotbarKey != 0) {
                ZoneHotbarState.selectKeyImmediately(0);
                setPhase(Phase.HOLSTERING);
            } else {
                setPhase(Phase.DRAWING);
            }
        } else if (phase == Phase.HOLSTERING) {
            restorePreviousHotbarKey();
            setPhase(Phase.HIDDEN);
            ModNetwork.sendToServer(new SetPdaOpenPacket(false));
        } else if (phase == Phase.DRAWING || phase == Phase.OPEN || phase == Phase.BRINGING
                || phase == Phase.FOCUSED || phase == Phase.RETURNING || phase == Phase.RETURNED) {
            setPhase(Phase.CLOSING);
        }
    }

    /**
     * Needs to be called often, since transitions only happen inside it. The power check runs
     * before the transition chain, so at 454.2 ms into DRAWING the screen is powered in the same
     * call that may switch to BRINGING; both thresholds are 604.2 − 150 ms.
     */
    public static void tick() {
        long elapsed = System.nanoTime() - phaseStartedAt;
        if (phase == Phase.DRAWING && elapsed >= DRAW_DURATION_NANOS - SCREEN_POWER_ON_LEAD_NANOS) {
            setScreenPowered(true);
        }

        if (phase == Phase.HOLSTERING && elapsed >= PDA_DRAW_OVERLAP_DELAY_NANOS) {
            setPhase(Phase.DRAWING);
        } else if (phase == Phase.DRAWING && bringRequested
                && elapsed >= DRAW_DURATION_NANOS - BRING_OVERLAP_NANOS) {
            bringRequested = false;
            setPhase(Phase.BRINGING);
        } else if (phase == Phase.DRAWING && elapsed >= DRAW_DURATION_NANOS) {
            // Assigned directly rather than through setPhase, so the start time and revision stay
            // those of the draw.
            phase = Phase.OPEN;
        } else if (phase == Phase.BRINGING && elapsed >= BRING_DURATION_NANOS) {
            phase = Phase.FOCUSED;
        } else if (phase == Phase.RETURNING && elapsed >= AWAY_DURATION_NANOS) {
            if (bringRequested) {
                bringRequested = false;
                setPhase(Phase.BRINGING);
            } else {
                phase = Phase.RETURNED;
            }
        } else if (phase == Phase.CLOSING) {
            // From 1000 ms into the close the hotbar key is restored. Calls on later ticks find
            // key 0 and do nothing, because the restore clears both stored keys.
            if (elapsed >= CLOSE_DURATION_NANOS - ITEM_RETURN_OVERLAP_NANOS) {
                restorePreviousHotbarKey();
            }
            if (elapsed >= CLOSE_DURATION_NANOS) {
                phase = Phase.HIDDEN;
                // The screen was already unpowered when CLOSING began, so reaching HIDDEN needs
                // only the packet.
                ModNetwork.sendToServer(new SetPdaOpenPacket(false));
            }
        }
    }

    public static boolean isVisible() {
        // True in every phase except HIDDEN and HOLSTERING.
        return phase == Phase.DRAWING
                || phase == Phase.OPEN
                || phase == Phase.BRINGING
                || phase == Phase.FOCUSED
                || phase == Phase.RETURNING
                || phase == Phase.RETURNED
                || phase == Phase.CLOSING;
    }

    public static boolean isInteractionLocked() {
        // Unlike isVisible, this is also true while holstering.
        return phase != Phase.HIDDEN;
    }

    public static boolean isCursorControlActive() {
        return phase == Phase.BRINGING
                || phase == Phase.FOCUSED
                || phase == Phase.RETURNING;
    }

    /**
     * When the PDA is visible or holstering, stores the key to select once closing reaches its
     * restore point and cancels any pending bring. During CLOSING it only updates the stored key.
     */
    public static void closeAndSelect(int keyNumber) {
        if (phase == Phase.HIDDEN) {
            ZoneHotbarState.selectKeyImmediately(keyNumber);
            return;
        }

        bringRequested = false;
        requestedHotbarKey = keyNumber;
        if (phase == Phase.HOLSTERING || phase == Phase.DRAWING || phase == Phase.OPEN
                || phase == Phase.BRINGING || phase == Phase.FOCUSED
                || phase == Phase.RETURNING || phase == Phase.RETURNED) {
            setPhase(Phase.CLOSING);
        }
    }

    /**
     * Returns false only in HIDDEN and CLOSING. Pressing in FOCUSED sends the PDA back, and
     * pressing during RETURNING queues a new bring for when the return ends.
     */
    public static boolean bringCloser() {
        tick();
        if (phase == Phase.HOLSTERING || phase == Phase.DRAWING) {
            bringRequested = true;
            return true;
        }
        if (phase == Phase.OPEN) {
            bringRequested = false;
            setPhase(Phase.BRINGING);
            return true;
        }
        if (phase == Phase.FOCUSED) {
            setPhase(Phase.RETURNING);
            return true;
        }
        if (phase == Phase.RETURNING) {
            bringRequested = true;
            return true;
        }
        if (phase == Phase.RETURNED) {
            setPhase(Phase.BRINGING);
            return true;
        }
        return false;
    }

    public static Phase getPhase() {
        return phase;
    }

    public static int getAnimationRevision() {
        return animationRevision;
    }

    /**
     * Calls the texture directly, so no power-off sound plays, and sends no packet to the server.
     */
    public static void reset() {
        PdaScreenTexture.setScreenPowered(false);
        phase = Phase.HIDDEN;
        phaseStartedAt = 0L;
        animationRevision++;
        previousHotbarKey = 0;
        requestedHotbarKey = -1;
        bringRequested = false;
    }

    private static void setPhase(Phase nextPhase) {
        // Entering CLOSING goes through setScreenPowered, which can play the power-off sound.
        // HOLSTERING, DRAWING and HIDDEN turn the screen off silently, and other phases leave it
        // unchanged.
        if (nextPhase == Phase.CLOSING) {
            setScreenPowered(false);
        } else if (nextPhase == Phase.HOLSTERING || nextPhase == Phase.DRAWING
                || nextPhase == Phase.HIDDEN) {
            PdaScreenTexture.setScreenPowered(false);
        }
        phase = nextPhase;
        phaseStartedAt = System.nanoTime();
        animationRevision++;
    }

    private static void setScreenPowered(boolean powered) {
        // The sound plays only when the texture call returns true. Without a local player and
        // level it is skipped.
        if (!PdaScreenTexture.setScreenPowered(powered)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        minecraft.f_91073_.m_7785_(
                minecraft.f_91074_.m_20185_(),
                minecraft.f_91074_.m_20186_(),
                minecraft.f_91074_.m_20189_(),
                powered ? PDA_POWER_ON_SOUND : PDA_POWER_OFF_SOUND,
                SoundSource.PLAYERS,
                0.22F,
                1.0F,
                false
        );
    }

    private static void restorePreviousHotbarKey() {
        // For example, opening from key 3 and then calling closeAndSelect(2) restores key 2; with
        // no request, key 3 is restored. Key 5 activates the offhand and key 0 leaves the hotbar
        // unchanged.
        int keyToRestore = requestedHotbarKey >= 0 ? requestedHotbarKey : previousHotbarKey;
        if (keyToRestore == 5) {
            ZoneHotbarState.activateOffhandImmediately();
        } else if (keyToRestore != 0) {
            ZoneHotbarState.selectKeyImmediately(keyToRestore);
        }
        previousHotbarKey = 0;
        requestedHotbarKey = -1;
    }
}
