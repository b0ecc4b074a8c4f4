/*
 * Holds one grid record: a count-1 template ItemStack, a fixed rectangle size, a mutable position
 * and a logical quantity that can exceed the vanilla stack size up to LARGE_STACK_LIMIT.
 * getMaxQuantity sets the cap from the template. setStack clamps to that cap, setQuantity rejects
 * values outside it, and increaseQuantity stops at it. decreaseQuantity may reach zero, which
 * tells the owning inventory to drop the record. canStackWith is the compatibility test used by
 * merging and compaction.
 */
package com.cyvirel.zoneinventory.inventory;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Запись инвентаря в сетке.
 *
 * Запись хранит один ItemStack с NBT, позицию и размер предмета.
 * Несколько идентичных предметов представляются через quantity.
 */
public final class GridItemEntry {
    public static final int LARGE_STACK_LIMIT = 999;

    /**
     * Never changes, and the inventory uses it as the key for lookups, moves, merges and
     * remapping.
     */
    private final UUID id;
    /**
     * Always a count-1 copy made by setStack. The amount is held only in quantity.
     */
    private ItemStack stack;
    private final int width;
    private final int height;
    private int quantity;
    private GridPosition position;
    /**
     * While set, canStackWith on this entry returns false, so it receives no merged quantity.
     * compactStacks also skips it as a source.
     */
    private boolean autoStackingLocked;

    public GridItemEntry(ItemStack stack, int width, int height, GridPosition position) {
        // Without an explicit quantity, the stack's own count is used, with a minimum of 1.
        this(UUID.randomUUID(), stack, width, height, position, Math.max(1, stack.m_41613_()));
    }

    public GridItemEntry(UUID id, ItemStack stack, int width, int height, GridPosition position) {
        this(id, stack, width, height, position, Math.max(1, stack.m_41613_()));
    }

