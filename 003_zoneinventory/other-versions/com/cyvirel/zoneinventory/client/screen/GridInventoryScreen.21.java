/*
 * Finishes mouse gestures on the grid inventory screen and routes typed characters into its text
 * fields. A left-button release ends a split-dialog slider drag or a scrollbar drag, or turns a
 * pending press into a real drag. Otherwise it resolves the active drag against whatever lies
 * under the cursor: it either sends one packet through ModNetwork or copies the item into a
 * station input held on this screen, and then clears the drag state. Character input goes to the
 * first focused field in a fixed order, and the creative search field comes last. Both handlers
 * depend on drag, focus and station-visibility fields that are set outside these two methods.
 */
package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import com.cyvirel.zoneinventory.network.AssignBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.AssignCuriosSlotPacket;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.AssignQuickSlotPacket;
import com.cyvirel.zoneinventory.network.ClearCuriosSlotPacket;
import com.cyvirel.zoneinventory.network.ClearEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.DeleteCreativeBackpackItemPacket;
import com.cyvirel.zoneinventory.network.DropBackpackItemPacket;
import com.cyvirel.zoneinventory.network.MergeBackpackItemsPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.MoveBackpackItemPacket;
import com.cyvirel.zoneinventory.network.SwapBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.SwapCuriosSlotsPacket;
import com.cyvirel.zoneinventory.network.SwapEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.SwapQuickSlotPacket;
import com.cyvirel.zoneinventory.network.TransferBrewingSlotPacket;
import com.cyvirel.zoneinventory.network.TransferFurnaceSlotPacket;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/*
 * Mouse-release handling for drag and drop, and character input routed to the
 * active search and rename fields.
 */
public final class GridInventoryScreen extends Screen {
    /**
     * Set while a curios slot is being dragged. It is checked before the equipment and item drags,
     * so it takes precedence over them on release.
     */
    private CuriosSlotSnapshot draggedCuriosSlot;
    private final BlockPos externalContainerPos;
    private boolean furnaceStationVisible;
    private BlockPos furnaceStationPos;
    private boolean brewingStationVisible;
    private BlockPos brewingStationPos;
    private int brewingScrollRow;
    private String brewingSearchText = "";
    private boolean brewingSearchFocused;
    private boolean loomStationVisible;
    private UUID loomBannerItemId;
    /**
     * Loom, cartography, enchanting, smithing, anvil and grindstone inputs start as
     * ItemStack.f_41583_ rather than null. A drop replaces each one with a m_41777_ result of the
     * dragged stack, and the matching ID field records which backpack item it came from.
     */
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    private UUID loomDyeItemId;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    private UUID loomTemplateItemId;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    private ResourceLocation selectedLoomPatternId;
    private String loomSearchText = "";
    private boolean loomSearchFocused;
    private boolean cartographyStationVisible;
    private UUID cartographyMapItemId;
    private ItemStack cartographyMapStack = ItemStack.f_41583_;
    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    private boolean enchantingStationVisible;
    private UUID enchantingItemId;
    private EquipmentSlotType enchantingEquipmentSlot;
    private ItemStack enchantingItemStack = ItemStack.f_41583_;
    private ResourceLocation lastAppliedEnchantmentId;
    private int enchantScrollRow;
    private String enchantSearchText = "";
    private boolean enchantSearchFocused;
    private boolean smithingStationVisible;
    private UUID smithingTemplateId;
    private ItemStack smithingTemplateStack = ItemStack.f_41583_;
    private UUID smithingItemId;
    private EquipmentSlotType smithingEquipmentSlot;
    private ItemStack smithingItemStack = ItemStack.f_41583_;
    private int smithingScrollRow;
    private String smithingSearchText = "";
    private boolean smithingSearchFocused;
    private boolean anvilStationVisible;
    private UUID anvilItemId;
    private EquipmentSlotType anvilEquipmentSlot;
    private ItemStack anvilItemStack = ItemStack.f_41583_;
    private int anvilScrollRow;
    private String anvilSearchText = "";
    private boolean anvilSearchFocused;
    private String anvilRenameText = "";
    private boolean anvilRenameFocused;
    private boolean grindstoneStationVisible;
    private UUID grindstoneItemId;
    private EquipmentSlotType grindstoneEquipmentSlot;
    private ItemStack grindstoneItemStack = ItemStack.f_41583_;
    private int grindstoneScrollRow;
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
    /**
     * NONE means no scrollbar is being dragged. A left release always resets it to NONE and sets
     * the drag offset back to zero.
     */
    private ScrollbarDragTarget scrollbarDragTarget = ScrollbarDragTarget.NONE;
    private int scrollbarDragOffsetY;
    private UUID draggedItemId;
    private ItemStack draggedItemStack = ItemStack.f_41583_;
    private boolean draggedFromExternal;
    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * The value -1 means no quick slot is being dragged. Any value of zero or more makes the next
     * left release try a quick-slot swap.
     */
    private int draggedQuickSlotIndex = -1;
    /**
     * The value -1 means no build hotbar slot is being dragged, in the same way as for the quick
     * slot index.
     */
    private int draggedBuildSlotIndex = -1;
    /**
     * A press records either this item or pendingDragEquipmentSlot, together with the start
     * coordinates. Releasing while either is set starts that drag instead of dropping anything.
     */
    private GridItemEntry pendingDragItem;
    private EquipmentSlotType pendingDragEquipmentSlot;
    private boolean pendingDragFromExternal;
    private int pendingDragStartX;
    private int pendingDragStartY;
    private boolean splitDialogSliderDragging;

