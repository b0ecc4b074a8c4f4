/*
 * Keeps a fixed-size grid of GridItemEntry records, each covering a width-by-height rectangle at
 * its position, and keeps every placement inside the bounds and free of overlap. addItem, moveItem
 * and findFirstFreePosition all go through canPlace. addStack first tops up compatible entries and
 * then creates new ones at the first free cell found by a row-major scan. Quantities change
 * through each entry's increase and decrease methods, and consumeItem, mergeItems and
 * compactStacks drop any entry they empty. serializeNBT and deserializeNBT write and read the
 * entries, and loading goes back through addItem, so colliding or out-of-range records are
 * skipped.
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

/**
 * Модель инвентаря в координатной сетке.
 */
public final class GridInventory {
    private final int width;
    private final int height;
    /**
     * List order matters: compactStacks only pulls quantity from later entries into earlier ones,
     * and addStack fills existing entries in this order.
     */
    private final List<GridItemEntry> items = new ArrayList<>();

    /**
     * The grid dimensions are fixed for the lifetime of the inventory, and all bounds checks use
     * them.
     */
    public GridInventory(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Inventory size must be greater than zero");
        }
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
     * The view blocks adding or removing entries, but the entries are the live objects. Changing
     * one's position through it bypasses canPlace.
     */
    public List<GridItemEntry> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Counts items rather than entries: entries holding 64 and 10 give 74, while getItemCount
     * gives 2.
     */
    public int getTotalQuantity() {
        int totalQuantity = 0;
        for (GridItemEntry item : items) {
            totalQuantity += item.getQuantity();
        }
        return totalQuantity;
    }

    /**
     * Linear scan by id. Ids stay unique because addItem refuses an id already present, and split
     * entries get fresh random ids.
     */
    public Optional<GridItemEntry> findItem(UUID itemId) {
        Objects.requireNonNull(itemId, "itemId");
        return items.stream()
                .filter(item -> item.getId().equals(itemId))
                .findFirst();
    }

    public boolean contains(UUID itemId) {
        return findItem(itemId).isPresent();
    }

    /**
     * Проверяет, помещается ли предмет в указанной позиции.
     */
    public boolean canPlace(GridItemEntry item, GridPosition position) {
        Objects.requireNonNull(item, "item");
        Objects.requireNonNull(position, "position");

        int itemX = position.x();
        int itemY = position.y();

        if (itemX < 0 || itemY < 0) {
            return false;
        }

        // Bounds are half-open: in a 10-wide grid, a 2-wide item at x=8 ends at 10 and fits, while
        // at x=9 it ends at 11 and is rejected.
        if (itemX + item.getWidth() > width) {
            return false;
        }

        if (itemY + item.getHeight() > height) {
            return false;
        }

        for (GridItemEntry existingItem : items) {
            // Skipping the entry with the same id lets an entry be tested against its own current
            // cells. moveItem needs this to shift an item partly onto the area it already
            // occupies.
            if (existingItem.getId().equals(item.getId())) {
                continue;
            }

            if (rectanglesOverlap(
                    itemX,
                    itemY,
                    item.getWidth(),
                    item.getHeight(),
                    existingItem.getX(),
                    existingItem.getY(),
                    existingItem.getWidth(),
                    existingItem.getHeight()
            )) {
                return false;
            }
        }

        return true;
    }