    public GridItemEntry(UUID id, ItemStack stack, int width, int height, GridPosition position, int quantity) {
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

        // setStack must run before setQuantity, because the quantity check reads the cap from the
        // stack. quantity is still 0 here, so setStack's clamp is skipped.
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

    public void setStack(ItemStack stack) {
        Objects.requireNonNull(stack, "newStack");

        if (stack.m_41619_()) {
            throw new IllegalArgumentException("ItemStack cannot be empty");
        }

        ItemStack newStack = stack.m_41777_();
        newStack.m_41764_(1);

        this.stack = newStack;

        // Swapping in a template with a lower cap clamps the current quantity. For example, 50
        // becomes 1 when the new template allows only one.
        if (quantity > 0) {
            this.quantity = Math.min(quantity, getMaxQuantity());
        }
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Throws instead of clamping; the valid range is 1 to getMaxQuantity. Only decreaseQuantity
     * can bring quantity to 0.
     */
    public void setQuantity(int quantity) {
        int maxQuantity = getMaxQuantity();

        if (quantity <= 0 || quantity > maxQuantity) {
            throw new IllegalArgumentException(
                    "Quantity must be between 1 and " + maxQuantity + ", received: " + quantity
            );
        }

        this.quantity = quantity;
    }

    /**
     * Maximum logical quantity of this entry in the grid.
     * Items that use the large grid stack may hold up to LARGE_STACK_LIMIT;
     * items with a vanilla stack size of 1 and damageable items hold only one.
     */
    public int getMaxQuantity() {
        // Checked first, so water bottles and the specially supported item get the large limit
        // even when their vanilla stack size is 1.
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
     * Stackable items without durability, water bottles and one specially
     * supported vanilla item use the large grid stack limit.
     */
    public static boolean usesLargeGridStack(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && (
                        (stack.m_41741_() > 1 && !stack.m_41763_())
                                || isStackableWaterBottle(stack)
                                || stack.m_150930_(Items.f_42736_)
                );
    }

    public int getRemainingQuantitySpace() {
        return Math.max(0, getMaxQuantity() - quantity);
    }

    public boolean isFull() {
        return quantity >= getMaxQuantity();
    }

    /**
     * Compatibility is decided from this entry's side, and a lock on this entry alone is enough to
     * refuse.
     */
    public boolean canStackWith(ItemStack otherStack) {
        if (autoStackingLocked) {
            return false;
        }

        if (otherStack == null || otherStack.m_41619_()) {
            return false;
        }

        // TACZ magazines with ammo must stay individual slots
        // even when another magazine has the same NBT.
        if (isForcedIndividualStack(stack) || isForcedIndividualStack(otherStack)) {
            return false;
        }

        if (getMaxQuantity() <= 1) {
            return false;
        }

        // Empty magazines stack when their tags differ only in AmmoId/AmmoCount.
        if (areEquivalentEmptyMagazines(stack, otherStack)) {
            return true;
        }

        return ItemStack.m_150942_(stack, otherStack);
    }

    /**
     * Matches only the same taczmagazines item with AmmoCount zero or absent on both stacks. It
     * then compares the tags with AmmoId and AmmoCount removed, so two empty magazines that differ
     * only in a leftover AmmoId count as equal.
     */
    private static boolean areEquivalentEmptyMagazines(ItemStack first, ItemStack second) {
        ResourceLocation firstId = ForgeRegistries.ITEMS.getKey(first.m_41720_());
        ResourceLocation secondId = ForgeRegistries.ITEMS.getKey(second.m_41720_());

        if (firstId == null || !firstId.equals(secondId) || !"taczmagazines".equals(firstId.m_135827_())) {
            return false;
        }

        if (first.m_41784_().m_128451_("AmmoCount") > 0 || second.m_41784_().m_128451_("AmmoCount") > 0) {
            return false;
        }

        CompoundTag firstTag = first.m_41784_().m_6426_();
        CompoundTag secondTag = second.m_41784_().m_6426_();

        firstTag.m_128473_("AmmoId");
        firstTag.m_128473_("AmmoCount");
        secondTag.m_128473_("AmmoId");
        secondTag.m_128473_("AmmoCount");

        return firstTag.equals(secondTag);
    }

    public static boolean isForcedIndividualStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Only items in the taczmagazines namespace that have a tag with a positive AmmoCount
        // qualify. An untagged magazine is treated as an ordinary item.
        if (key != null && "taczmagazines".equals(key.m_135827_())) {
            return stack.m_41782_() && stack.m_41783_().m_128451_("AmmoCount") > 0;
        }

        return false;
    }

    public boolean isAutoStackingLocked() {
        return autoStackingLocked;
    }

    public void setAutoStackingLocked(boolean autoStackingLocked) {
        this.autoStackingLocked = autoStackingLocked;
    }

    private static boolean isStackableWaterBottle(ItemStack stack) {
        return stack != null
                && stack.m_150930_(Items.f_42589_)
                && PotionUtils.m_43579_(stack) == Potions.f_43599_;
    }

    public int increaseQuantity(int amount) {
        if (amount <= 0) {
            return 0;
        }

        // Returns what was actually accepted: at 995 of 999, adding 10 adds 4 and returns 4.
        // Callers subtract this return value from the source.
        int possibleAmount = getRemainingQuantitySpace();
        int addedAmount = Math.min(amount, possibleAmount);

        quantity += addedAmount;

        return addedAmount;
    }

    public int decreaseQuantity(int amount) {
        if (amount <= 0) {
            return 0;
        }

        // Never goes below zero: a quantity of 3 asked for 5 removes and returns 3, leaving the
        // entry depleted.
        int removedAmount = Math.min(amount, quantity);

        quantity -= removedAmount;

        return removedAmount;
    }

    public boolean isDepleted() {
        return quantity <= 0;
    }

    /**
     * Creates a vanilla ItemStack copy without changing the type or NBT.
     *
     * The count is clamped between 1 and the normal vanilla stack size of this item.
     */
    public ItemStack createVanillaStack(int amount) {
        // Leaves this entry's quantity unchanged. The count is clamped: 100 of an item whose stack
        // size is 64 gives 64, and 0 gives 1.
        ItemStack result = stack.m_41777_();

        int vanillaMaxStackSize = Math.max(1, result.m_41741_());
        int safeAmount = Math.max(1, Math.min(amount, vanillaMaxStackSize));

        result.m_41764_(safeAmount);

        return result;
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

    /**
     * Does no bounds or overlap check of its own; GridInventory.moveItem calls canPlace before
     * this.
     */
    public void setPosition(GridPosition position) {
        this.position = Objects.requireNonNull(position, "newPosition");
    }

    public int getX() {
        return position.x();
    }

    public int getY() {
        return position.y();
    }
}
