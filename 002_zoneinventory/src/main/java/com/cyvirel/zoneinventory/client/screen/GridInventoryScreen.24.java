package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.ClientKeyMappings;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.network.AssignBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ClearEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.TakeAllExternalContainerPacket;
import com.cyvirel.zoneinventory.network.TransferExternalContainerPacket;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public final class GridInventoryScreen extends Screen {
    private final GridInventory backpackInventory;
    private int backpackScrollRow;
    private final BlockPos externalContainerPos;
    private int brewingScrollRow;
    private String brewingSearchText = "";
    private boolean brewingSearchFocused;
    private String loomSearchText = "";
    private boolean loomSearchFocused;
    private int enchantScrollRow;
    private String enchantSearchText = "";
    private boolean enchantSearchFocused;
    private int smithingScrollRow;
    private String smithingSearchText = "";
    private boolean smithingSearchFocused;
    private int anvilScrollRow;
    private String anvilSearchText = "";
    private boolean anvilSearchFocused;
    private String anvilRenameText = "";
    private boolean anvilRenameFocused;
    private int externalScrollRow;
    private final boolean externalContainerVisible;
    private String creativeSearchText = "";
    private boolean creativeSearchFocused;
    private int craftScrollRow;
    private String craftSearchText = "";
    private boolean craftSearchFocused;
    private int stonecutterScrollRow;
    private String stonecutterSearchText = "";
    private boolean stonecutterSearchFocused;
    private int furnaceScrollRow;
    private String furnaceSearchText = "";
    private boolean furnaceSearchFocused;
    private UUID draggedItemId;
    private ItemStack draggedItemStack = ItemStack.f_41583_;
    private int draggedItemQuantity;
    private boolean draggedFromExternal;
    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * -1 means no quick slot is being dragged; 0 and above is a slot index.
     */
    private int draggedQuickSlotIndex = -1;
    private int draggedBuildSlotIndex = -1;
    private int draggedOffsetX;
    private int draggedOffsetY;
    private int draggedItemWidth = 1;
    private int draggedItemHeight = 1;
    private GridItemEntry pendingDragItem;
    private EquipmentSlotType pendingDragEquipmentSlot;
    private boolean pendingDragFromExternal;
    private int pendingDragStartX;
    private int pendingDragStartY;
    /**
     * Zero means no timed single-click promotion is armed.
     */
    private long pendingSingleClickDeadlineMillis;
    private UUID lastTransferClickId;
    private boolean lastTransferClickFromExternal;
    private long lastTransferClickMillis;
    private UUID lastEquipClickId;
    private long lastEquipClickMillis;
    private EquipmentSlotType lastUnequipClickSlot;
    private long lastUnequipClickMillis;
    private boolean interfaceSettingsOpen;
    private boolean interfaceScaleSliderDragging;

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Open overlays swallow typed characters so they do not reach any search field.
        if (interfaceSettingsOpen) {
            return true;
        }
        if (isSplitDialogOpen()) {
            return true;
        }
        if (furnaceSearchFocused) {
            // Characters below 32 and 127 are dropped, so only printable text enters a field. The
            // same filter applies to every field below.
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            // A character is rejected when the measured text would exceed the field width minus
            // 14, leaving room inside the box.
            if (f_96547_.m_92895_(furnaceSearchText + codePoint) > getFurnaceSearchWidth() - 14) {
                return true;
            }

            furnaceSearchText += codePoint;
            // Results change with the filter, so the list returns to its first row.
            furnaceScrollRow = 0;
            return true;
        }
        if (brewingSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(brewingSearchText + codePoint) > getBrewingSearchWidth() - 14) {
                return true;
            }

            brewingSearchText += codePoint;
            brewingScrollRow = 0;
            return true;
        }
        if (loomSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(loomSearchText + codePoint) > getLoomSearchWidth() - 14) {
                return true;
            }

            loomSearchText += codePoint;
            return true;
        }
        if (craftSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(craftSearchText + codePoint) > getCraftSearchWidth() - 14) {
                return true;
            }

            craftSearchText += codePoint;
            craftScrollRow = 0;
            return true;
        }
        if (stonecutterSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(stonecutterSearchText + codePoint) > getCraftSearchWidth() - 14) {
                return true;
            }

            stonecutterSearchText += codePoint;
            stonecutterScrollRow = 0;
            return true;
        }
        if (enchantSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(enchantSearchText + codePoint) > getEnchantSearchWidth() - 14) {
                return true;
            }

            enchantSearchText += codePoint;
            enchantScrollRow = 0;
            return true;
        }
        if (smithingSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(smithingSearchText + codePoint) > getSmithingSearchWidth() - 14) {
                return true;
            }

            smithingSearchText += codePoint;
            smithingScrollRow = 0;
            return true;
        }
        if (anvilSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(anvilSearchText + codePoint) > getAnvilSearchWidth() - 14) {
                return true;
            }

            anvilSearchText += codePoint;
            anvilScrollRow = 0;
            return true;
        }
        if (anvilRenameFocused) {
            // The rename field is limited by character count (50), not by its drawn width.
            if (codePoint < 32 || codePoint == 127 || anvilRenameText.length() >= 50) {
                return true;
            }

            anvilRenameText += codePoint;
            return true;
        }
        if (!creativeSearchFocused) {
            return super.m_5534_(codePoint, modifiers);
        }

        if (codePoint < 32 || codePoint == 127) {
            return true;
        }

        if (f_96547_.m_92895_(creativeSearchText + codePoint) > getCreativeSearchWidth() - 14) {
            return true;
        }

        creativeSearchText += codePoint;
        // The creative filter is rebuilt after each accepted character.
        rebuildCreativeFilter();
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // This check runs before the settings and split-dialog checks, so this key acts even while
        // those are open, but never while a text field has focus.
        if (!isTextInputFocused() && f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }

        if (interfaceSettingsOpen) {
            if (keyCode == 256) {
                interfaceScaleSliderDragging = false;
                interfaceSettingsOpen = false;
            }
            return true;
        }
        if (isSplitDialogOpen()) {
            if (keyCode == 256) {
                clearSplitDialog();
            }
            return true;
        }
        // Take-all requires every text field to be unfocused; otherwise its key would be taken
        // from a user typing a search.
        if (!creativeSearchFocused
                && !craftSearchFocused
                && !stonecutterSearchFocused
                && !furnaceSearchFocused
                && !brewingSearchFocused
                && !loomSearchFocused
                && !enchantSearchFocused
                && !smithingSearchFocused
                && !anvilSearchFocused
                && !anvilRenameFocused
                && externalContainerVisible
                && externalContainerPos != null
                && ClientKeyMappings.TAKE_ALL.m_90832_(keyCode, scanCode)) {
            takeAllFromExternalContainer();
            return true;
        }
        // Every focused-field branch returns true for all keys, so no other handler sees keys
        // while typing. Key 259 deletes one character, and 256, 257 and 335 only drop focus.
        if (furnaceSearchFocused) {
            if (keyCode == 259) {
                if (!furnaceSearchText.isEmpty()) {
                    furnaceSearchText = furnaceSearchText.substring(0, furnaceSearchText.length() - 1);
                    furnaceScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                furnaceSearchFocused = false;
                return true;
            }

            return true;
        }
        if (brewingSearchFocused) {
            if (keyCode == 259) {
                if (!brewingSearchText.isEmpty()) {
                    brewingSearchText = brewingSearchText.substring(0, brewingSearchText.length() - 1);
                    brewingScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                brewingSearchFocused = false;
                return true;
            }

            return true;
        }
        if (loomSearchFocused) {
            if (keyCode == 259) {
                if (!loomSearchText.isEmpty()) {
                    loomSearchText = loomSearchText.substring(0, loomSearchText.length() - 1);
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                loomSearchFocused = false;
                return true;
            }

            return true;
        }
        if (enchantSearchFocused) {
            if (keyCode == 259) {
                if (!enchantSearchText.isEmpty()) {
                    enchantSearchText = enchantSearchText.substring(0, enchantSearchText.length() - 1);
                    enchantScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                enchantSearchFocused = false;
                return true;
            }

            return true;
        }
        if (smithingSearchFocused) {
            if (keyCode == 259) {
                if (!smithingSearchText.isEmpty()) {
                    smithingSearchText = smithingSearchText.substring(0, smithingSearchText.length() - 1);
                    smithingScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                smithingSearchFocused = false;
                return true;
            }

            return true;
        }
        if (anvilSearchFocused) {
            if (keyCode == 259) {
                if (!anvilSearchText.isEmpty()) {
                    anvilSearchText = anvilSearchText.substring(0, anvilSearchText.length() - 1);
                    anvilScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                anvilSearchFocused = false;
                return true;
            }

            return true;
        }
        if (anvilRenameFocused) {
            if (keyCode == 259) {
                if (!anvilRenameText.isEmpty()) {
                    anvilRenameText = anvilRenameText.substring(0, anvilRenameText.length() - 1);
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                anvilRenameFocused = false;
                return true;
            }

            return true;
        }
        if (craftSearchFocused) {
            if (keyCode == 259) {
                if (!craftSearchText.isEmpty()) {
                    craftSearchText = craftSearchText.substring(0, craftSearchText.length() - 1);
                    craftScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                craftSearchFocused = false;
                return true;
            }

            return true;
        }
        if (stonecutterSearchFocused) {
            if (keyCode == 259) {
                if (!stonecutterSearchText.isEmpty()) {
                    stonecutterSearchText = stonecutterSearchText.substring(0, stonecutterSearchText.length() - 1);
                    stonecutterScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                stonecutterSearchFocused = false;
                return true;
            }

            return true;
        }
        if (!creativeSearchFocused) {
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        if (keyCode == 259) {
            if (!creativeSearchText.isEmpty()) {
                creativeSearchText = creativeSearchText.substring(0, creativeSearchText.length() - 1);
                rebuildCreativeFilter();
            }
            return true;
        }

        if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
            creativeSearchFocused = false;
            return true;
        }

        return true;
    }

    /**
     * This must list the same ten focus flags as the take-all check in m_7933_. A flag missing
     * here lets the first key check fire while that field is being typed into.
     */
    private boolean isTextInputFocused() {
        return creativeSearchFocused
                || craftSearchFocused
                || stonecutterSearchFocused
                || furnaceSearchFocused
                || brewingSearchFocused
                || loomSearchFocused
                || enchantSearchFocused
                || smithingSearchFocused
                || anvilSearchFocused
                || anvilRenameFocused;
    }

    // Centers the dragged item under the cursor and keeps it inside the visible rows of the grid.
    private GridPosition getBackpackGridDropPosition(int mouseX, int mouseY) {
        int backpackGridLeft = getBackpackGridLeft();
        int backpackGridTop = getBackpackGridTop();
        int dropGridX = (mouseX - backpackGridLeft) / 18 - draggedItemWidth / 2;
        // Cells are 18 px, so the cursor's cell is shifted back by half the item size to centre
        // it. With scroll row 3, a 2x2 item and the cursor 40 px right and 95 px below the grid
        // origin: x = 40/18 - 1 = 1 and y = 3 + 95/18 - 1 = 7.
        int dropGridY = backpackScrollRow + (mouseY - backpackGridTop) / 18 - draggedItemHeight / 2;
        int maxGridX = Math.max(0, backpackInventory.getWidth() - draggedItemWidth);
        int maxGridY = Math.max(0, backpackInventory.getHeight() - draggedItemHeight);
        // Only 10 rows are visible, so the lowest top edge is the scroll row plus 10 minus the
        // item height. With scroll 3 and height 2 that is 11, unless the inventory ends sooner.
        int maximumVisibleY = Math.min(maxGridY, backpackScrollRow + 10 - draggedItemHeight);
        // When the inventory is shorter than the visible area, the upper bound can fall below the
        // scroll row. Taking the minimum keeps the lower bound from exceeding it, and the Math.max
        // below keeps the clamp range from being reversed.
        int minimumVisibleY = Math.min(backpackScrollRow, Math.max(0, maximumVisibleY));
        return new GridPosition(
                clamp(dropGridX, 0, maxGridX),
                clamp(dropGridY, minimumVisibleY, Math.max(minimumVisibleY, maximumVisibleY))
        );
    }

    private boolean isMouseInsideBackpackGrid(int mouseX, int mouseY) {
        // 252 x 180 px covers 14 columns by 10 rows of 18 px cells, matching the 10 visible rows
        // used for drops.
        return isMouseInside(
                mouseX,
                mouseY,
                getBackpackGridLeft(),
                getBackpackGridTop(),
                252,
                180
        );
    }

    /**
     * Any point outside the backpack grid, the external grid, the take-all button and the build
     * slots counts as empty screen.
     */
    private boolean isEmptyScreenDropTarget(int mouseX, int mouseY) {
        if (isMouseInsideBackpackGrid(mouseX, mouseY)) {
            return false;
        }

        if (isMouseInsideExternalGrid(mouseX, mouseY)) {
            return false;
        }

        if (isMouseInsideTakeAllButton(mouseX, mouseY)) {
            return false;
        }

        if (getBuildSlotIndexAt(mouseX, mouseY) >= 0) {
            return false;
        }

        return true;
    }

    private boolean handleExternalTransferClick(int mouseX, int mouseY) {
        GridItemEntry externalItem = getExternalItemAt(mouseX, mouseY);

        if (externalItem != null) {
            // A plain first click only arms a pending drag. A second click on the same item, from
            // the same side, within the time window transfers it; when m_96638_() is true, the
            // first click transfers at once.
            if (!m_96638_() && !isDoubleTransferClick(externalItem.getId(), true)) {
                rememberTransferClick(externalItem.getId(), true);
                startPendingDraggingItem(externalItem, true, mouseX, mouseY);
                return true;
            }

            transferExternalItem(externalItem.getId(), true);
            rememberTransferClick(externalItem.getId(), true);
            return true;
        }

        GridItemEntry backpackItem = getBackpackItemAt(mouseX, mouseY);

        if (backpackItem == null) {
            return false;
        }

        if (!m_96638_() && !isDoubleTransferClick(backpackItem.getId(), false)) {
            // This must be recorded before the equip check, so a quick repeat click is seen as a
            // transfer double click.
            rememberTransferClick(backpackItem.getId(), false);

            if (handleDoubleClickEquip(backpackItem)) {
                return true;
            }

            startPendingDraggingItem(backpackItem, false, mouseX, mouseY);
            return true;
        }

        // The first click left this item armed as a pending drag. Without clearing it, a later
        // mouse move would start dragging an item that has already been sent to the other side.
        clearPendingDrag();
        transferExternalItem(backpackItem.getId(), false);
        rememberTransferClick(backpackItem.getId(), false);
        return true;
    }

    private boolean isDoubleTransferClick(UUID itemId, boolean fromExternal) {
        long now = System.currentTimeMillis();

        // The window is inclusive of 200 ms. Before any click, lastTransferClickId is null, so
        // equals() is false and the first click is never a double click.
        return itemId.equals(lastTransferClickId)
                && fromExternal == lastTransferClickFromExternal
                && now - lastTransferClickMillis <= 200L;
    }

    private void rememberTransferClick(UUID itemId, boolean fromExternal) {
        lastTransferClickId = itemId;
        lastTransferClickFromExternal = fromExternal;
        lastTransferClickMillis = System.currentTimeMillis();
    }

    private void transferExternalItem(UUID itemId, boolean fromExternal) {
        // Without a container position no packet is sent, and the click is still treated as
        // handled.
        if (externalContainerPos == null) {
            return;
        }

        ModNetwork.sendToServer(new TransferExternalContainerPacket(
                externalContainerPos,
                fromExternal,
                itemId
        ));
    }

    private void takeAllFromExternalContainer() {
        if (externalContainerPos == null) {
            return;
        }

        ModNetwork.sendToServer(new TakeAllExternalContainerPacket(externalContainerPos));
    }

    private void startDraggingItem(GridItemEntry item, boolean fromExternal, int mouseX, int mouseY) {
        draggedItemId = item.getId();
        draggedItemStack = item.getStack().m_41777_();
        draggedItemQuantity = item.getQuantity();
        draggedFromExternal = fromExternal;
        draggedItemWidth = item.getWidth();
        draggedItemHeight = item.getHeight();

        int sourceGridLeft = fromExternal ? getExternalGridLeft() : getBackpackGridLeft();
        int sourceGridTop = fromExternal ? getExternalGridTop() : getBackpackGridTop();
        int sourceScrollRow = fromExternal ? externalScrollRow : backpackScrollRow;

        // Screen position of the item's top-left corner, adjusted for scrolling. With grid left
        // 100, item x 2, grid top 50, item y 5 and scroll 3: (136, 86).
        int itemLeft = sourceGridLeft + item.getX() * 18;
        int itemTop = sourceGridTop + (item.getY() - sourceScrollRow) * 18;

        // Keeping the cursor's offset inside the item lets it move with the cursor without jumping
        // to the corner.
        draggedOffsetX = mouseX - itemLeft;
        draggedOffsetY = mouseY - itemTop;
    }

    private void startPendingDraggingItem(GridItemEntry item, boolean fromExternal, int mouseX, int mouseY) {
        pendingDragItem = item;
        pendingDragEquipmentSlot = null;
        pendingDragFromExternal = fromExternal;
        pendingDragStartX = mouseX;
        pendingDragStartY = mouseY;
        // Zero disables the single-click timer, so items armed here become drags only through
        // mouse movement.
        pendingSingleClickDeadlineMillis = 0L;
        pendingSingleClickDeadlineMillis = 0L;
    }

    private void promotePendingSingleClickIfReady() {
        // A deadline of zero or less means no timed promotion is armed.
        if (pendingSingleClickDeadlineMillis <= 0L) {
            return;
        }

        if (System.currentTimeMillis() < pendingSingleClickDeadlineMillis) {
            return;
        }

        // An armed equipment slot takes priority over an armed grid item. Either way, the pending
        // state is cleared once a drag starts.
        if (pendingDragEquipmentSlot != null) {
            startDraggingEquipmentItem(pendingDragEquipmentSlot, pendingDragStartX, pendingDragStartY);
        } else if (pendingDragItem != null) {
            startDraggingItem(pendingDragItem, pendingDragFromExternal, pendingDragStartX, pendingDragStartY);
        }

        clearPendingDrag();
    }

    private void assignToFirstAvailableBuildSlot(GridItemEntry item) {
        for (int index = 0; index < 8; index++) {
            Optional<UUID> current = PlayerInventory.getBuildHotbarItemId(index);

            // This check stops the same item from being assigned to a second build slot.
            if (current.isPresent() && current.get().equals(item.getId())) {
                return;
            }
        }

        // The lowest empty slot of the 8 is used. If all slots are taken, no packet is sent and
        // nothing changes.
        for (int index = 0; index < 8; index++) {
            if (PlayerInventory.getBuildHotbarItemId(index).isEmpty()) {
                ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(index, item.getId()));
                return;
            }
        }
    }

    private boolean startPendingDragIfMoved(int mouseX, int mouseY) {
        // A pending press is only promoted when nothing is being dragged, so a second drag can
        // never start on top of an active one.
        if (draggedItemId != null
                || draggedEquipmentSlot != null
                || draggedQuickSlotIndex >= 0
                || draggedBuildSlotIndex >= 0) {
            return false;
        }

        if (pendingDragEquipmentSlot == null && pendingDragItem == null) {
            return false;
        }

        int deltaX = mouseX - pendingDragStartX;
        int deltaY = mouseY - pendingDragStartY;

        // Compares squared distances to avoid a square root, so 16 means a 4 px radius. A move of
        // (3, 2) gives 13 and stays pending; a move of (4, 0) gives 16 and starts the drag.
        if (deltaX * deltaX + deltaY * deltaY < 16) {
            return false;
        }

        if (pendingDragEquipmentSlot != null) {
            // The drag starts from the press point, not the current cursor, so the grip offset
            // matches where the item was first clicked.
            startDraggingEquipmentItem(pendingDragEquipmentSlot, pendingDragStartX, pendingDragStartY);
        } else {
            startDraggingItem(pendingDragItem, pendingDragFromExternal, pendingDragStartX, pendingDragStartY);
        }

        clearPendingDrag();
        return true;
    }

    private void clearPendingDrag() {
        pendingDragItem = null;
        pendingDragEquipmentSlot = null;
        pendingDragFromExternal = false;
        pendingDragStartX = 0;
        pendingDragStartY = 0;
        pendingSingleClickDeadlineMillis = 0L;
    }

    private void startPendingDraggingEquipmentItem(EquipmentSlotType slotType, int mouseX, int mouseY) {
        // Clearing the item makes the equipment branch the one chosen when this press is promoted
        // to a drag.
        pendingDragItem = null;
        pendingDragEquipmentSlot = slotType;
        pendingDragFromExternal = false;
        pendingDragStartX = mouseX;
        pendingDragStartY = mouseY;
    }

    private boolean handleDoubleClickEquip(GridItemEntry item) {
        long now = System.currentTimeMillis();

        // The first click of a pair only records the item and time. Returning false lets the
        // caller fall back to a pending drag.
        if (!item.getId().equals(lastEquipClickId) || now - lastEquipClickMillis > 200L) {
            lastEquipClickId = item.getId();
            lastEquipClickMillis = now;
            return false;
        }

        // The timer is reset before the slot lookup, so a third click starts a new pair even when
        // no slot fits.
        lastEquipClickId = null;
        lastEquipClickMillis = 0L;

        EquipmentSlotType slotType = getPreferredEquipmentSlot(item.getStack());

        if (slotType == null) {
            return false;
        }

        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(slotType, item.getId()));
        clearPendingDrag();
        return true;
    }

    private boolean handleDoubleClickUnequip(EquipmentSlotType slotType) {
        long now = System.currentTimeMillis();

        // Enum identity is enough to match the slot. The same 200 ms window applies as for
        // equipping.
        if (slotType != lastUnequipClickSlot || now - lastUnequipClickMillis > 200L) {
            lastUnequipClickSlot = slotType;
            lastUnequipClickMillis = now;
            return false;
        }

        lastUnequipClickSlot = null;
        lastUnequipClickMillis = 0L;
        ModNetwork.sendToServer(new ClearEquipmentSlotPacket(slotType));
        clearPendingDrag();
        return true;
    }

}
