package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.AssignCuriosSlotPacket;
import com.cyvirel.zoneinventory.network.ClearQuickSlotPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

public final class GridInventoryScreen extends Screen {

    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;

    private List<CuriosSlotWidget> curiosSlotWidgets = List.of();

    private UUID draggedItemId;

    private boolean draggedFromExternal;

    /**
     * -1 means no craft slot is being dragged.
     */
    private int draggedManualCraftSlot = -1;

    private boolean manualCraftPickupMouseDown;

    private int manualCraftPickupStartX;

    private int manualCraftPickupStartY;

    /**
     * The insertion order keeps the order in which slots were painted, and the set ignores a slot
     * painted twice.
     */
    private final LinkedHashSet<Integer> manualCraftDragSlots = new LinkedHashSet<>();

    private boolean manualCraftDragActive;

    private UUID lastEquipClickId;

    private long lastEquipClickMillis;

    private UUID contextMenuItemId;

    private ItemStack contextMenuItemStack = ItemStack.f_41583_;

    private boolean contextMenuFromExternal;

    private EquipmentSlotType contextMenuEquipmentSlot;

    private EquipmentSlotType contextMenuEquipTarget;

    private CuriosSlotSnapshot contextMenuCuriosTarget;

    private int contextMenuQuantity;

    private boolean splitDialogSliderDragging;

    private boolean interfaceSettingsOpen;

    private boolean interfaceScaleSliderDragging;

    private enum ScrollbarDragTarget {
        NONE,
        BACKPACK,
        EXTERNAL,
        CREATIVE,
        CRAFT,
        FURNACE,
        BREWING,
        ENCHANT,
        SMITHING,
        ANVIL,
        STONECUTTER,
        MERCHANT
    }

