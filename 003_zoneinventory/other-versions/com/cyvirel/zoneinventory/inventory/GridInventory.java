/*
 * Keeps GridItemEntry rectangles on a fixed width-by-height grid, each anchored at its top-left
 * GridPosition. canPlace is the single placement test: addItem, moveItem and findFirstFreePosition
 * all go through it, so entries stay inside the border and off each other. Quantities live on the
 * entries, so consume, merge, compact and addStack change counts in place and drop an entry from
 * the list once its quantity reaches zero. serializeNBT and deserializeNBT round-trip the entries
 * through a CompoundTag, and loading re-runs addItem so that saved entries the grid would refuse
 * are dropped.
 */
package com.cyvirel.zoneinventory.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class GridInventory {

    private final int width;
    private final int height;
    /**
     * List order matters: findItem returns the first match, compactStacks pours later entries into
     * earlier ones, and addStack tops up existing entries in this order before creating new ones.
     */
    private final List<GridItemEntry> items;

    public GridInventory(final int width, final int height) {
        // The grid size is fixed for the life of the object, and deserializeNBT does not change
        // it.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Inventory size must be greater than zero");
        }

        this.items = new ArrayList<>();
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The list cannot be changed through this view, but the entries in it are the live objects, so
     * changes made through their own setters take effect here directly.
     */
    public List<GridItemEntry> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * This sums entry quantities, unlike getItemCount, which counts entries: two entries holding
     * 64 and 3 give a count of 2 and a total of 67.
     */
    public int getTotalQuantity() {
        int totalQuantity = 0;

        for (GridItemEntry entry : items) {
            totalQuantity += entry.getQuantity();
        }

        return totalQuantity;
    }

    public Optional<GridItemEntry> findItem(final UUID itemId) {
        Objects.requireNonNull(itemId, "itemId");

        return items.stream()
                .filter(item -> item.getId().equals(itemId))
                .findFirst();
    }

    public boolean contains(final UUID itemId) {
        return findItem(itemId).isPresent();
    }

    /**
     * Returns true only when the item's rectangle at the given position lies fully inside the grid
     * and shares no cell with any other entry. For example, on a 4-by-3 grid a 2-by-2 item at
     * (3,0) fails, because 3 + 2 = 5 exceeds the width of 4.
     */
    public boolean canPlace(final GridItemEntry item, final GridPosition position) {
        Objects.requireNonNull(item, "item");
        Objects.requireNonNull(position, "position");

        final int itemX = position.x();
        final int itemY = position.y();

        if (itemX < 0 || itemY < 0) {
            return false;
        }

        if (itemX + item.getWidth() > width) {
            return false;
        }

        if (itemY + item.getHeight() > height) {
            return false;
        }

        // An entry with the item's own id is skipped, so an entry already on the grid is not
        // blocked by its current spot. moveItem relies on this to shift an item by one cell into
        // space it partly occupies.
        for (GridItemEntry other : items) {
            if (other.getId().equals(item.getId())) {
                continue;
            }

            if (rectanglesOverlap(
                    itemX,
                    itemY,
                    item.getWidth(),
                    item.getHeight(),
                    other.getX(),
                    other.getY(),
                    other.getWidth(),
                    other.getHeight()
            )) {
                return false;
            }
        }

        return true;
    }

    /**
     * Places the entry at the position it already carries, so callers must set that position
     * first. Each failure returns false rather than throwing, and the list is left unchanged.
     */
    public boolean addItem(final GridItemEntry item) {
        Objects.requireNonNull(item, "item");

        if (item.isDepleted()) {
            return false;
        }

        if (contains(item.getId())) {
            return false;
        }

        if (!canPlace(item, item.getPosition())) {
            return false;
        }

        items.add(item);
        return true;
    }

    /**
     * The position changes only when canPlace accepts the new spot; otherwise the entry stays
     * where it was.
     */
    public boolean moveItem(final UUID itemId, final GridPosition newPosition) {
        Objects.requireNonNull(itemId, "itemId");
        Objects.requireNonNull(newPosition, "newPosition");

        final Optional<GridItemEntry> optionalItem = findItem(itemId);

        if (optionalItem.isEmpty()) {
            return false;
        }

        final GridItemEntry item = optionalItem.get();

        if (!canPlace(item, newPosition)) {
            return false;
        }

        item.setPosition(newPosition);
        return true;
    }

    public Optional<GridItemEntry> removeItem(final UUID itemId) {
        Objects.requireNonNull(itemId, "itemId");

        final Optional<GridItemEntry> optionalItem = findItem(itemId);

        // List.remove matches by equals, and GridItemEntry does not override it, so this removes
        // the very entry that findItem found.
        optionalItem.ifPresent(items::remove);

        return optionalItem;
    }

    /**
     * Returns how many units were actually removed, capped at the entry's quantity; an entry
     * holding 5 asked for 8 gives 5 and is taken off the grid. A non-positive amount or an unknown
     * id returns 0 and changes nothing.
     */
    public int consumeItem(final UUID itemId, final int amount) {
        Objects.requireNonNull(itemId, "itemId");

        if (amount <= 0) {
            return 0;
        }

        final Optional<GridItemEntry> optionalEntry = findItem(itemId);

        if (optionalEntry.isEmpty()) {
            return 0;
        }

        final GridItemEntry entry = optionalEntry.get();
        final int removed = entry.decreaseQuantity(amount);

        if (entry.isDepleted()) {
            items.remove(entry);
        }

        return removed;
    }


    /**
     * Pours as much of the source into the target as the target has room for. Both ids must differ
     * and exist, neither entry may be empty, the target must not be full and must allow more than
     * one unit, and ItemStack.m_150942_ must accept the pair. Unlike compactStacks, this merges
     * even when an entry is auto-stacking locked. Example: a target at 990 of 999 and a source of
     * 20 move 9 units, leaving the source at 11 and still on the grid.
     */
    public boolean mergeItems(final UUID sourceId, final UUID targetId) {
        Objects.requireNonNull(sourceId, "sourceId");
        Objects.requireNonNull(targetId, "targetId");

        if (sourceId.equals(targetId)) {
            return false;
        }

        final Optional<GridItemEntry> optionalSource = findItem(sourceId);
        final Optional<GridItemEntry> optionalTarget = findItem(targetId);

        if (optionalSource.isEmpty() || optionalTarget.isEmpty()) {
            return false;
        }

        final GridItemEntry source = optionalSource.get();
        final GridItemEntry target = optionalTarget.get();

        if (source.isDepleted() || target.isDepleted() || target.isFull()) {
            return false;
        }

        if (target.getMaxQuantity() <= 1) {
            return false;
        }

        if (!ItemStack.m_150942_(source.getStack(), target.getStack())) {
            return false;
        }

        // The flag is read before any quantity changes; if either side was locked, the merged
        // target ends up locked.
        final boolean lockAfterMerge = source.isAutoStackingLocked() || target.isAutoStackingLocked();

        // increaseQuantity caps at the target's free space, so moved is exactly what the source
        // then gives up.
        final int moved = target.increaseQuantity(source.getQuantity());

        if (moved <= 0) {
            return false;
        }

        source.decreaseQuantity(moved);
        target.setAutoStackingLocked(lockAfterMerge);

        if (source.isDepleted()) {
            items.remove(source);
        }

        return true;
    }

    /**
     * Merges stackable entries in list order, pouring each later entry into the earliest
     * compatible one until that one is full. The returned map sends the id of every source that
     * was emptied by a merge to the id of the entry that absorbed it, so holders of the old ids
     * can follow them. Entries that were already empty are dropped without a mapping.
     */
    public Map<UUID, UUID> compactStacks() {
        final Map<UUID, UUID> remappedIds = new HashMap<>();

        for (int targetIndex = 0; targetIndex < items.size(); targetIndex++) {
            final GridItemEntry target = items.get(targetIndex);

            if (target.isDepleted()) {
                // Removing shifts later entries left, so the index is stepped back for the loop's
                // increment to land on the entry that moved into this slot.
                items.remove(targetIndex);
                targetIndex--;
                continue;
            }

            for (int sourceIndex = targetIndex + 1; sourceIndex < items.size(); sourceIndex++) {
                // Once the target is full, no later source can add to it, so the scan moves on to
                // the next target.
                if (target.isFull()) {
                    break;
                }

                final GridItemEntry source = items.get(sourceIndex);

                // A locked target skips every source, and a locked source is passed over even when
                // it is empty. It is only dropped later, when the outer loop reaches it as a
                // target.
                if (target.isAutoStackingLocked() || source.isAutoStackingLocked()) {
                    continue;
                }

                if (source.isDepleted()) {
                    items.remove(sourceIndex);
                    sourceIndex--;
                    continue;
                }

                // canStackWith also refuses targets that hold at most one unit, so single-unit
                // items are never merged here.
                if (!target.canStackWith(source.getStack())) {
                    continue;
                }

                final int moved = target.increaseQuantity(source.getQuantity());

                if (moved <= 0) {
                    continue;
                }

                source.decreaseQuantity(moved);

                // A source that is only partly drained stays in place, unmapped, and can serve as
                // a target itself later. For example, a target at 995 and a source of 10 move 4
                // units and leave 6 behind.
                if (source.isDepleted()) {
                    remappedIds.put(source.getId(), target.getId());
                    items.remove(sourceIndex);
                    sourceIndex--;
                }
            }
        }

        return remappedIds;
    }

    /**
     * Scans row by row, from the top row down and left to right within each row, so it returns the
     * top-most, then left-most spot where canPlace succeeds, or empty if the item fits nowhere.
     */
    public Optional<GridPosition> findFirstFreePosition(final GridItemEntry item) {
        Objects.requireNonNull(item, "item");

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final GridPosition position = new GridPosition(x, y);

                if (canPlace(item, position)) {
                    return Optional.of(position);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Adds the whole stack count, treating counts below one as one. It first tops up existing
     * entries that accept the template, then creates new entries, each capped at its maximum
     * quantity, at the first free positions. It returns how many units were placed, so anything
     * left over when space runs out is reported only by a smaller result. Example: a count of 1500
     * of a 999-cap item on an empty grid with room gives entries of 999 and 501 and returns 1500.
     */
    public int addStack(final ItemStack sourceStack, final int itemWidth, final int itemHeight) {
        Objects.requireNonNull(sourceStack, "sourceStack");

        if (sourceStack.m_41619_()) {
            return 0;
        }

        // The configured grid size takes precedence over the requested dimensions.
        final ItemGridSize configuredSize = ItemGridSizeHelper.get(sourceStack);
        final int resolvedItemWidth = configuredSize.width();
        final int resolvedItemHeight = configuredSize.height();

        if (resolvedItemWidth <= 0 || resolvedItemHeight <= 0) {
            throw new IllegalArgumentException("Item size must be greater than zero");
        }

        int remaining = Math.max(1, sourceStack.m_41613_());

        int totalAdded = 0;

        // Existing entries are compared against this template and new entries are built from it,
        // while the caller's stack object is left as it was.
        final ItemStack template = sourceStack.m_41777_();
        template.m_41764_(1);

        for (final GridItemEntry entry : items) {
            if (remaining <= 0) {
                break;
            }

            if (!entry.canStackWith(template)) {
                continue;
            }

            final int added = entry.increaseQuantity(remaining);
            remaining -= added;
            totalAdded += added;
        }

        while (remaining > 0) {
            // Each new entry gets a fresh random id, so canPlace never skips anything for it while
            // it is being placed. The (0,0) position is only a placeholder until
            // findFirstFreePosition picks one.
            final GridItemEntry newEntry = new GridItemEntry(
                    template,
                    resolvedItemWidth,
                    resolvedItemHeight,
                    new GridPosition(0, 0)
            );

            // Each entry holds at most its own cap, so a large remainder is split across several
            // entries by the loop.
            final int quantityForEntry = Math.min(remaining, newEntry.getMaxQuantity());
            newEntry.setQuantity(quantityForEntry);

            final Optional<GridPosition> freePosition = findFirstFreePosition(newEntry);

            if (freePosition.isEmpty()) {
                break;
            }

            newEntry.setPosition(freePosition.get());

            // addItem can still refuse the entry, for example when it is empty. Breaking here
            // matters because remaining would not shrink, and the loop would otherwise never end.
            if (!addItem(newEntry)) {
                break;
            }

            remaining -= quantityForEntry;
            totalAdded += quantityForEntry;
        }

        return totalAdded;
    }

    /**
     * Works like the overload above, but the quantity comes from the argument and the stack's own
     * count is ignored. A non-positive quantity returns 0. A configured size of zero or less is
     * not checked here; the GridItemEntry constructor throws IllegalArgumentException for it
     * instead.
     */
    public int addStack(
            final ItemStack sourceStack,
            final int quantity,
            final int itemWidth,
            final int itemHeight
    ) {
        Objects.requireNonNull(sourceStack, "sourceStack");

        if (sourceStack.m_41619_() || quantity <= 0) {
            return 0;
        }

        // The configured grid size takes precedence over the requested dimensions.
        final ItemGridSize configuredSize = ItemGridSizeHelper.get(sourceStack);
        final int resolvedItemWidth = configuredSize.width();
        final int resolvedItemHeight = configuredSize.height();

        final ItemStack template = sourceStack.m_41777_();
        template.m_41764_(1);

        int remaining = quantity;
        int totalAdded = 0;

        for (final GridItemEntry entry : items) {
            if (remaining <= 0) {
                break;
            }

            if (!entry.canStackWith(template)) {
                continue;
            }

            final int added = entry.increaseQuantity(remaining);
            remaining -= added;
            totalAdded += added;
        }

        while (remaining > 0) {
            final GridItemEntry newEntry = new GridItemEntry(
                    template,
                    resolvedItemWidth,
                    resolvedItemHeight,
                    new GridPosition(0, 0)
            );

            final int quantityForEntry = Math.min(remaining, newEntry.getMaxQuantity());
            newEntry.setQuantity(quantityForEntry);

            final Optional<GridPosition> freePosition = findFirstFreePosition(newEntry);

            if (freePosition.isEmpty()) {
                break;
            }

            newEntry.setPosition(freePosition.get());

            if (!addItem(newEntry)) {
                break;
            }

            remaining -= quantityForEntry;
            totalAdded += quantityForEntry;
        }

        return totalAdded;
    }

    /**
     * Writes the grid size and one tag per non-empty entry with its id, position, size, quantity
     * and lock flag. The stored stack is reduced to a template, because the entry's quantity is
     * saved separately under Quantity.
     */
    public CompoundTag serializeNBT() {
        final CompoundTag inventoryTag = new CompoundTag();

        inventoryTag.m_128405_("Width", width);
        inventoryTag.m_128405_("Height", height);

        final ListTag itemList = new ListTag();

        for (GridItemEntry entry : items) {
            if (entry.isDepleted()) {
                continue;
            }

            final CompoundTag entryTag = new CompoundTag();

            entryTag.m_128362_("Id", entry.getId());
            entryTag.m_128405_("X", entry.getX());
            entryTag.m_128405_("Y", entry.getY());
            entryTag.m_128405_("Width", entry.getWidth());
            entryTag.m_128405_("Height", entry.getHeight());
            entryTag.m_128405_("Quantity", entry.getQuantity());
            entryTag.m_128379_("AutoStackingLocked", entry.isAutoStackingLocked());

            final ItemStack template = entry.getStack().m_41777_();
            template.m_41764_(1);

            final CompoundTag stackTag = new CompoundTag();
            template.m_41739_(stackTag);

            entryTag.m_128365_("Stack", stackTag);

            itemList.add(entryTag);
        }

        inventoryTag.m_128365_("Items", itemList);

        return inventoryTag;
    }

    /**
     * Clears the grid first, so a tag without an Items entry of type 9 leaves it empty. Width and
     * Height are not read back; entries are loaded into this grid's constructor size, and addItem
     * drops any that do not fit. Saved entries are added in list order, so when two overlap, the
     * earlier one wins.
     */
    public void deserializeNBT(final CompoundTag inventoryTag) {
        items.clear();

        if (!inventoryTag.m_128425_("Items", 9)) {
            return;
        }

        final ListTag itemList = inventoryTag.m_128437_("Items", 10);

        for (int index = 0; index < itemList.size(); index++) {
            final CompoundTag entryTag = itemList.m_128728_(index);

            if (!entryTag.m_128403_("Id")) {
                continue;
            }

            if (!entryTag.m_128425_("Stack", 10)) {
                continue;
            }

            final ItemStack stack = ItemStack.m_41712_(entryTag.m_128469_("Stack"));

            if (stack.m_41619_()) {
                continue;
            }

            final int itemWidth = entryTag.m_128451_("Width");
            final int itemHeight = entryTag.m_128451_("Height");
            final int x = entryTag.m_128451_("X");
            final int y = entryTag.m_128451_("Y");

            // A missing key reads as 0 here, so an entry saved without a size is skipped rather
            // than given a default.
            if (itemWidth <= 0 || itemHeight <= 0 || x < 0 || y < 0) {
                continue;
            }

            final int quantity;

            if (entryTag.m_128425_("Quantity", 3)) {
                quantity = entryTag.m_128451_("Quantity");
            } else {
                // Without a saved Quantity, the stack's own count is used, and it is never less
                // than one.
                quantity = Math.max(1, stack.m_41613_());
            }

            if (quantity <= 0) {
                continue;
            }

            stack.m_41764_(1);

            // Entries the constructor rejects are skipped silently; for instance, a saved quantity
            // of 1000 for a 999-cap item makes setQuantity throw. A false result from addItem
            // (duplicate id, overlap or out of bounds) is likewise ignored.
            try {
                final GridItemEntry entry = new GridItemEntry(
                        entryTag.m_128342_("Id"),
                        stack,
                        itemWidth,
                        itemHeight,
                        new GridPosition(x, y),
                        quantity
                );

                entry.setAutoStackingLocked(entryTag.m_128471_("AutoStackingLocked"));

                addItem(entry);
            } catch (final IllegalArgumentException ignored) {
            }
        }
    }

    public void clear() {
        items.clear();
    }

    /**
     * Uses half-open ranges, so rectangles that only touch along an edge do not overlap: (0,0)
     * with size 2x2 and (2,0) with size 1x1 fail the second test, because 0 + 2 > 2 is false.
     */
    private boolean rectanglesOverlap(
            final int firstX,
            final int firstY,
            final int firstWidth,
            final int firstHeight,
            final int secondX,
            final int secondY,
            final int secondWidth,
            final int secondHeight
    ) {
        return firstX < secondX + secondWidth
                && firstX + firstWidth > secondX
                && firstY < secondY + secondHeight
                && firstY + firstHeight > secondY;
    }
}
