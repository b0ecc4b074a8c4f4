/*
 * Does client-side warm-up work spread over game ticks so the grid inventory screen and item
 * stacks are exercised before the screen is first opened. tick must be called every client tick.
 * It resets all static state while f_91074_ or f_91073_ is null, and restarts a 20-tick countdown
 * whenever the UUID from f_91074_.m_20148_() changes. After the countdown it builds and draws one
 * GridInventoryScreen off-screen, then passes queued single-count stacks to m_91291_().m_174264_
 * two per tick. takePreparedScreen hands that prebuilt screen out once and otherwise falls back to
 * a new one.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class InventoryInterfaceWarmup {
    /**
     * Ticks to wait after a new UUID before any work is done; warmUpScreen also waits until
     * delayTicks is no longer positive.
     */
    private static final int START_DELAY_TICKS = 20;
    /**
     * At most this many queued stacks are processed per tick, so 7 distinct items drain in 4 ticks
     * (2, 2, 2, 1).
     */
    private static final int MODELS_PER_TICK = 2;
    /**
     * Count-1 copies, at most one per distinct item within a collection pass; filled by
     * collectModels and drained by tick.
     */
    private static final Queue<ItemStack> pendingModels = new ArrayDeque<>();
    /**
     * UUID the current warm-up belongs to; any different UUID restarts the countdown and clears
     * the queue and the screen.
     */
    private static UUID warmedPlayer;
    private static int delayTicks;
    /**
     * Set once the queue has been collected and drained, or collected empty; after that, tick only
     * gives warmUpScreen its chance.
     */
    private static boolean prepared;
    private static GridInventoryScreen preparedScreen;
    /**
     * Stays true after the screen has been taken, so no second screen is prebuilt for the same
     * UUID.
     */
    private static boolean screenPrepared;

    private InventoryInterfaceWarmup() {
    }

    public static void tick(Minecraft minecraft) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            reset();
            return;
        }
        UUID playerId = minecraft.f_91074_.m_20148_();
        if (!playerId.equals(warmedPlayer)) {
            warmedPlayer = playerId;
            delayTicks = START_DELAY_TICKS;
            prepared = false;
            pendingModels.clear();
            preparedScreen = null;
            screenPrepared = false;
        }
        // Runs before the prepared check so the screen warm-up is still attempted on ticks where
        // the item work is already finished.
        warmUpScreen(minecraft);
        if (prepared) {
            return;
        }
        // Post-decrement: from 20, the first 20 calls return, and the 21st proceeds with
        // delayTicks becoming -1. warmUpScreen makes its first attempt on that same 21st call,
        // when delayTicks is 0.
        if (delayTicks-- > 0) {
            return;
        }
        // Collection happens only on the first tick past the delay; if no non-empty stack is
        // found, warm-up is marked done at once.
        if (pendingModels.isEmpty()) {
            collectModels(minecraft);
            if (pendingModels.isEmpty()) {
                prepared = true;
                return;
            }
        }

        for (int index = 0; index < MODELS_PER_TICK && !pendingModels.isEmpty(); index++) {
            ItemStack stack = pendingModels.remove();
            minecraft.m_91291_().m_174264_(stack, minecraft.f_91073_, minecraft.f_91074_, 0);
        }
        if (pendingModels.isEmpty()) {
            prepared = true;
        }
    }

    /**
     * Returns the prebuilt screen at most once, because the field is cleared. Later calls, or
     * calls made before warmUpScreen succeeded, construct a new GridInventoryScreen, and
     * screenPrepared stays true so nothing is rebuilt.
     */
    public static GridInventoryScreen takePreparedScreen() {
        GridInventoryScreen screen = preparedScreen;
        preparedScreen = null;
        return screen != null ? screen : new GridInventoryScreen();
    }

    private static void warmUpScreen(Minecraft minecraft) {
        if (screenPrepared) {
            return;
        }
        // Besides the countdown, a null m_90592_() from f_91063_.m_109153_() postpones the attempt
        // to a later tick without touching delayTicks.
        if (delayTicks > 0 || minecraft.f_91063_.m_109153_().m_90592_() == null) {
            return;
        }
        try {
            GridInventoryScreen screen = new GridInventoryScreen();
            screen.m_6575_(minecraft, minecraft.m_91268_().m_85445_(), minecraft.m_91268_().m_85446_());
            GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_());
            // The pointer is passed as (-10000, -10000), a point outside the window, and the
            // partial tick as 0.
            screen.m_88315_(graphics, -10_000, -10_000, 0.0F);
            graphics.m_280262_();

            // The screen is stored only after initialisation and drawing finished without a
            // RuntimeException.
            preparedScreen = screen;
            screenPrepared = true;
        } catch (RuntimeException ignored) {
            // Rendering may not be ready yet; retry a few ticks later.
            delayTicks = 5;
        }
    }

    /**
     * Gathers stacks from the mod backpack, from every EquipmentSlotType, and from three lists of
     * f_91074_.m_150109_(). Because seenModels is local, duplicates are filtered only within this
     * one pass.
     */
    private static void collectModels(Minecraft minecraft) {
        Set<String> seenModels = new HashSet<>();
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            addModel(entry.getStack(), seenModels);
        }
        for (EquipmentSlotType slotType : EquipmentSlotType.values()) {
            PlayerInventory.getEquipmentStack(slotType)
                    .ifPresent(stack -> addModel(stack, seenModels));
        }
        for (ItemStack stack : minecraft.f_91074_.m_150109_().f_35974_) {
            addModel(stack, seenModels);
        }
        for (ItemStack stack : minecraft.f_91074_.m_150109_().f_35975_) {
            addModel(stack, seenModels);
        }
        for (ItemStack stack : minecraft.f_91074_.m_150109_().f_35976_) {
            addModel(stack, seenModels);
        }
    }

    private static void addModel(ItemStack stack, Set<String> seenModels) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        // Deduplicates by the toString of m_41720_(), so the first stack seen for an item wins.
        // For example, a backpack stack shadows an equipped stack of the same item even if the two
        // stacks carry different data.
        if (seenModels.add(stack.m_41720_().toString())) {
            ItemStack modelStack = stack.m_41777_();
            modelStack.m_41764_(1);
            pendingModels.add(modelStack);
        }
    }

    /**
     * Clearing warmedPlayer means the next non-null player always fails the UUID comparison and
     * restarts the countdown.
     */
    private static void reset() {
        warmedPlayer = null;
        delayTicks = 0;
        prepared = false;
        pendingModels.clear();
        preparedScreen = null;
        screenPrepared = false;
    }
}