    /**
     * A curios slot paired with its anchor and its screen position. getCuriosSlotAt returns one of
     * these when the cursor is over a slot, and null otherwise.
     */
    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
    }

    /**
     * Identifies which list's scrollbar the left button is holding. NONE is the idle state that a
     * release restores.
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
     * Checks the left-button cases in a fixed priority order, and the first case that matches
     * consumes the release. The order is: slider, then the split dialog, then the scrollbar, then
     * a pending drag, then build, quick, curios, equipment and finally grid-item drags. Every drag
     * case clears its drag state, even when nothing is sent. Releases of other buttons, and left
     * releases with nothing to handle, fall through to super.m_6348_.
     */
    private boolean mouseReleasedInterface(double mouseX, double mouseY, int button) {
        if (button == 0 && splitDialogSliderDragging) {
            splitDialogSliderDragging = false;
            return true;
        }
        // While the split dialog is open, every release is swallowed here. Because of this, no
        // drag can resolve underneath the dialog.
        if (isSplitDialogOpen()) {
            return true;
        }
        if (button == 0 && scrollbarDragTarget != ScrollbarDragTarget.NONE) {
            scrollbarDragTarget = ScrollbarDragTarget.NONE;
            scrollbarDragOffsetY = 0;
            return true;
        }
        // If both pending fields are set, the pending equipment slot wins. clearPendingDrag
        // afterwards stops the same press from starting a second drag on a later release.
        if (button == 0 && (pendingDragItem != null || pendingDragEquipmentSlot != null)) {
            if (pendingDragEquipmentSlot != null) {
                startDraggingEquipmentItem(pendingDragEquipmentSlot, pendingDragStartX, pendingDragStartY);
            } else {
                startDraggingItem(pendingDragItem, pendingDragFromExternal, pendingDragStartX, pendingDragStartY);
            }
            clearPendingDrag();
            return true;
        }
        // A swap is sent only when the drop lands on a different build slot. For example, dragging
        // slot 2 onto slot 5 sends (2, 5). Releasing on slot 2 itself, or off the bar where the
        // index is -1, only cancels the drag.
        if (button == 0 && draggedBuildSlotIndex >= 0) {
            int buildDropSlot = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
            if (buildDropSlot >= 0 && buildDropSlot != draggedBuildSlotIndex) {
                ModNetwork.sendToServer(new SwapBuildHotbarSlotPacket(draggedBuildSlotIndex, buildDropSlot));
            }
            clearDraggedItem();
            return true;
        }
        // Follows the same rule as the build bar. A quick-slot swap needs a target index of zero
        // or more that differs from the dragged index.
        if (button == 0 && draggedQuickSlotIndex >= 0) {
            int quickDropSlot = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
            if (quickDropSlot >= 0 && quickDropSlot != draggedQuickSlotIndex) {
                ModNetwork.sendToServer(new SwapQuickSlotPacket(draggedQuickSlotIndex, quickDropSlot));
            }
            clearDraggedItem();
            return true;
        }
        // The target counts as different if either its slot type or its index differs. Dropping
        // back on the same slot sends nothing. Dropping on the backpack grid clears the curios
        // slot, and dropping anywhere else just ends the drag.
        if (button == 0 && draggedCuriosSlot != null) {
            CuriosSlotWidget target = getCuriosSlotAt((int) mouseX, (int) mouseY);
            if (target != null && (!target.slot().slotType().equals(draggedCuriosSlot.slotType())
                    || target.slot().slotIndex() != draggedCuriosSlot.slotIndex())) {
                ModNetwork.sendToServer(new SwapCuriosSlotsPacket(
                        draggedCuriosSlot.slotType(),
                        draggedCuriosSlot.slotIndex(),
                        target.slot().slotType(),
                        target.slot().slotIndex()
                ));
            } else if (isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new ClearCuriosSlotPacket(
                        draggedCuriosSlot.slotType(),
                        draggedCuriosSlot.slotIndex()
                ));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && draggedEquipmentSlot != null) {
            // An empty Optional becomes ItemStack.f_41583_. Each station branch below also
            // requires that the stack is not m_41619_ before it accepts the drop.
            ItemStack draggedEquipmentStack = PlayerInventory.getEquipmentStack(draggedEquipmentSlot).orElse(ItemStack.f_41583_);
            // The station inputs are tested in this order: enchanting, smithing input, anvil,
            // grindstone. Each one also requires its station to be visible, so a hidden station's
            // area never captures the drop.
            if (enchantingStationVisible && isMouseInsideEnchantInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectEnchantingEquipmentItem(draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            if (smithingStationVisible && isMouseInsideSmithingInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectSmithingEquipmentItem(draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            if (anvilStationVisible && isMouseInsideAnvilInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectAnvilEquipmentItem(draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            if (grindstoneStationVisible && isMouseInsideGrindstoneInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectGrindstoneEquipmentItem(draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            // A swap needs an interactive target slot other than the source slot. Dropping the
            // equipment onto the backpack grid sends ClearEquipmentSlotPacket instead.
            EquipmentSlotType equipmentDropSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            if (equipmentDropSlot != null && equipmentDropSlot != draggedEquipmentSlot
                    && isInteractiveEquipmentSlot(equipmentDropSlot)) {
                ModNetwork.sendToServer(new SwapEquipmentSlotPacket(draggedEquipmentSlot, equipmentDropSlot));
            } else if (isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new ClearEquipmentSlotPacket(draggedEquipmentSlot));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && draggedItemId != null) {
            // Every hit test is computed up front, but only the first branch of the else-if chain
            // that matches uses them. A negative slot index or a null widget means the cursor is
            // not over that target.
            int buildSlotIndex = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
            int quickSlotIndex = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
            int furnaceDropSlot = getFurnaceSlotAt((int) mouseX, (int) mouseY);
            int brewingDropSlot = getBrewingSlotAt((int) mouseX, (int) mouseY);
            int loomDropSlot = getLoomSlotAt((int) mouseX, (int) mouseY);
            // The cartography map slot is a 26 by 26 box. It sits at the map slot's left edge and
            // 40 pixels below the cartography top.
            boolean cartographyMapDropSlot = cartographyStationVisible
                    && isMouseInside((int) mouseX, (int) mouseY, getCartographyMapSlotLeft(), getCartographyTop() + 40, 26, 26);
            EquipmentSlotType equipmentDropSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            CuriosSlotWidget curiosDropSlot = getCuriosSlotAt((int) mouseX, (int) mouseY);
            // The trash slot only accepts backpack items, so dragging an item out of the external
            // container never sends a delete.
            if (!draggedFromExternal && isMouseInsideTrashSlot((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new DeleteCreativeBackpackItemPacket(draggedItemId));
            } else if (!draggedFromExternal && enchantingStationVisible
                    && isMouseInsideEnchantInputSlot((int) mouseX, (int) mouseY)) {
                // The enchanting input now comes from the backpack rather than from equipment.
                // That is why the equipment slot is cleared, and why the last applied enchantment
                // and the scroll position are reset.
                enchantingItemId = draggedItemId;
                enchantingEquipmentSlot = null;
                enchantingItemStack = draggedItemStack.m_41777_();
                lastAppliedEnchantmentId = null;
                enchantScrollRow = 0;
            } else if (!draggedFromExternal && smithingStationVisible
                    && isMouseInsideSmithingTemplateSlot((int) mouseX, (int) mouseY)) {
                // Once this branch matches, a stack that is not a template is silently ignored. It
                // does not fall through to later targets, so the drag simply ends.
                if (isSmithingTemplateStack(draggedItemStack)) {
                    smithingTemplateId = draggedItemId;
                    smithingTemplateStack = draggedItemStack.m_41777_();
                    smithingScrollRow = 0;
                }
            } else if (!draggedFromExternal && smithingStationVisible
                    && isMouseInsideSmithingInputSlot((int) mouseX, (int) mouseY)) {
                // The smithing input accepts only stacks that pass isSmithingBaseCandidate.
                // Otherwise this branch has the same effect as the enchanting case.
                if (isSmithingBaseCandidate(draggedItemStack)) {
                    smithingItemId = draggedItemId;
                    smithingEquipmentSlot = null;
                    smithingItemStack = draggedItemStack.m_41777_();
                    smithingScrollRow = 0;
                }
            } else if (!draggedFromExternal && anvilStationVisible
                    && isMouseInsideAnvilInputSlot((int) mouseX, (int) mouseY)) {
                anvilItemId = draggedItemId;
                anvilEquipmentSlot = null;
                anvilItemStack = draggedItemStack.m_41777_();
                // The rename field is prefilled from m_41786_ when m_41788_ is true, and is empty
                // otherwise. Any rename text from an earlier item is replaced.
                anvilRenameText = anvilItemStack.m_41788_() ? anvilItemStack.m_41786_().getString() : "";
                anvilScrollRow = 0;
            } else if (!draggedFromExternal && grindstoneStationVisible
                    && isMouseInsideGrindstoneInputSlot((int) mouseX, (int) mouseY)) {
                // A stack that fails isGrindstoneCandidate is consumed by this branch without
                // changing anything.
                if (isGrindstoneCandidate(draggedItemStack)) {
                    grindstoneItemId = draggedItemId;
                    grindstoneEquipmentSlot = null;
                    grindstoneItemStack = draggedItemStack.m_41777_();
                    grindstoneScrollRow = 0;
                }
            } else if (!draggedFromExternal && loomStationVisible && loomDropSlot >= 0) {
                // Loom slot 0 takes a banner, slot 1 a dye and slot 2 a template. A stack whose
                // type does not match its slot is ignored.
                if (loomDropSlot == 0 && isLoomBannerStack(draggedItemStack)
                        || loomDropSlot == 1 && isLoomDyeStack(draggedItemStack)
                        || loomDropSlot == 2 && isLoomTemplateStack(draggedItemStack)) {
                    if (loomDropSlot == 0) {
                        loomBannerItemId = draggedItemId;
                        loomBannerStack = draggedItemStack.m_41777_();
                        // Changing the banner or the template invalidates the chosen pattern, so
                        // selectedLoomPatternId is cleared. Changing the dye leaves the pattern
                        // selected.
                        selectedLoomPatternId = null;
                    } else if (loomDropSlot == 1) {
                        loomDyeItemId = draggedItemId;
                        loomDyeStack = draggedItemStack.m_41777_();
                    } else {
                        loomTemplateItemId = draggedItemId;
                        loomTemplateStack = draggedItemStack.m_41777_();
                        selectedLoomPatternId = null;
                    }
                }
            } else if (!draggedFromExternal && cartographyMapDropSlot && isCartographyMapStack(draggedItemStack)) {
                cartographyMapItemId = draggedItemId;
                cartographyMapStack = draggedItemStack.m_41777_();
                selectedCartographyOperation = null;
            } else if (!draggedFromExternal && curiosDropSlot != null) {
                ModNetwork.sendToServer(new AssignCuriosSlotPacket(curiosDropSlot.slot().slotType(), curiosDropSlot.slot().slotIndex(), draggedItemId));
            } else if (!draggedFromExternal && quickSlotIndex >= 0) {
                ModNetwork.sendToServer(new AssignQuickSlotPacket(quickSlotIndex, draggedItemId));
            } else if (!draggedFromExternal && buildSlotIndex >= 0) {
                ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(buildSlotIndex, draggedItemId));
            } else if (!draggedFromExternal && equipmentDropSlot != null && isInteractiveEquipmentSlot(equipmentDropSlot)) {
                ModNetwork.sendToServer(new AssignEquipmentSlotPacket(equipmentDropSlot, draggedItemId));
            } else if (furnaceStationVisible && furnaceStationPos != null && !draggedFromExternal
                    && furnaceDropSlot >= 0 && furnaceDropSlot <= 1) {
                ModNetwork.sendToServer(new TransferFurnaceSlotPacket(furnaceStationPos, false, furnaceDropSlot, draggedItemId));
            } else if (brewingStationVisible && brewingStationPos != null && !draggedFromExternal
                    && brewingDropSlot >= 0) {
                ModNetwork.sendToServer(new TransferBrewingSlotPacket(brewingStationPos, false, brewingDropSlot, draggedItemId));
            } else if (externalContainerVisible && externalContainerPos != null && draggedFromExternal
                    && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                transferExternalItem(draggedItemId, true);
            } else if (externalContainerVisible && externalContainerPos != null && !draggedFromExternal
                    && isMouseInsideExternalGrid((int) mouseX, (int) mouseY)) {
                transferExternalItem(draggedItemId, false);
            } else if (!draggedFromExternal && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                /* A drop on an occupied cell first tries item merging. The net
                   effect is either a server-side stack combine or a layout move. */
                GridItemEntry mergeTarget = getBackpackItemAt((int) mouseX, (int) mouseY);
                // A merge needs a different item under the cursor, and ItemStack.m_150942_ must be
                // true for the dragged stack and the target stack.
                if (mergeTarget != null
                        && !mergeTarget.getId().equals(draggedItemId)
                        && ItemStack.m_150942_(draggedItemStack, mergeTarget.getStack())) {
                    ModNetwork.sendToServer(new MergeBackpackItemsPacket(draggedItemId, mergeTarget.getId()));
                    // This returns early so that a merged item does not also get a
                    // MoveBackpackItemPacket.
                    clearDraggedItem();
                    return true;
                }
                // Otherwise the item moves to the grid cell computed from the cursor, whether or
                // not that cell is occupied.
                GridPosition position = getBackpackGridDropPosition((int) mouseX, (int) mouseY);
                ModNetwork.sendToServer(new MoveBackpackItemPacket(draggedItemId, position.x(), position.y()));
            } else if (!draggedFromExternal && isEmptyScreenDropTarget((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new DropBackpackItemPacket(draggedItemId, true));
            } else if (draggedFromExternal && isEmptyScreenDropTarget((int) mouseX, (int) mouseY)) {
                dropExternalItem(draggedItemId, true);
            }
            clearDraggedItem();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Only the first focused field in this order receives the character: furnace, brewing, loom,
     * craft, stonecutter, enchant, smithing and anvil search, then anvil rename, then creative
     * search. The split dialog blocks all typing.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (isSplitDialogOpen()) {
            return true;
        }
        if (furnaceSearchFocused) {
            // Codes below 32, and 127, are rejected, but the method still returns true. This way
            // the focused field consumes them and they do not reach super.
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }
            // A character is refused when the m_92895_ value of the extended text exceeds the
            // field's search width minus 14. For a width of 100, the limit is 86.
            if (f_96547_.m_92895_(furnaceSearchText + codePoint) > getFurnaceSearchWidth() - 14) {
                return true;
            }
            furnaceSearchText += codePoint;
            // The furnace result list is refiltered, so its scroll position goes back to the first
            // row.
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
            // The loom field has no scroll row, so nothing is reset after a character is appended.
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
            // The stonecutter field is limited by getCraftSearchWidth, so it shares the craft
            // field's width limit.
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
            // The rename field is limited to 50 characters by length, not by width. A 51st
            // character is dropped but still consumed.
            if (codePoint < 32 || codePoint == 127 || anvilRenameText.length() >= 50) {
                return true;
            }
            anvilRenameText += codePoint;
            return true;
        }
        // When no field is focused, the character goes to super.m_5534_, and that call's result is
        // returned.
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
        // The creative list is refiltered on every accepted character, instead of having a scroll
        // row reset.
        rebuildCreativeFilter();
        return true;
    }
}
