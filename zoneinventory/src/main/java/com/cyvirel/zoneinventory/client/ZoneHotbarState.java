/*
 * Keeps the client-side selection for a key-numbered hotbar and shows it through vanilla hotbar
 * slots. Key 0 is the empty hand, keys 1–4 and 6 have their own slots, and build keys 7–14 all
 * share vanilla slot 3, whose item is refreshed each tick from the zone inventory. A selection
 * change sets the key, maps it to a vanilla slot and sends it to the server; the server can push a
 * key back through acceptServerSelectedKey. While a PDA interaction is locked, selection requests
 * go through PdaClientState.closeAndSelect instead. tick also runs the quick-use lock on slot 8
 * and advances the fade timer that getVisibility reads.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.SelectZoneHotbarSlotPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class ZoneHotbarState {
    /**
     * With FADE_TICKS, the hotbar stays fully opaque for 60 ticks after the last interaction and
     * then fades out over the next 20.
     */
    private static final int VISIBLE_TICKS = 60;
    private static final int FADE_TICKS = 20;

    /**
     * Build keys in cycling order; cycle wraps around this array and isValidKey accepts every
     * entry.
     */
    private static final int[] SLOT_ORDER = new int[]{7, 8, 9, 10, 11, 12, 13, 14};

    /**
     * Key 1 is both the start value and the value tick resets to when there is no player.
     */
    private static int selectedKey = 1;
    /**
     * Last build key selected, so cycling from outside the build row returns to it.
     */
    private static int lastBuildKey = 7;
    /**
     * Last non-zero key selected, so toggleEmptyHand can leave key 0 for the previous key.
     */
    private static int lastNonEmptyHandKey = 1;
    /**
     * Starting at 80, which is VISIBLE_TICKS plus FADE_TICKS, keeps the hotbar fully hidden until
     * the first interaction.
     */
    private static int ticksSinceInteraction = 80;
    /**
     * While this is above zero, tick keeps slot 8 selected and the use key held; zero means no
     * quick use is pending or running.
     */
    private static int quickUseLockTicks;

    private ZoneHotbarState() {
    }

    public static void selectKey(int keyNumber) {
        // A locked PDA interaction takes over the request, and the key is passed on to
        // closeAndSelect.
        if (PdaClientState.isInteractionLocked()) {
            PdaClientState.closeAndSelect(keyNumber);
            return;
        }

        selectKeyImmediately(keyNumber);
    }

    /**
     * An invalid key returns at once without changing state or sending a packet. A valid key is
     * stored, recorded for cycling and toggling, resets the fade timer, is applied to the vanilla
     * selected slot and is sent to the server.
     */
    static void selectKeyImmediately(int keyNumber) {
        if (!isValidKey(keyNumber)) {
            return;
        }

        selectedKey = keyNumber;
        rememberBuildKey(selectedKey);
        rememberNonEmptyHandKey(selectedKey);
        ticksSinceInteraction = 0;
        selectedKey = keyNumber;
        rememberBuildKey(selectedKey);
        rememberNonEmptyHandKey(selectedKey);
        ticksSinceInteraction = 0;
        applyClientSelectedSlot(Minecraft.m_91087_());
        ModNetwork.sendToServer(new SelectZoneHotbarSlotPacket(selectedKey));
    }

    /**
     * Returns the key that ends up selected. A positive direction moves forward through SLOT_ORDER
     * and a negative one moves back, wrapping at both ends.
     */
    public static int cycle(int direction) {
        if (PdaClientState.isInteractionLocked()) {
            PdaClientState.closeAndSelect(lastBuildKey);
            return lastBuildKey;
        }

        int currentIndex = findSelectedIndex();
        // When the selection is not a build key (for example key 0 or 2), this jumps to
        // lastBuildKey instead of stepping, so entering the build row always lands on the last
        // build key used.
        if (currentIndex < 0) {
            selectedKey = lastBuildKey;
            rememberNonEmptyHandKey(selectedKey);
            ticksSinceInteraction = 0;
            applyClientSelectedSlot(Minecraft.m_91087_());
            ModNetwork.sendToServer(new SelectZoneHotbarSlotPacket(selectedKey));
            return selectedKey;
        }

        // floorMod keeps the index in 0..7: from key 14 (index 7) with +1 it gives 0, so key 7;
        // from key 7 (index 0) with -1 it gives 7, so key 14.
        int nextIndex = Math.floorMod(currentIndex + direction, SLOT_ORDER.length);
        selectedKey = SLOT_ORDER[nextIndex];
        rememberBuildKey(selectedKey);
        rememberNonEmptyHandKey(selectedKey);
        ticksSinceInteraction = 0;
        selectedKey = SLOT_ORDER[nextIndex];
        rememberBuildKey(selectedKey);
        rememberNonEmptyHandKey(selectedKey);
        ticksSinceInteraction = 0;
        applyClientSelectedSlot(Minecraft.m_91087_());
        ModNetwork.sendToServer(new SelectZoneHotbarSlotPacket(selectedKey));
        return selectedKey;
    }

    public static void showTemporarily() {
        ticksSinceInteraction = 0;
    }

    public static int getSelectedKey() {
        return selectedKey;
    }

    /**
     * Switches between key 0 and the last non-zero key, going through selectKey so the PDA lock
     * and key validation still apply.
     */
    public static void toggleEmptyHand() {
        if (selectedKey == 0) {
            selectKey(lastNonEmptyHandKey);
        } else {
            selectKey(0);
        }
    }

    public static void activateOffhand() {
        if (PdaClientState.isInteractionLocked()) {
            PdaClientState.closeAndSelect(5);
            return;
        }

        activateOffhandImmediately();
    }

    /**
     * Sends key 5 to the server and resets the fade timer; selectedKey and the vanilla selected
     * slot stay as they are.
     */
    static void activateOffhandImmediately() {
        ticksSinceInteraction = 0;
        ModNetwork.sendToServer(new SelectZoneHotbarSlotPacket(5));
    }

    /**
     * Applies a key pushed by the server but sends nothing back. An unchanged key returns early,
     * so it neither reapplies the slot nor resets the fade timer.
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
        return keyNumber >= 7 && keyNumber <= 14;
    }

    public static void refreshQuickSlotPreview() {
        mirrorQuickSlotPreview(Minecraft.m_91087_());
    }

    /**
     * True while the lock counter is running, or while the player is using an item with vanilla
     * slot 8 selected.
     */
    public static boolean isQuickUseActive() {
        Minecraft minecraft = Minecraft.m_91087_();
        return quickUseLockTicks > 0
                || (minecraft.f_91074_ != null
                && minecraft.f_91074_.m_150109_().f_35977_ == 8
                && minecraft.f_91074_.m_6117_());
    }

    /**
     * Runs once per client tick. With no player, the selection, fade and quick-use lock are reset
     * to their start values.
     */
    public static void tick(Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            selectedKey = 1;
            ticksSinceInteraction = 80;
            quickUseLockTicks = 0;
            return;
        }

        // While a quick use is pending or running, keep the quick slot selected and the use key held.
        if (quickUseLockTicks > 0 || (minecraft.f_91074_.m_150109_().f_35977_ == 8
                && minecraft.f_91074_.m_6117_())) {
            minecraft.f_91074_.m_150109_().f_35977_ = 8;
            minecraft.f_91066_.f_92095_.m_7249_(true);
            // Each tick the player is still using sets the lock back to 2, so the lock ends two
            // ticks after the use stops. A waiting lock of 10 with no use starting counts down to
            // 0 in 10 ticks.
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

        // Outside a quick use, slots 3 and 8 are rewritten from the zone inventory and the
        // selected slot is reapplied every tick, which overwrites any vanilla change to them.
        mirrorSelectedBuildSlot(minecraft);
        mirrorQuickSlotPreview(minecraft);
        applyClientSelectedSlot(minecraft);
        ticksSinceInteraction++;
    }

    /**
     * Starts a 10-tick wait for the server to confirm. During it, tick already forces slot 8 and
     * holds the use key, and if no use starts it finishes the quick use when the count runs out.
     */
    public static void waitForQuickUseStart() {
        quickUseLockTicks = 10;
    }

    /**
     * With no player or an empty stack, the lock is cleared and nothing is shown. Otherwise a copy
     * of the stack is placed in the main hand, slot 8 is selected, the use key is held and use is
     * started.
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
        // A stack value of 32 gives a 36-tick lock, while any value of 4 or less gives the minimum
        // of 8.
        quickUseLockTicks = Math.max(8, visualStack.m_41779_() + 4);

        if (minecraft.f_91072_ != null) {
            minecraft.f_91072_.m_233721_(minecraft.f_91074_, InteractionHand.MAIN_HAND);
        } else {
            minecraft.f_91074_.m_6672_(InteractionHand.MAIN_HAND);
        }

        // If the first start attempt left the player not using the item, use is started on the
        // player directly.
        if (!minecraft.f_91074_.m_6117_()) {
            minecraft.f_91074_.m_6672_(InteractionHand.MAIN_HAND);
        }
    }

    /**
     * Puts the quick-slot preview back into slot 8 in place of the copied stack, releases the use
     * key and reapplies the zone selection.
     */
    private static void finishQuickUse(Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }

        minecraft.f_91074_.m_150109_().m_6836_(8, getQuickSlotPreviewStack());
        minecraft.f_91066_.f_92095_.m_7249_(false);
        applyClientSelectedSlot(minecraft);
    }

    private static void mirrorQuickSlotPreview(Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }

        minecraft.f_91074_.m_150109_().m_6836_(8, getQuickSlotPreviewStack());
    }

    private static void mirrorSelectedBuildSlot(Minecraft minecraft) {
        if (minecraft.f_91074_ == null || !isBuildKey(selectedKey)) {
            return;
        }

        minecraft.f_91074_.m_150109_().m_6836_(3, getSelectedBuildStack());
    }

    /**
     * Single-item preview of quick slot 0, or the empty stack when that slot holds nothing.
     */
    private static ItemStack getQuickSlotPreviewStack() {
        return PlayerInventory.getQuickSlotItem(0)
                .map(item -> item.createVanillaStack(1))
                .orElse(ItemStack.f_41583_);
    }

    private static ItemStack getSelectedBuildStack() {
        // Key 7 maps to build index 0 and key 14 to index 7. The count is capped at 64, so a
        // quantity of 200 shows as 64.
        int buildSlotIndex = selectedKey - 7;
        return PlayerInventory.getBuildHotbarItem(buildSlotIndex)
                .map(item -> item.createVanillaStack(Math.min(item.getQuantity(), 64)))
                .orElse(ItemStack.f_41583_);
    }

    private static void applyClientSelectedSlot(Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }

        minecraft.f_91074_.m_150109_().f_35977_ = vanillaSlotForKey(selectedKey);
    }

    // Maps a zone key to the vanilla hotbar slot that mirrors it; all build keys share slot 3.
    private static int vanillaSlotForKey(int keyNumber) {
        return switch (keyNumber) {
            // Key 0, the empty hand, is shown through vanilla slot 7.
            case 0 -> 7;
            case 1 -> 0;
            case 2 -> 1;
            case 3 -> 2;
            case 4 -> 4;
            case 6 -> 6;
            case 7, 8, 9, 10, 11, 12, 13, 14 -> 3;
            // Any other key, including 5, falls back to slot 0.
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
     * An open inventory keeps the hotbar fully visible. Otherwise, 70 ticks since the last
     * interaction gives a fadeProgress of 10 and a result of 0.5, and 80 or more gives 0.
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
     * Accepts 0, 1–4, 6 and every entry of SLOT_ORDER (7–14); 5 and anything else are rejected.
     */
    private static boolean isValidKey(int keyNumber) {
        if (keyNumber == 0) {
            return true;
        }

        if (keyNumber >= 1 && keyNumber <= 4) {
            return true;
        }

        if (keyNumber == 6) {
            return true;
        }

        for (int key : SLOT_ORDER) {
            if (key == keyNumber) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns -1 when the selection is not a build key, which cycle treats as leaving the build
     * row.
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