    /**
     * Добавляет предмет в инвентарь, если он помещается.
     */
    public boolean addItem(GridItemEntry item) {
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
     * Перемещает предмет на новую позицию.
     */
    public boolean moveItem(UUID itemId, GridPosition newPosition) {
        Objects.requireNonNull(itemId, "itemId");
        Objects.requireNonNull(newPosition, "newPosition");

        Optional<GridItemEntry> optionalItem = findItem(itemId);
        if (optionalItem.isEmpty()) {
            return false;
        }

        GridItemEntry item = optionalItem.get();
        if (!canPlace(item, newPosition)) {
            return false;
        }

        item.setPosition(newPosition);
        return true;
    }

    /**
     * Returns the entry that was taken out, or empty when no entry has that id.
     */
    public Optional<GridItemEntry> removeItem(UUID itemId) {
        Objects.requireNonNull(itemId, "itemId");
        Optional<GridItemEntry> optionalItem = findItem(itemId);
        optionalItem.ifPresent(items::remove);
        return optionalItem;
    }

    /**
     * Вычитает количество из конкретной модельной стопки.
     * Опустевшая стопка удаляется из инвентаря.
     */
    public int consumeItem(UUID itemId, int amount) {
        Objects.requireNonNull(itemId, "itemId");

        if (amount <= 0) {
            return 0;
        }

        Optional<GridItemEntry> optionalEntry = findItem(itemId);
        if (optionalEntry.isEmpty()) {
            return 0;
        }

        GridItemEntry entry = optionalEntry.get();
        int removed = entry.decreaseQuantity(amount);

        if (entry.isDepleted()) {
            items.remove(entry);
        }

        return removed;
    }

    /**
     * Пытается объединить исходную модельную стопку в целевую.
     *
     * Если исходная стопка полностью перенесена, она удаляется из инвентаря.
     * Блокировка автостакинга сохраняется у цели, если была у любой из стопок.
     */
    public boolean mergeItems(UUID sourceId, UUID targetId) {
        Objects.requireNonNull(sourceId, "sourceId");
        Objects.requireNonNull(targetId, "targetId");

        if (sourceId.equals(targetId)) {
            return false;
        }

        Optional<GridItemEntry> optionalSource = findItem(sourceId);
        Optional<GridItemEntry> optionalTarget = findItem(targetId);

        if (optionalSource.isEmpty() || optionalTarget.isEmpty()) {
            return false;
        }

        GridItemEntry source = optionalSource.get();
        GridItemEntry target = optionalTarget.get();

        if (source.isDepleted() || target.isDepleted() || target.isFull()) {
            return false;
        }

        // Single-quantity targets such as damageable items can never receive more, so they are
        // rejected before the compatibility test.
        if (target.getMaxQuantity() <= 1) {
            return false;
        }

        if (!target.canStackWith(source.getStack())) {
            return false;
        }

        // Read before any quantity changes. canStackWith has already refused a locked target, so
        // at this point the lock comes from the source.
        boolean lockAfterMerge = source.isAutoStackingLocked() || target.isAutoStackingLocked();
        int movedQuantity = target.increaseQuantity(source.getQuantity());
        if (movedQuantity <= 0) {
            return false;
        }

        // The source loses exactly what the target accepted, so the total quantity stays the same.
        source.decreaseQuantity(movedQuantity);
        target.setAutoStackingLocked(lockAfterMerge);

        if (source.isDepleted()) {
            items.remove(source);
        }

        return true;
    }

    /**
     * Автоматически переносит количество между подходящими стопками.
     *
     * Две стопки объединяются только если ни одна не заблокирована
     * и целевая стопка подтверждает совместимость через canStackWith.
     *
     * Возвращает карту вида "пустой старый id -> id стопки-получателя".
     */
    public Map<UUID, UUID> compactStacks() {
        Map<UUID, UUID> remappedIds = new HashMap<>();

        splitForcedIndividualStacks();

        for (int targetIndex = 0; targetIndex < items.size(); targetIndex++) {
            GridItemEntry target = items.get(targetIndex);

            if (target.isDepleted()) {
                // Decrementing the index after a removal keeps the loop from skipping the entry
                // that shifts into the freed slot. The inner loop does the same.
                items.remove(targetIndex);
                targetIndex--;
                continue;
            }

            for (int sourceIndex = targetIndex + 1; sourceIndex < items.size() && !target.isFull(); sourceIndex++) {
                GridItemEntry source = items.get(sourceIndex);

                // The lock check comes before the depleted check, so a locked empty source is not
                // removed here. It is removed when the outer loop reaches it as a target.
                if (target.isAutoStackingLocked() || source.isAutoStackingLocked()) {
                    continue;
                }

                if (source.isDepleted()) {
                    items.remove(sourceIndex);
                    sourceIndex--;
                    continue;
                }

                if (!target.canStackWith(source.getStack())) {
                    continue;
                }

                int movedQuantity = target.increaseQuantity(source.getQuantity());
                if (movedQuantity <= 0) {
                    continue;
                }

                source.decreaseQuantity(movedQuantity);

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
     * TACZ-магазин с патронами не должен находиться в стопке больше одного.
     * Каждая такая стопка разделяется до одного предмета в каждой карточке,
     * а последующее объединение его пропускает. Так сохраняется NBT боезапаса
     * каждого магазина.
     */
    private void splitForcedIndividualStacks() {
        // Iterates over a copy because split entries are appended to items during the loop.
        for (GridItemEntry source : new ArrayList<>(items)) {
            if (!GridItemEntry.isForcedIndividualStack(source.getStack()) || source.getQuantity() <= 1) {
                continue;
            }

            // Example: a loaded magazine entry of 4 with room for only two splits.
            // remainingQuantity is 3; the first two copies are placed, and on the third the source
            // is set back to 1 + 3 - 2 = 2.
            int remainingQuantity = source.getQuantity() - 1;
            source.setQuantity(1);

            for (int i = 0; i < remainingQuantity; i++) {
                // copyStack yields a count-1 template, so the constructor gives each split a
                // quantity of 1 and a new random id.
                GridItemEntry split = new GridItemEntry(
                        source.copyStack(),
                        source.getWidth(),
                        source.getHeight(),
                        new GridPosition(0, 0)
                );

                Optional<GridPosition> position = findFirstFreePosition(split);
                if (position.isEmpty()) {
                    // Места нет: оставшиеся магазины остаются в исходной стопке, а не теряются.
                    source.setQuantity(source.getQuantity() + remainingQuantity - i);
                    break;
                }

                split.setPosition(position.get());
                // Added straight to the list instead of through addItem. findFirstFreePosition has
                // already confirmed the fit, and the new id cannot clash.
                items.add(split);
            }
        }
    }

    /**
     * Scans rows top to bottom and cells left to right, returning the first accepted top-left
     * corner. An entry already in the grid can find its own current cell, because canPlace ignores
     * its own id.
     */
    public Optional<GridPosition> findFirstFreePosition(GridItemEntry item) {
        Objects.requireNonNull(item, "item");

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                GridPosition position = new GridPosition(x, y);
                if (canPlace(item, position)) {
                    return Optional.of(position);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Add items from a normal Minecraft ItemStack, using the stack's own count.
     * The size arguments are replaced by the configured grid size of the item.
     * Items are first merged into compatible existing stacks, the rest is
     * placed into new entries at the first free positions.
     * Returns the amount actually added.
     */
    public int addStack(ItemStack sourceStack, int itemWidth, int itemHeight) {
        Objects.requireNonNull(sourceStack, "sourceStack");

        if (sourceStack.m_41619_()) {
            return 0;
        }

        ItemGridSize size = ItemGridSizeHelper.get(sourceStack);
        itemWidth = size.width();
        itemHeight = size.height();

        if (itemWidth <= 0 || itemHeight <= 0) {
            throw new IllegalArgumentException("Item size must be greater than zero");
        }

        // A count below 1 is treated as 1, so a non-empty stack always adds at least one item.
        int remainingAmount = Math.max(1, sourceStack.m_41613_());
        int addedAmount = 0;

        // The count-1 copy is the template both for compatibility tests and for new entries. The
        // real amount lives in remainingAmount.
        ItemStack normalizedInputStack = sourceStack.m_41777_();
        normalizedInputStack.m_41764_(1);

        for (GridItemEntry item : items) {
            if (remainingAmount <= 0) {
                break;
            }

            if (!item.canStackWith(normalizedInputStack)) {
                continue;
            }

            int moved = item.increaseQuantity(remainingAmount);
            remainingAmount -= moved;
            addedAmount += moved;
        }

        while (remainingAmount > 0) {
            GridItemEntry newItem = new GridItemEntry(
                    normalizedInputStack,
                    itemWidth,
                    itemHeight,
                    new GridPosition(0, 0)
            );

            // A loaded magazine gets its own entry of 1 each time; other items fill a new entry up
            // to its cap.
            int amountForNewSlot = GridItemEntry.isForcedIndividualStack(normalizedInputStack)
                    ? 1
                    : Math.min(remainingAmount, newItem.getMaxQuantity());
            newItem.setQuantity(amountForNewSlot);

            Optional<GridPosition> position = findFirstFreePosition(newItem);
            if (position.isEmpty()) {
                break;
            }

            newItem.setPosition(position.get());

            // If addItem refuses the entry, adding stops and only the amount placed so far is
            // reported.
            if (!addItem(newItem)) {
                break;
            }

            remainingAmount -= amountForNewSlot;
            addedAmount += amountForNewSlot;
        }

        return addedAmount;
    }

    /**
     * Добавляет заданное количество предметов по образцу обычного Minecraft ItemStack.
     *
     * Аргументы размера заменяются настроенным размером предмета в сетке.
     * Сначала заполняются совместимые существующие стопки, остаток
     * размещается в новых записях. Возвращает реально добавленное количество.
     */
    public int addStack(ItemStack sourceStack, int quantity, int itemWidth, int itemHeight) {
        Objects.requireNonNull(sourceStack, "sourceStack");

        if (sourceStack.m_41619_() || quantity <= 0) {
            return 0;
        }

        ItemGridSize size = ItemGridSizeHelper.get(sourceStack);
        itemWidth = size.width();
        itemHeight = size.height();

        ItemStack normalizedInputStack = sourceStack.m_41777_();
        normalizedInputStack.m_41764_(1);

        int remainingAmount = quantity;
        int addedAmount = 0;

        for (GridItemEntry item : items) {
            if (remainingAmount <= 0) {
                break;
            }

            if (!item.canStackWith(normalizedInputStack)) {
                continue;
            }

            int moved = item.increaseQuantity(remainingAmount);
            remainingAmount -= moved;
            addedAmount += moved;
        }

        while (remainingAmount > 0) {
            GridItemEntry newItem = new GridItemEntry(
                    normalizedInputStack,
                    itemWidth,
                    itemHeight,
                    new GridPosition(0, 0)
            );

            int amountForNewSlot = GridItemEntry.isForcedIndividualStack(normalizedInputStack)
                    ? 1
                    : Math.min(remainingAmount, newItem.getMaxQuantity());
            newItem.setQuantity(amountForNewSlot);

            Optional<GridPosition> position = findFirstFreePosition(newItem);
            if (position.isEmpty()) {
                break;
            }

            newItem.setPosition(position.get());

            if (!addItem(newItem)) {
                break;
            }

            remainingAmount -= amountForNewSlot;
            addedAmount += amountForNewSlot;
        }

        return addedAmount;
    }

    /**
     * Each stack is saved with count 1 and its real amount goes in Quantity, so quantities above
     * the vanilla stack size survive a save. Empty entries are left out.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();

        tag.m_128405_("Width", width);
        tag.m_128405_("Height", height);

        ListTag itemsTag = new ListTag();

        for (GridItemEntry item : items) {
            if (item.isDepleted()) {
                continue;
            }

            CompoundTag itemTag = new CompoundTag();

            itemTag.m_128362_("Id", item.getId());
            itemTag.m_128405_("X", item.getX());
            itemTag.m_128405_("Y", item.getY());
            itemTag.m_128405_("Width", item.getWidth());
            itemTag.m_128405_("Height", item.getHeight());
            itemTag.m_128405_("Quantity", item.getQuantity());
            itemTag.m_128379_("AutoStackingLocked", item.isAutoStackingLocked());

            ItemStack stackToSave = item.copyStack();
            stackToSave.m_41764_(1);

            CompoundTag stackTag = new CompoundTag();
            stackToSave.m_41739_(stackTag);
            itemTag.m_128365_("Stack", stackTag);

            itemsTag.add(itemTag);
        }

        tag.m_128365_("Items", itemsTag);

        return tag;
    }

    /**
     * Clears first, so a tag without an item list loads as an empty inventory. The grid keeps its
     * constructed width and height; the tag's Width and Height are not read here.
     */
    public void deserializeNBT(CompoundTag tag) {
        items.clear();

        // 9 - список, 10 - составной тег, 3 - int.
        if (!tag.m_128425_("Items", 9)) {
            return;
        }

        ListTag itemsTag = tag.m_128437_("Items", 10);

        for (int i = 0; i < itemsTag.size(); i++) {
            CompoundTag itemTag = itemsTag.m_128728_(i);

            if (!itemTag.m_128403_("Id") || !itemTag.m_128425_("Stack", 10)) {
                continue;
            }

            ItemStack stack = ItemStack.m_41712_(itemTag.m_128469_("Stack"));

            if (stack.m_41619_()) {
                continue;
            }

            int itemWidth = itemTag.m_128451_("Width");
            int itemHeight = itemTag.m_128451_("Height");
            int x = itemTag.m_128451_("X");
            int y = itemTag.m_128451_("Y");

            // Records with a non-positive size or a negative coordinate are skipped before any
            // entry is built.
            if (itemWidth <= 0 || itemHeight <= 0 || x < 0 || y < 0) {
                continue;
            }

            int quantity;

            if (itemTag.m_128425_("Quantity", 3)) {
                quantity = itemTag.m_128451_("Quantity");
            } else {
                // Если количество не сохранено, берётся размер самого сохранённого стека.
                quantity = Math.max(1, stack.m_41613_());
            }

            if (quantity <= 0) {
                continue;
            }

            // Quantity carries the amount, so the template is reduced to a count of 1 before
            // building the entry.
            stack.m_41764_(1);

            try {
                GridItemEntry item = new GridItemEntry(
                        itemTag.m_128342_("Id"),
                        stack,
                        itemWidth,
                        itemHeight,
                        new GridPosition(x, y),
                        quantity
                );
                item.setAutoStackingLocked(itemTag.m_128471_("AutoStackingLocked"));

                // The result is ignored. A record that overlaps an earlier loaded one, lies
                // outside this grid or repeats an id is dropped, so the earlier record in the list
                // wins.
                addItem(item);
            } catch (IllegalArgumentException ignored) {
                // Некорректные сохранённые данные не должны прерывать чтение всего инвентаря.
            }
        }
    }

    public void clear() {
        items.clear();
    }

    private boolean rectanglesOverlap(
            int firstX,
            int firstY,
            int firstWidth,
            int firstHeight,
            int secondX,
            int secondY,
            int secondWidth,
            int secondHeight
    ) {
        // Edges that only touch do not overlap: a 2-wide item at x=0 and another at x=2 fail the
        // second test, since 0+2 is not greater than 2.
        return firstX < secondX + secondWidth
                && firstX + firstWidth > secondX
                && firstY < secondY + secondHeight
                && firstY + firstHeight > secondY;
    }
}