    /**
     * NONE means no scrollbar is being dragged. Only one can be dragged at a time.
     */
    private ScrollbarDragTarget scrollbarDragTarget = ScrollbarDragTarget.NONE;

    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
    }

    private boolean handleCuriosModeMouseClicked(int mouseX, int mouseY, int button) {
        // Any click closes the context menu. Only a right click on a backpack item opens it again.
        this.contextMenuItemId = null;
        if (button == 1) {
            int quickSlotIndex = getQuickSlotIndexAt(mouseX, mouseY);
            // A right click on an occupied quick slot clears it and wins over a backpack item
            // under the cursor.
            if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItemId(quickSlotIndex).isPresent()) {
                ModNetwork.sendToServer(new ClearQuickSlotPacket(quickSlotIndex));
                return true;
            }
            GridItemEntry clickedItem = getBackpackItemAt(mouseX, mouseY);
            if (clickedItem != null) {
                this.contextMenuItemId = clickedItem.getId();
                this.contextMenuItemStack = clickedItem.getStack();
                this.contextMenuFromExternal = false;
                this.contextMenuEquipmentSlot = null;
                this.contextMenuEquipTarget = null;
                // This can be null when no curios slot accepts the stack.
                this.contextMenuCuriosTarget = findPreferredCuriosSlot(clickedItem.getStack());
                this.contextMenuQuantity = clickedItem.getQuantity();
                placeContextMenu(mouseX, mouseY);
            }
            // In this mode, clicks are always consumed, even when nothing was hit.
            return true;
        }
        if (button == 0) {
            int quickSlotIndex = getQuickSlotIndexAt(mouseX, mouseY);
            if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItem(quickSlotIndex).isPresent()) {
                startDraggingQuickSlot(quickSlotIndex, mouseX, mouseY);
                return true;
            }
            GridItemEntry clickedItem = getBackpackItemAt(mouseX, mouseY);
            if (clickedItem != null) {
                // When this returns false, the same click still goes on to start a pending drag.
                if (handleDoubleClickCuriosEquip(clickedItem)) {
                    return true;
                }
                startPendingDraggingItem(clickedItem, false, mouseX, mouseY);
            }
        }
        return true;
    }

    // Prefers the first empty slot that accepts the stack, otherwise the first occupied one.
    private CuriosSlotSnapshot findPreferredCuriosSlot(ItemStack stack) {
        if (this.viewMode != InventoryViewMode.CURIOS || this.f_96541_ == null || this.f_96541_.f_91074_ == null || stack == null || stack.m_41619_()) {
            return null;
        }
        CuriosSlotSnapshot occupiedFallback = null;
        for (CuriosSlotWidget widget : this.curiosSlotWidgets) {
            CuriosSlotSnapshot slot = widget.slot();
            if (!CuriosEquipmentBridge.canEquipInSlot(this.f_96541_.f_91074_, slot.slotType(), slot.slotIndex(), stack)) {
                continue;
            }
            if (slot.stack().m_41619_()) {
                return slot;
            }
            if (occupiedFallback == null) {
                occupiedFallback = slot;
            }
        }
        return occupiedFallback;
    }

    private boolean handleDoubleClickCuriosEquip(GridItemEntry item) {
        CuriosSlotSnapshot target = findPreferredCuriosSlot(item.getStack());
        if (target == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A double click means the same item twice within 200 ms. For example, clicks at 1000 and
        // 1180 ms equip it (180 ≤ 200), but a second click at 1250 ms only records itself as the
        // first click of a new pair.
        if (item.getId().equals(this.lastEquipClickId) && now - this.lastEquipClickMillis <= 200L) {
            // Resetting both values means a third quick click starts a new pair instead of
            // equipping again.
            this.lastEquipClickId = null;
            this.lastEquipClickMillis = 0L;
            // The first click left a pending drag. Clearing it stops that drag from starting after
            // the equip packet has been sent.
            clearPendingDrag();
            ModNetwork.sendToServer(new AssignCuriosSlotPacket(target.slotType(), target.slotIndex(), item.getId()));
            return true;
        }
        this.lastEquipClickId = item.getId();
        this.lastEquipClickMillis = now;
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        float interfaceScale = getInterfaceScale();
        int originalWidth = this.f_96543_;
        int originalHeight = this.f_96544_;
        // Work in scaled interface coordinates, then restore the real screen size.
        applyScaledInterfaceDimensions(interfaceScale, originalWidth, originalHeight);
        try {
            // Positions and deltas are divided by the scale. At scale 2.0, a mouse x of 300
            // becomes 150 interface units.
            return mouseDraggedInterface(mouseX / interfaceScale, mouseY / interfaceScale, button, dragX / interfaceScale, dragY / interfaceScale);
        } finally {
            this.f_96543_ = originalWidth;
            this.f_96544_ = originalHeight;
        }
    }

    private boolean mouseDraggedInterface(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The checks run in priority order. The settings overlay, then the split slider, then the
        // open split dialog take every drag, so nothing behind them reacts.
        if (interfaceSettingsOpen) {
            if (button == 0 && interfaceScaleSliderDragging) {
                updateInterfaceScaleDraft((int) mouseX);
            }
            return true;
        }
        if (button == 0 && splitDialogSliderDragging) {
            updateSplitDialogAmount((int) mouseX);
            return true;
        }
        if (isSplitDialogOpen()) {
            return true;
        }
        if (button == 0 && scrollbarDragTarget != ScrollbarDragTarget.NONE) {
            return updateScrollbarDrag((int) mouseY);
        }
        if (button == 0 && draggedItemId != null && !draggedFromExternal && isManualCraftPanelVisible()) {
            int slot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            if (slot >= 0) {
                manualCraftDragActive = true;
                paintManualCraftSlot(slot);
                return true;
            }
        }
        if (button == 0 && draggedManualCraftSlot >= 0 && isManualCraftPanelVisible()) {
            if (manualCraftPickupMouseDown) {
                // Ignore movement within a 4 pixel radius of the pickup point.
                int deltaX = (int) mouseX - manualCraftPickupStartX;
                int deltaY = (int) mouseY - manualCraftPickupStartY;
                if (deltaX * deltaX + deltaY * deltaY <= 16) {
                    return true;
                }
                // Once the pointer leaves the 4 pixel radius, for example a move of (3,3) gives 18
                // > 16, the filter is switched off for the rest of this drag.
                manualCraftPickupMouseDown = false;
            }
            int slot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            // The source slot is skipped, so moving back over it paints nothing.
            if (slot >= 0 && slot != draggedManualCraftSlot) {
                manualCraftDragActive = true;
                paintManualCraftSlot(slot);
                return true;
            }
        }
        if (button == 0 && startPendingDragIfMoved((int) mouseX, (int) mouseY)) {
            int slot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            if (draggedItemId != null && !draggedFromExternal && slot >= 0) {
                manualCraftDragActive = true;
                // Each new drag stroke starts with an empty set of painted slots.
                manualCraftDragSlots.clear();
                paintManualCraftSlot(slot);
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        float interfaceScale = getInterfaceScale();
        int originalWidth = this.f_96543_;
        int originalHeight = this.f_96544_;
        // Release uses the same scaled space as drag, so press, drag and release positions match.
        applyScaledInterfaceDimensions(interfaceScale, originalWidth, originalHeight);
        try {
            return mouseReleasedInterface(mouseX / interfaceScale, mouseY / interfaceScale, button);
        } finally {
            this.f_96543_ = originalWidth;
            this.f_96544_ = originalHeight;
        }
    }
}
