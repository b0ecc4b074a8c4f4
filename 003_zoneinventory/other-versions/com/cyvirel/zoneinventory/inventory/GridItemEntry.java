/*
 * Represents one item on the grid: a template stack, a fixed rectangle size, a movable top-left
 * position, a quantity kept apart from the stack, and an auto-stacking lock. getMaxQuantity
 * derives the cap from the template, and setQuantity, increaseQuantity, isFull and canStackWith
 * all work against that cap. The id never changes, and GridInventory uses it to find, move, merge
 * and remap the entry.
 */
package com.cyvirel.zoneinventory.inventory;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

public final class GridItemEntry {

    /**
     * This is the cap for every stack that usesLargeGridStack accepts, and it is independent of
     * the item's own m_41741_ value.
     */
    public static final int LARGE_STACK_LIMIT = 999;

    private final UUID id;
    private ItemStack stack;
    private final int width;
    private final int height;
    private int quantity;
    private GridPosition position;
    private boolean autoStackingLocked;

    public GridItemEntry(final ItemStack stack, final int width, final int height, final GridPosition position) {
        // With no explicit quantity, the stack's count becomes the quantity, never less than one;
        // setQuantity throws if that exceeds the cap.
        this(UUID.randomUUID(), stack, width, height, position, Math.max(1, stack.m_41613_()));
    }

    public GridItemEntry(
            final UUID id,
            final ItemStack stack,
            final int width,
            final int height,
            final GridPosition position
    ) {
        this(id, stack, width, height, position, Math.max(1, stack.m_41613_()));
    }

    public GridItemEntry(
            final UUID id,
            final ItemStack stack,
            final int width,
            final int height,
            final GridPosition position,
            final int quantity
    ) {
        this.id = Objects.requireNonNull(id, "id");
        this.position = Objects.requireNonNull(position, "position");

        if (stack == null || stack.m_41619_()) {
            throw new IllegalArgumentException("Grid item cannot contain an empty ItemStack");
        }

        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Item size must be greater than zero");
        }

        this.width = width;
        this.height = height;

        // setStack runs before setQuantity because the cap depends on the stored stack. At this
        // point quantity is still 0, so setStack's clamp is skipped and setQuantity does the
        // validation.
        setStack(stack);
        setQuantity(quantity);
    }

    public UUID getId() {
        return id;
    }

    public ItemStack getStack() {
        return stack;
    }

    public ItemStack copyStack() {
        return stack.m_41777_();
    }

    /**
     * Stores a template copy, so later changes to the caller's stack do not reach this entry. An
     * existing quantity is clamped to the new cap, so 50 drops to 1 if the new stack allows only
     * one.
     */
    public void setStack(final ItemStack newStack) {
        Objects.requireNonNull(newStack, "newStack");

        if (newStack.m_41619_()) {
            throw new IllegalArgumentException("ItemStack cannot be empty");
        }

        final ItemStack template = newStack.m_41777_();
        template.m_41764_(1);

        this.stack = template;

        if (this.quantity > 0) {
            this.quantity = Math.min(this.quantity, getMaxQuantity());
        }
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Accepts only 1 through the cap and throws otherwise. Zero can be reached only through
     * decreaseQuantity.
     */
    public void setQuantity(final int newQuantity) {
        final int maximum = getMaxQuantity();

        if (newQuantity <= 0 || newQuantity > maximum) {
            throw new IllegalArgumentException(
                    "Quantity must be between 1 and " + maximum + ", received: " + newQuantity
            );
        }

        this.quantity = newQuantity;
    }

    /**
     * Only two values can come out: 999 when usesLargeGridStack accepts the stack, and 1
     * otherwise, since a rejected non-empty stack has m_41741_ at most 1 or m_41763_ true.
     */
    public int getMaxQuantity() {
        if (usesLargeGridStack(stack)) {
            return LARGE_STACK_LIMIT;
        }

        if (stack.m_41741_() <= 1) {
            return 1;
        }

        if (stack.m_41763_()) {
            return 1;
        }

        return LARGE_STACK_LIMIT;
    }

    /**
     * By operator precedence this reads as (m_41741_ > 1 and not m_41763_), or the water-bottle
     * test, or Items.f_42736_. All three are guarded by the null and m_41619_ checks, so the last
     * two items qualify even when they fail the first test.
     */
    public static boolean usesLargeGridStack(final ItemStack stack) {
        return stack != null && !stack.m_41619_()
                && (stack.m_41741_() > 1 && !stack.m_41763_()
                || isStackableWaterBottle(stack)
                || stack.m_150930_(Items.f_42736_));
    }

    public int getRemainingQuantitySpace() {
        return Math.max(0, getMaxQuantity() - quantity);
    }

    public boolean isFull() {
        return quantity >= getMaxQuantity();
    }

    /**
     * A locked entry refuses every stack, and an entry whose cap is 1 never stacks. The final
     * match is left to ItemStack.m_150942_.
     */
    public boolean canStackWith(final ItemStack otherStack) {
        if (autoStackingLocked) {
            return false;
        }

        if (otherStack == null || otherStack.m_41619_()) {
            return false;
        }

        if (getMaxQuantity() <= 1) {
            return false;
        }

        return ItemStack.m_150942_(stack, otherStack);
    }

    public boolean isAutoStackingLocked() {
        return autoStackingLocked;
    }

    public void setAutoStackingLocked(final boolean locked) {
        this.autoStackingLocked = locked;
    }

    private static boolean isStackableWaterBottle(final ItemStack stack) {
        return stack != null
                && stack.m_150930_(Items.f_42589_)
                && PotionUtils.m_43579_(stack) == Potions.f_43599_;
    }

    /**
     * Returns the units actually added, capped by the free space: an entry at 995 of 999 asked for
     * 10 takes 4.
     */
    public int increaseQuantity(final int amount) {
        if (amount <= 0) {
            return 0;
        }

        final int added = Math.min(amount, getRemainingQuantitySpace());

        this.quantity += added;

        return added;
    }

    /**
     * Stops at zero and returns what was removed. An entry left at zero is only taken off the grid
     * by GridInventory's own methods.
     */
    public int decreaseQuantity(final int amount) {
        if (amount <= 0) {
            return 0;
        }

        final int removed = Math.min(amount, this.quantity);

        this.quantity -= removed;

        return removed;
    }

    public boolean isDepleted() {
        return quantity <= 0;
    }

    /**
     * Builds a stack copy whose count is clamped between 1 and the item's own m_41741_, never
     * below 1. A request of 200 with m_41741_ of 64 gives 64, and a request of 0 gives 1. The
     * entry's quantity is not changed.
     */
    public ItemStack createVanillaStack(final int requestedAmount) {
        final ItemStack copy = stack.m_41777_();

        final int maximum = Math.max(1, copy.m_41741_());
        final int safeAmount = Math.max(1, Math.min(requestedAmount, maximum));

        copy.m_41764_(safeAmount);

        return copy;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public GridPosition getPosition() {
        return position;
    }

    public void setPosition(final GridPosition newPosition) {
        this.position = Objects.requireNonNull(newPosition, "newPosition");
    }

    public int getX() {
        return position.x();
    }

    public int getY() {
        return position.y();
    }
}
