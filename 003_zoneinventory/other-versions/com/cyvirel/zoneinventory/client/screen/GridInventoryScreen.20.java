/*
 * Handles mouse input for a grid inventory screen. In curios view, a right-click either clears a
 * quick slot or opens a context menu on a backpack item. A left-click either drags a quick slot,
 * equips an item on a fast second click, or arms a pending item drag. Drag and release events are
 * divided by the interface scale before reaching the internal handlers, and the screen's f_96543_
 * and f_96544_ are swapped for scaled values around each call. Click timing, context-menu targets,
 * the scrollbar drag target and the split-slider flag live in fields shared between these
 * handlers.
 */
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
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

public final class GridInventoryScreen extends Screen {
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private List<CuriosSlotWidget> curiosSlotWidgets = List.of();
    private ScrollbarDragTarget scrollbarDragTarget = ScrollbarDragTarget.NONE;
    /**
     * The id and time of the last single click on an equippable backpack item. Only the
     * double-click check reads them, and it resets them to null and 0 once a double click equips.
     */
    private UUID lastEquipClickId;
    private long lastEquipClickMillis;
    /**
     * Every curios-mode click first resets this to null, so it stays non-null only when a
     * right-click hits a backpack item.
     */
    private UUID contextMenuItemId;
    private ItemStack contextMenuItemStack = ItemStack.f_41583_;
    private boolean contextMenuFromExternal;
    private EquipmentSlotType contextMenuEquipmentSlot;
    private EquipmentSlotType contextMenuEquipTarget;
    private CuriosSlotSnapshot contextMenuCuriosTarget;
    private int contextMenuQuantity;
    private boolean splitDialogSliderDragging;

    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
    }

    /**
     * Names the scrollable region a left-button drag is moving. NONE lets drags fall through to
     * pending item drags.
     */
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
     * Returns true on every path, so curios-mode clicks are always consumed, and buttons other
     * than 0 and 1 do nothing.
     */
    private boolean handleCuriosModeMouseClicked(int mouseX, int mouseY, int button) {
        this.contextMenuItemId = null;
        if (button == 1) {
            int quickSlotIndex = this.getQuickSlotIndexAt(mouseX, mouseY);
            if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItemId(quickSlotIndex).isPresent()) {
                ModNetwork.sendToServer(new ClearQuickSlotPacket(quickSlotIndex));
                return true;
            }

            GridItemEntry clickedItem = this.getBackpackItemAt(mouseX, mouseY);
            if (clickedItem != null) {
                this.contextMenuItemId = clickedItem.getId();
                this.contextMenuItemStack = clickedItem.getStack();
                this.contextMenuFromExternal = false;
                this.contextMenuEquipmentSlot = null;
                this.contextMenuEquipTarget = null;
                // The curios target is resolved when the menu opens and is null when no visible
                // slot accepts the stack.
                this.contextMenuCuriosTarget = this.findPreferredCuriosSlot(clickedItem.getStack());
                this.contextMenuQuantity = clickedItem.getQuantity();
                this.placeContextMenu(mouseX, mouseY);
            }
            return true;
        }

        if (button == 0) {
            int quickSlotIndex = this.getQuickSlotIndexAt(mouseX, mouseY);
            if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItem(quickSlotIndex).isPresent()) {
                this.startDraggingQuickSlot(quickSlotIndex, mouseX, mouseY);
                return true;
            }

            GridItemEntry clickedItem = this.getBackpackItemAt(mouseX, mouseY);
            if (clickedItem != null) {
                // The first click records its time and falls through to arm a drag. A matching
                // second click cancels that drag and equips the item instead.
                if (this.handleDoubleClickCuriosEquip(clickedItem)) {
                    return true;
                }
                this.startPendingDraggingItem(clickedItem, false, mouseX, mouseY);
            }
        }
        return true;
    }

    // Prefers an empty compatible curios slot, otherwise the first compatible occupied one.
    private CuriosSlotSnapshot findPreferredCuriosSlot(ItemStack stack) {
        if (this.viewMode != InventoryViewMode.CURIOS || this.f_96541_ == null || this.f_96541_.f_91074_ == null || stack == null || stack.m_41619_()) {
            return null;
        }

        CuriosSlotSnapshot occupiedFallback = null;
        for (CuriosSlotWidget widget : this.curiosSlotWidgets) {
            CuriosSlotSnapshot slot = widget.slot();
            // Slots that cannot take the stack are skipped, so the method returns null when
            // nothing fits.
            if (!CuriosEquipmentBridge.canEquipInSlot(this.f_96541_.f_91074_, slot.slotType(), slot.slotIndex(), stack)) {
                continue;
            }
            if (slot.stack().m_41619_()) {
                return slot;
            }
            // Only the first occupied compatible slot in widget order is kept. Any slot whose
            // stack passes m_41619_ wins immediately, even if it comes later.
            if (occupiedFallback == null) {
                occupiedFallback = slot;
            }
        }
        return occupiedFallback;
    }

    // A second click on the same item within 300 ms equips it into the preferred curios slot.
    private boolean handleDoubleClickCuriosEquip(GridItemEntry item) {
        CuriosSlotSnapshot target = this.findPreferredCuriosSlot(item.getStack());
        if (target == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        // For example, clicks on the same id at 1000 and 1250 ms differ by 250, which is within
        // 300, so the item equips. A second click at 1301 ms instead becomes the new first click,
        // as does a click on a different id.
        if (item.getId().equals(this.lastEquipClickId) && now - this.lastEquipClickMillis <= 300L) {
            this.lastEquipClickId = null;
            this.lastEquipClickMillis = 0L;
            this.clearPendingDrag();
            ModNetwork.sendToServer(new AssignCuriosSlotPacket(target.slotType(), target.slotIndex(), item.getId()));
            return true;
        }

        this.lastEquipClickId = item.getId();
        this.lastEquipClickMillis = now;
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Coordinates are mapped into interface space, so with a scale of 2 a mouse x of 400
        // becomes 200.
        float scale = this.getInterfaceScale();
        int originalWidth = this.f_96543_;
        int originalHeight = this.f_96544_;
        this.applyScaledInterfaceDimensions(scale, originalWidth, originalHeight);
        // The finally block restores the real dimensions even if the handler throws.
        try {
            return this.mouseDraggedInterface(mouseX / scale, mouseY / scale, button, dragX / scale, dragY / scale);
        } finally {
            this.f_96543_ = originalWidth;
            this.f_96544_ = originalHeight;
        }
    }

    private boolean mouseDraggedInterface(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The split slider takes precedence over everything else. While the split dialog is open,
        // all other drags are swallowed.
        if (button == 0 && this.splitDialogSliderDragging) {
            this.updateSplitDialogAmount((int) mouseX);
            return true;
        }
        if (this.isSplitDialogOpen()) {
            return true;
        }

        if (button == 0 && this.scrollbarDragTarget != ScrollbarDragTarget.NONE) {
            return this.updateScrollbarDrag((int) mouseY);
        }
        // Only a drag that has moved past the pending start point turns into an item drag. Any
        // other drag reaches super with the scaled coordinates.
        if (button == 0 && this.startPendingDragIfMoved((int) mouseX, (int) mouseY)) {
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Release events use the same scale-then-restore wrapping as drags, so both handlers see
        // matching coordinates.
        float scale = this.getInterfaceScale();
        int originalWidth = this.f_96543_;
        int originalHeight = this.f_96544_;
        this.applyScaledInterfaceDimensions(scale, originalWidth, originalHeight);
        try {
            return this.mouseReleasedInterface(mouseX / scale, mouseY / scale, button);
        } finally {
            this.f_96543_ = originalWidth;
            this.f_96544_ = originalHeight;
        }
    }

}
