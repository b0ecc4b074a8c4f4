/*
 * Static client-side state for a zone hotbar whose keys are 0, 1–4, 6 and the build keys 7–14,
 * each shown through one vanilla hotbar index written to f_35977_. selectKey, cycle and
 * toggleEmptyHand record the key, remember the last build key and last non-zero key, restart the
 * visibility timer and send a SelectZoneHotbarSlotPacket, while acceptServerSelectedKey applies a
 * server choice without sending one back. tick must run every client tick: during a quick use it
 * holds index 8 selected and f_92095_ pressed while counting down quickUseLockTicks; otherwise it
 * mirrors the selected build item into index 3 and the quick-slot preview into index 8, then
 * re-applies the selected index.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.SelectZoneHotbarSlotPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class ZoneHotbarState {
    /**
     * The hotbar stays fully visible for 60 ticks after an interaction, then fades linearly over
     * 20 more ticks.
     */
    private static final int VISIBLE_TICKS = 60;
    private static final int FADE_TICKS = 20;
    /**
     * Build keys in cycling order; cycle wraps from the last entry back to the first and the other
     * way.
     */
    private static final int[] SLOT_ORDER = {7, 8, 9, 10, 11, 12, 13, 14};

    private static int selectedKey = 1;
    /**
     * Starts at 7 so that cycling from a non-build key has a build key to land on.
     */
    private static int lastBuildKey = 7;
    private static int lastNonEmptyHandKey = 1;
    /**
     * Starts at 80 (60 + 20), so getVisibility returns 0 until the first interaction.
     */
    private static int ticksSinceInteraction = VISIBLE_TICKS + FADE_TICKS;
    /**
     * Countdown that keeps tick in its quick-use branch while above zero; it is set to 10, 2 or
     * the value computed from the stack.
     */
    private static int quickUseLockTicks;

    private ZoneHotbarState() {}

    /**
     * Invalid keys, including 5, are ignored; local state and the client index are updated before
     * the packet is sent.
     */
    public static void selectKey(int keyNumber) {
        if (!isValidKey(keyNumber)) {
            return;
        }
        selectedKey = keyNumber;
        rememberBuildKey(selectedKey);
        rememberNonEmptyHandKey(selectedKey);
        ticksSinceInteraction = 0;
        applyClientSelectedSlot(Minecraft.m_91087_());
        ModNetwork.sendToServer(new SelectZoneHotbarSlotPacket(selectedKey));
    }

    /**
     * If the selected key is not a build key, this jumps to lastBuildKey instead of stepping.
     * Example: from 14 with direction +1, floorMod(8, 8) = 0 gives key 7; from 7 with -1,
     * floorMod(-1, 8) = 7 gives key 14.
     */
    public static int cycle(int direction) {
        int currentIndex = findSelectedIndex();
        if (currentIndex < 0) {
            selectKey(lastBuildKey);
            return selectedKey;
        }
        int nextIndex = Math.floorMod(currentIndex + direction, SLOT_ORDER.length);
        int nextKey = SLOT_ORDER[nextIndex];
        selectKey(nextKey);
        return selectedKey;
    }

    public static void showTemporarily() {
        ticksSinceInteraction = 0;
    }

    public static int getSelectedKey() {
        return selectedKey;
    }

    /**
     * Key 0 maps to vanilla index 7; toggling again returns to the last non-zero key.
     */
    public static void toggleEmptyHand() {
        if (selectedKey == 0) {
            selectKey(lastNonEmptyHandKey);
        } else {
            selectKey(0);
        }
    }

    /**
     * Key 5 is sent straight to the server; isValidKey rejects 5, so selectedKey does not change
     * here.
     */
    public static void activateOffhand() {
        ticksSinceInteraction = 0;
        ModNetwork.sendToServer(new SelectZoneHotbarSlotPacket(5));
    }

    /**
     * An unchanged key returns early, and ticksSinceInteraction is not reset, so a server echo
     * does not make the hotbar reappear.
     */
    public static void acceptServerSelectedKey(int keyNumber) {
        if (!isValidKey(keyNumber)) {
            return;
        }
        if (selectedKey == keyNumber) {
            return;
        }
        selectedKey = keyNumber;
        rememberBuildKey(selectedKey);
        rememberNonEmptyHandKey(selectedKey);
        applyClientSelectedSlot(Minecraft.m_91087_());
    }

    public static boolean isBuildKey(int keyNumber) {
        return keyNumber >= 7
                && keyNumber <= 14;
    }

    public static void refreshQuickSlotPreview() {
        Minecraft minecraft = Minecraft.m_91087_();
        mirrorQuickSlotPreview(minecraft);
    }

    /**
     * True during the lock countdown, or while index 8 is selected and m_6117_ reports true.
     */
    public static boolean isQuickUseActive() {
        Minecraft minecraft = Minecraft.m_91087_();
        return quickUseLockTicks > 0
                || (minecraft.f_91074_ != null
                && minecraft.f_91074_.m_150109_().f_35977_ == 8
                && minecraft.f_91074_.m_6117_());
    }

    public static void tick(Minecraft minecraft) {
        // With f_91074_ absent, state returns to its defaults: key 1, hidden, no lock.
        if (minecraft.f_91074_ == null) {
            selectedKey = 1;
            ticksSinceInteraction = VISIBLE_TICKS + FADE_TICKS;
            quickUseLockTicks = 0;
            return;
        }
        if (quickUseLockTicks > 0
                || (minecraft.f_91074_.m_150109_().f_35977_ == 8
                && minecraft.f_91074_.m_6117_())) {
            // Keep the quick slot selected and the use key held while the quick use runs.
            minecraft.f_91074_.m_150109_().f_35977_ = 8;
            minecraft.f_91066_.f_92095_.m_7249_(true);
            // While m_6117_ holds, the lock is refreshed to 2, so release happens two ticks after
            // it stops: 2 becomes 1 on one tick, then 0 and finishQuickUse on the next. A lock of
            // 10 from waitForQuickUseStart expires the same way if m_6117_ never becomes true.
            if (minecraft.f_91074_.m_6117_()) {
                quickUseLockTicks = 2;
            } else {
                quickUseLockTicks--;
            }
            if (quickUseLockTicks <= 0) {
                finishQuickUse(minecraft);
            }
            ticksSinceInteraction++;
            return;
        }
        // The mirrors run before the index is applied, so index 3 already holds the selected build
        // stack when it is selected.
        mirrorSelectedBuildSlot(minecraft);
        mirrorQuickSlotPreview(minecraft);
        applyClientSelectedSlot(minecraft);
        ticksSinceInteraction++;
    }

    /**
     * Gives the server 10 ticks to confirm before tick releases the lock.
     */
    public static void waitForQuickUseStart() {
        quickUseLockTicks = 10;
    }

    /**
     * An empty or null stack clears the lock. Otherwise a copy of the stack goes to MAIN_HAND and
     * the lock becomes max(8, m_41779_() + 4); for example, 32 gives 36 and 0 gives 8.
     */
    public static void startServerConfirmedQuickUse(ItemStack visualStack) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || visualStack == null || visualStack.m_41619_()) {
            quickUseLockTicks = 0;
            return;
        }

        minecraft.f_91074_.m_150109_().f_35977_ = 8;
        minecraft.f_91074_.m_21008_(InteractionHand.MAIN_HAND, visualStack.m_41777_());
        minecraft.f_91066_.f_92095_.m_7249_(true);
        quickUseLockTicks = Math.max(8, visualStack.m_41779_() + 4);

        if (minecraft.f_91072_ != null) {
            minecraft.f_91072_.m_233721_(minecraft.f_91074_, InteractionHand.MAIN_HAND);
        } else {
            minecraft.f_91074_.m_6672_(InteractionHand.MAIN_HAND);
        }
        // If neither call above left m_6117_ true, m_6672_ is called directly as a second attempt.
        if (!minecraft.f_91074_.m_6117_()) {
            minecraft.f_91074_.m_6672_(InteractionHand.MAIN_HAND);
        }
    }

    /**
     * Restores the preview stack in index 8, releases f_92095_ and returns to the index of the
     * selected key.
     */
    private static void finishQuickUse(Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }
        minecraft.f_91074_.m_150109_().m_6836_(
                8,
                getQuickSlotPreviewStack());
        minecraft.f_91066_.f_92095_.m_7249_(false);
        applyClientSelectedSlot(minecraft);
    }

    private static void mirrorQuickSlotPreview(Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }
        minecraft.f_91074_.m_150109_().m_6836_(
                8,
                getQuickSlotPreviewStack());
    }

    private static void mirrorSelectedBuildSlot(Minecraft minecraft) {
        if (minecraft.f_91074_ == null || !isBuildKey(selectedKey)) {
            return;
        }
        minecraft.f_91074_.m_150109_().m_6836_(
                3,
                getSelectedBuildStack());
    }

    /**
     * Quick slot 0 is shown as a single item, or as f_41583_ when that slot is empty.
     */
    private static ItemStack getQuickSlotPreviewStack() {
        return PlayerInventory.getQuickSlotItem(0)
                .map(entry -> entry.createVanillaStack(1))
                .orElse(ItemStack.f_41583_);
    }

    /**
     * Keys 7–14 map to build indexes 0–7, and the shown count is capped at 64; for example, a
     * quantity of 200 shows as 64.
     */
    private static ItemStack getSelectedBuildStack() {
        int buildSlotIndex = selectedKey - 7;
        return PlayerInventory.getBuildHotbarItem(buildSlotIndex)
                .map(entry -> entry.createVanillaStack(Math.min(entry.getQuantity(), 64)))
                .orElse(ItemStack.f_41583_);
    }

    private static void applyClientSelectedSlot(Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }

        int vanillaSlot = vanillaSlotForKey(selectedKey);
        minecraft.f_91074_.m_150109_().f_35977_ = vanillaSlot;
    }

    // Maps a zone hotbar key to the vanilla hotbar slot that shows it.
    private static int vanillaSlotForKey(int keyNumber) {
        // Every build key shares vanilla index 3, which mirrorSelectedBuildSlot fills. Key 5 and
        // any unknown key fall back to index 0.
        return switch (keyNumber) {
            case 0 -> 7;
            case 1 -> 0;
            case 2 -> 1;
            case 3 -> 2;
            case 4 -> 4;
            case 6 -> 6;
            case 7, 8, 9, 10, 11, 12, 13, 14 -> 3;
            default -> 0;
        };
    }

    private static void rememberBuildKey(int keyNumber) {
        if (isBuildKey(keyNumber)) {
            lastBuildKey = keyNumber;
        }
    }

    private static void rememberNonEmptyHandKey(int keyNumber) {
        if (keyNumber != 0) {
            lastNonEmptyHandKey = keyNumber;
        }
    }

    /**
     * Example: at 70 ticks the fade progress is 10, giving 1 - 10/20 = 0.5; at 80 or more it
     * returns 0.
     */
    public static float getVisibility(boolean inventoryOpen) {
        if (inventoryOpen) {
            return 1.0F;
        }
        if (ticksSinceInteraction <= VISIBLE_TICKS) {
            return 1.0F;
        }
        int fadeProgress = ticksSinceInteraction - VISIBLE_TICKS;
        if (fadeProgress >= FADE_TICKS) {
            return 0.0F;
        }
        return 1.0F - (fadeProgress / (float) FADE_TICKS);
    }

    /**
     * Accepts 0, 1–4, 6 and the SLOT_ORDER keys; 5 is rejected.
     */
    private static boolean isValidKey(int keyNumber) {
        if (keyNumber == 0) {
            return true;
        }
        if (keyNumber >= 1
                && keyNumber <= 4) {
            return true;
        }
        if (keyNumber == 6) {
            return true;
        }
        for (int buildKey : SLOT_ORDER) {
            if (buildKey == keyNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when the selected key is not a build key, which sends cycle to lastBuildKey.
     */
    private static int findSelectedIndex() {
        for (int index = 0; index < SLOT_ORDER.length; index++) {
            if (SLOT_ORDER[index] == selectedKey) {
                return index;
            }
        }
        return -1;
    }
}
