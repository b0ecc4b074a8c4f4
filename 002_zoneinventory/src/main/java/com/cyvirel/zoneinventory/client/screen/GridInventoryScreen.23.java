package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.integration.flashierflashlights.FlashierFlashlightsIntegration;
import com.cyvirel.zoneinventory.integration.tacz.TaczAmmoIntegration;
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
import com.cyvirel.zoneinventory.network.InsertFlashlightBatteryPacket;
import com.cyvirel.zoneinventory.network.InstallTaczMagazinePacket;
import com.cyvirel.zoneinventory.network.LoadTaczAmmoBoxPacket;
import com.cyvirel.zoneinventory.network.ManualCraftingPacket;
import com.cyvirel.zoneinventory.network.MergeBackpackItemsPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.MoveBackpackItemPacket;
import com.cyvirel.zoneinventory.network.SwapBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.SwapCuriosSlotsPacket;
import com.cyvirel.zoneinventory.network.SwapEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.SwapQuickSlotPacket;
import com.cyvirel.zoneinventory.network.TransferBrewingSlotPacket;
import com.cyvirel.zoneinventory.network.TransferFurnaceSlotPacket;
import java.util.LinkedHashSet;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * This screen holds client-side drag state and station selections. It turns drops into server
 * packets or into local station input choices.
 */
public final class GridInventoryScreen extends Screen {
    private CuriosSlotSnapshot draggedCuriosSlot;
    private final BlockPos externalContainerPos;

    private boolean furnaceStationVisible;
    private BlockPos furnaceStationPos;

    private boolean brewingStationVisible;
    private BlockPos brewingStationPos;

    private boolean loomStationVisible;
    private UUID loomBannerItemId;
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    private UUID loomDyeItemId;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    private UUID loomTemplateItemId;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    private ResourceLocation selectedLoomPatternId;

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

    private boolean smithingStationVisible;
    private UUID smithingTemplateId;
    private ItemStack smithingTemplateStack = ItemStack.f_41583_;
    private UUID smithingItemId;
    private EquipmentSlotType smithingEquipmentSlot;
    private ItemStack smithingItemStack = ItemStack.f_41583_;
    private int smithingScrollRow;

    private boolean anvilStationVisible;
    private UUID anvilItemId;
    private EquipmentSlotType anvilEquipmentSlot;
    private ItemStack anvilItemStack = ItemStack.f_41583_;
    private int anvilScrollRow;
    private String anvilRenameText = "";

    private boolean grindstoneStationVisible;
    private UUID grindstoneItemId;
    private EquipmentSlotType grindstoneEquipmentSlot;
    private ItemStack grindstoneItemStack = ItemStack.f_41583_;
    private int grindstoneScrollRow;

    private final boolean externalContainerVisible;
    private ScrollbarDragTarget scrollbarDragTarget = ScrollbarDragTarget.NONE;
    private int scrollbarDragOffsetY;
    private UUID draggedItemId;
    private ItemStack draggedItemStack = ItemStack.f_41583_;
    private boolean draggedFromExternal;
    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * A value of -1 means no quick, build or crafting slot is being dragged.
     */
    private int draggedQuickSlotIndex = -1;
    private int draggedBuildSlotIndex = -1;
    private int draggedManualCraftSlot = -1;
    private boolean manualCraftPickupMouseDown;
    private GridItemEntry pendingDragItem;
    private EquipmentSlotType pendingDragEquipmentSlot;
    /**
     * Insertion order is kept and repeats are ignored, so each slot is painted once, in the order
     * it was first entered.
     */
    private final LinkedHashSet<Integer> manualCraftDragSlots = new LinkedHashSet<>();
    private boolean manualCraftDragActive;
    private long pendingSingleClickDeadlineMillis;
    private boolean splitDialogSliderDragging;
    private boolean interfaceSettingsOpen;
    private boolean interfaceScaleSliderDragging;
    /**
     * This holds the slider value until release, when it is written to Config.
     */
    private float interfaceScaleDraft = 1.0F;

    // Handles mouse release for drag-and-drop, routing the dropped item to slots, stations and packets.
    private boolean mouseReleasedInterface(double mouseX, double mouseY, int button) {
        // While settings are open, every release is consumed. The scale is written to Config once,
        // when the slider is let go, not on each move.
        if (this.interfaceSettingsOpen) {
            if (button == 0 && this.interfaceScaleSliderDragging) {
                this.interfaceScaleSliderDragging = false;
                Config.setInterfaceScale(this.interfaceScaleDraft);
            }
            return true;
        }
        // The first release after picking up from a crafting slot only ends the press.
        // draggedManualCraftSlot stays set, so the pickup is still active for the next release.
        if (button == 0 && this.draggedManualCraftSlot >= 0 && this.manualCraftPickupMouseDown) {
            this.manualCraftPickupMouseDown = false;
            return true;
        }
        if (button == 0 && this.splitDialogSliderDragging) {
            this.splitDialogSliderDragging = false;
            return true;
        }
        // An open split dialog swallows all releases, so nothing behind it receives a drop.
        if (isSplitDialogOpen()) {
            return true;
        }
        if (button == 0 && this.scrollbarDragTarget != ScrollbarDragTarget.NONE) {
            this.scrollbarDragTarget = ScrollbarDragTarget.NONE;
            this.scrollbarDragOffsetY = 0;
            return true;
        }
        if (button == 0 && (this.pendingDragItem != null || this.pendingDragEquipmentSlot != null)) {
            // A press that never turned into a drag does not act on release. It only sets a
            // deadline 200 ms ahead, so the single-click handling for the pending item runs later
            // instead of here.
            this.pendingSingleClickDeadlineMillis = System.currentTimeMillis() + 200L;
            return true;
        }
        if (button == 0 && this.draggedBuildSlotIndex >= 0) {
            // A build slot swap is sent only when the drop lands on a different build slot. A
            // release anywhere else just ends the drag.
            int buildDropSlot = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
            if (buildDropSlot >= 0 && buildDropSlot != this.draggedBuildSlotIndex) {
                ModNetwork.sendToServer(new SwapBuildHotbarSlotPacket(this.draggedBuildSlotIndex, buildDropSlot));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedQuickSlotIndex >= 0) {
            // A quick slot swap follows the same rule as the build slots.
            int quickDropSlot = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
            if (quickDropSlot >= 0 && quickDropSlot != this.draggedQuickSlotIndex) {
                ModNetwork.sendToServer(new SwapQuickSlotPacket(this.draggedQuickSlotIndex, quickDropSlot));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedManualCraftSlot >= 0
                && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
            returnManualCraftingStackToBackpack(this.draggedManualCraftSlot);
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.manualCraftDragActive) {
            // The slot under the cursor at release is painted first. A release over a slot the
            // drag never entered still counts as a target.
            int slot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            if (slot >= 0) {
                paintManualCraftSlot(slot);
            }
            // Each painted slot sets one bit, so slots 0, 1 and 2 give a mask of 7. The
            // DISTRIBUTE_GRID value packs the source slot above bit 9, so source 4 with that mask
            // sends 4 << 9 | 7 = 2055. Slot indices must stay below 9 or they collide with the
            // source bits.
            int slotMask = 0;
            for (int selectedSlot : this.manualCraftDragSlots)
                slotMask |= 1 << selectedSlot;
            // A drag that started from a crafting grid slot spreads that slot's stack. A drag from
            // the backpack spreads the item by id. If no slot was painted, nothing is sent.
            if (this.draggedManualCraftSlot >= 0 && slotMask != 0) {
                int sourceSlot = this.draggedManualCraftSlot;
                // The split is applied locally before the packet is sent, and both use the same
                // encoded slot order. This keeps the client view and the server result in step.
                PlayerInventory.distributeManualCraftingStack(sourceSlot, slotMask, encodeManualCraftSlotOrder());
                ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.DISTRIBUTE_GRID,
                        sourceSlot << 9 | slotMask, null, false, encodeManualCraftSlotOrder()));
            } else if (this.draggedItemId != null && slotMask != 0) {
                ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.DISTRIBUTE, slotMask,
                        this.draggedItemId, false, encodeManualCraftSlotOrder()));
            }
            this.manualCraftDragActive = false;
            this.manualCraftDragSlots.clear();
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedCuriosSlot != null) {
            CuriosSlotWidget target;
            // A curios swap is sent only when the slot type or index differs. Dropping on the
            // backpack grid clears the curios slot, and any other spot cancels.
            if ((target = getCuriosSlotAt((int) mouseX, (int) mouseY)) != null && (
                    !target.slot().slotType().equals(this.draggedCuriosSlot.slotType())
                            || target.slot().slotIndex() != this.draggedCuriosSlot.slotIndex())) {
                ModNetwork.sendToServer(new SwapCuriosSlotsPacket(this.draggedCuriosSlot.slotType(),
                        this.draggedCuriosSlot.slotIndex(), target.slot().slotType(),
                        target.slot().slotIndex()));
            } else if (isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new ClearCuriosSlotPacket(this.draggedCuriosSlot.slotType(),
                        this.draggedCuriosSlot.slotIndex()));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedEquipmentSlot != null) {
            ItemStack draggedEquipmentStack = PlayerInventory.getEquipmentStack(this.draggedEquipmentSlot)
                    .orElse(ItemStack.f_41583_);
            // An equipment stack goes to a station input only when the m_41619_ check on it is
            // false. Otherwise it falls through to the swap and clear handling.
            if (this.enchantingStationVisible
                    && isMouseInsideEnchantInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectEnchantingEquipmentItem(this.draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            if (this.smithingStationVisible && isMouseInsideSmithingInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectSmithingEquipmentItem(this.draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            if (this.anvilStationVisible && isMouseInsideAnvilInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectAnvilEquipmentItem(this.draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            if (this.grindstoneStationVisible && isMouseInsideGrindstoneInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectGrindstoneEquipmentItem(this.draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            EquipmentSlotType equipmentDropSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            // A swap needs a different, interactive equipment slot. A drop on the backpack grid
            // unequips the item, and anything else cancels.
            if (equipmentDropSlot != null
                    && equipmentDropSlot != this.draggedEquipmentSlot
                    && isInteractiveEquipmentSlot(equipmentDropSlot)) {
                ModNetwork.sendToServer(
                        new SwapEquipmentSlotPacket(this.draggedEquipmentSlot, equipmentDropSlot));
            } else if (isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new ClearEquipmentSlotPacket(this.draggedEquipmentSlot));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedItemId != null) {
            int buildSlotIndex = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
            int quickSlotIndex = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
            int furnaceDropSlot = getFurnaceSlotAt((int) mouseX, (int) mouseY);
            int brewingDropSlot = getBrewingSlotAt((int) mouseX, (int) mouseY);
            int loomDropSlot = getLoomSlotAt((int) mouseX, (int) mouseY);
            // The map slot is a 26 by 26 box, 40 pixels below the cartography panel top.
            boolean cartographyMapDropSlot = (this.cartographyStationVisible
                    && isMouseInside((int) mouseX, (int) mouseY,
                    getCartographyMapSlotLeft(), getCartographyTop() + 40, 26, 26));
            EquipmentSlotType equipmentDropSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            CuriosSlotWidget curiosDropSlot = getCuriosSlotAt((int) mouseX, (int) mouseY);
            int manualCraftDropSlot = isManualCraftPanelVisible()
                    ? getManualCraftSlotAt((int) mouseX, (int) mouseY)
                    : -1;
            // The branches are tried in order and the first match wins, so overlapping areas
            // resolve by this order. Items dragged from the external container only reach the
            // backpack-grid transfer or the empty-screen drop.
            if (!this.draggedFromExternal && manualCraftDropSlot >= 0) {
                ModNetwork.sendToServer(
                        new ManualCraftingPacket(
                                ManualCraftingPacket.Action.PLACE, manualCraftDropSlot,
                                this.draggedItemId, false, 0L));
            } else if (!this.draggedFromExternal
                    && isMouseInsideTrashSlot((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new DeleteCreativeBackpackItemPacket(this.draggedItemId));
            } else if (!this.draggedFromExternal && this.enchantingStationVisible
                    && isMouseInsideEnchantInputSlot((int) mouseX, (int) mouseY)) {
                // Placing an item in a station input is client-side only and sends no packet. The
                // equipment slot is cleared because the item comes from the backpack. The scroll
                // row and the last applied enchantment are reset for the new item.
                this.enchantingItemId = this.draggedItemId;
                this.enchantingEquipmentSlot = null;
                this.enchantingItemStack = this.draggedItemStack.m_41777_();
                this.lastAppliedEnchantmentId = null;
                this.enchantScrollRow = 0;
            } else if (!this.draggedFromExternal && this.smithingStationVisible
                    && isMouseInsideSmithingTemplateSlot((int) mouseX, (int) mouseY)) {
                // A stack that fails the template check is ignored, and the previous template
                // stays in place.
                if (isSmithingTemplateStack(this.draggedItemStack)) {
                    this.smithingTemplateId = this.draggedItemId;
                    this.smithingTemplateStack = this.draggedItemStack.m_41777_();
                    this.smithingScrollRow = 0;
                }
            } else if (!this.draggedFromExternal && this.smithingStationVisible
                    && isMouseInsideSmithingInputSlot((int) mouseX, (int) mouseY)) {
                if (isSmithingBaseCandidate(this.draggedItemStack)) {
                    this.smithingItemId = this.draggedItemId;
                    this.smithingEquipmentSlot = null;
                    this.smithingItemStack = this.draggedItemStack.m_41777_();
                    this.smithingScrollRow = 0;
                }
            } else if (!this.draggedFromExternal && this.anvilStationVisible
                    && isMouseInsideAnvilInputSlot((int) mouseX, (int) mouseY)) {
                this.anvilItemId = this.draggedItemId;
                this.anvilEquipmentSlot = null;
                this.anvilItemStack = this.draggedItemStack.m_41777_();
                // The rename box is seeded from m_41786_ when m_41788_ holds, otherwise it starts
                // empty.
                this.anvilRenameText = this.anvilItemStack.m_41788_()
                        ? this.anvilItemStack.m_41786_().getString() : "";
                this.anvilScrollRow = 0;
            } else if (!this.draggedFromExternal && this.grindstoneStationVisible
                    && isMouseInsideGrindstoneInputSlot((int) mouseX, (int) mouseY)) {
                if (isGrindstoneCandidate(this.draggedItemStack)) {
                    this.grindstoneItemId = this.draggedItemId;
                    this.grindstoneEquipmentSlot = null;
                    this.grindstoneItemStack = this.draggedItemStack.m_41777_();
                    this.grindstoneScrollRow = 0;
                }
            } else if (!this.draggedFromExternal && this.loomStationVisible && loomDropSlot >= 0) {
                // Each loom slot accepts only its own kind of stack, and a mismatched drop leaves
                // the loom unchanged.
                if ((loomDropSlot == 0 && isLoomBannerStack(this.draggedItemStack)) || (loomDropSlot == 1
                        && isLoomDyeStack(this.draggedItemStack)) || (loomDropSlot == 2
                        && isLoomTemplateStack(this.draggedItemStack))) {
                    if (loomDropSlot == 0) {
                        this.loomBannerItemId = this.draggedItemId;
                        this.loomBannerStack = this.draggedItemStack.m_41777_();
                        // Changing the banner or the template drops the selected pattern. A dye
                        // change keeps it.
                        this.selectedLoomPatternId = null;
                    } else if (loomDropSlot == 1) {
                        this.loomDyeItemId = this.draggedItemId;
                        this.loomDyeStack = this.draggedItemStack.m_41777_();
                    } else {
                        this.loomTemplateItemId = this.draggedItemId;
                        this.loomTemplateStack = this.draggedItemStack.m_41777_();
                        this.selectedLoomPatternId = null;
                    }
                }
            } else if (!this.draggedFromExternal && cartographyMapDropSlot
                    && isCartographyMapStack(this.draggedItemStack)) {
                this.cartographyMapItemId = this.draggedItemId;
                this.cartographyMapStack = this.draggedItemStack.m_41777_();
                // A new map clears the chosen operation, so one must be picked again.
                this.selectedCartographyOperation = null;
            } else if (!this.draggedFromExternal && curiosDropSlot != null) {
                ModNetwork.sendToServer(new AssignCuriosSlotPacket(curiosDropSlot.slot().slotType(),
                        curiosDropSlot.slot().slotIndex(), this.draggedItemId));
            } else if (!this.draggedFromExternal && quickSlotIndex >= 0) {
                ModNetwork.sendToServer(new AssignQuickSlotPacket(quickSlotIndex, this.draggedItemId));
            } else if (!this.draggedFromExternal && buildSlotIndex >= 0) {
                ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(buildSlotIndex, this.draggedItemId));
            } else if (!this.draggedFromExternal && equipmentDropSlot != null
                    && isInteractiveEquipmentSlot(equipmentDropSlot)) {
                ItemStack equippedTarget = PlayerInventory.getEquipmentStack(equipmentDropSlot)
                        .orElse(ItemStack.f_41583_);
                // If the dragged stack is a magazine that fits the equipped item, it is installed
                // rather than equipped. The null backpack target with a slot tells the packet the
                // target is equipment.
                if (TaczAmmoIntegration.canInstallMagazine(equippedTarget, this.draggedItemStack)) {
                    ModNetwork.sendToServer(
                            new InstallTaczMagazinePacket(this.draggedItemId, null, equipmentDropSlot));
                } else {
                    ModNetwork.sendToServer(
                            new AssignEquipmentSlotPacket(equipmentDropSlot, this.draggedItemId));
                }
            } else if (this.furnaceStationVisible && this.furnaceStationPos != null
                    && !this.draggedFromExternal && furnaceDropSlot >= 0 && furnaceDropSlot <= 1) {
                ModNetwork.sendToServer(new TransferFurnaceSlotPacket(this.furnaceStationPos, false,
                        furnaceDropSlot, this.draggedItemId));
            } else if (this.brewingStationVisible && this.brewingStationPos != null
                    && !this.draggedFromExternal && brewingDropSlot >= 0) {
                ModNetwork.sendToServer(new TransferBrewingSlotPacket(this.brewingStationPos, false,
                        brewingDropSlot, this.draggedItemId));
            } else if (this.externalContainerVisible && this.externalContainerPos != null
                    && this.draggedFromExternal
                    && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                // The pending drag is cleared before moving an external item into the backpack.
                clearPendingDrag();
                transferExternalItem(this.draggedItemId, true);
            } else if (this.externalContainerVisible && this.externalContainerPos != null
                    && !this.draggedFromExternal
                    && isMouseInsideExternalGrid((int) mouseX, (int) mouseY)) {
                transferExternalItem(this.draggedItemId, false);
            } else if (!this.draggedFromExternal
                    && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                GridItemEntry mergeTarget = getBackpackItemAt((int) mouseX, (int) mouseY);
                // The merge checks run in a fixed order: battery, then magazine, then ammo box,
                // then plain stacking. Each check requires a target other than the dragged item
                // itself.
                if (mergeTarget != null && !mergeTarget.getId().equals(this.draggedItemId)
                        && FlashierFlashlightsIntegration.canInsertBattery(mergeTarget.getStack(),
                        this.draggedItemStack)) {
                    ModNetwork.sendToServer(new InsertFlashlightBatteryPacket(this.draggedItemId,
                            mergeTarget.getId()));
                    clearDraggedItem();
                    return true;
                }
                if (mergeTarget != null && !mergeTarget.getId().equals(this.draggedItemId)
                        && TaczAmmoIntegration.canInstallMagazine(mergeTarget.getStack(),
                        this.draggedItemStack)) {
                    ModNetwork.sendToServer(new InstallTaczMagazinePacket(this.draggedItemId,
                            mergeTarget.getId(), null));
                    clearDraggedItem();
                    return true;
                }
                if (mergeTarget != null && !mergeTarget.getId().equals(this.draggedItemId)
                        && TaczAmmoIntegration.canLoadAmmoBox(this.draggedItemStack,
                        mergeTarget.getStack())) {
                    ModNetwork.sendToServer(
                            new LoadTaczAmmoBoxPacket(this.draggedItemId, mergeTarget.getId()));
                    clearDraggedItem();
                    return true;
                }
                if (mergeTarget != null && !mergeTarget.getId().equals(this.draggedItemId)
                        && ItemStack.m_150942_(this.draggedItemStack, mergeTarget.getStack())) {
                    ModNetwork.sendToServer(new MergeBackpackItemsPacket(this.draggedItemId,
                            mergeTarget.getId()));
                    clearDraggedItem();
                    return true;
                }
                // If no merge applies, the item moves to the grid cell under the cursor.
                GridPosition position =
                        getBackpackGridDropPosition((int) mouseX, (int) mouseY);
                ModNetwork.sendToServer(new MoveBackpackItemPacket(this.draggedItemId,
                        position.x(), position.y()));
            } else if (!this.draggedFromExternal
                    && isEmptyScreenDropTarget((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(
                        new DropBackpackItemPacket(this.draggedItemId, true));
            } else if (this.draggedFromExternal
                    && isEmptyScreenDropTarget((int) mouseX, (int) mouseY)) {
                dropExternalItem(this.draggedItemId, true);
            }
            clearDraggedItem();
            return true;
        }
        // Releases of other buttons, and left releases with no active drag, go to the superclass.
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * NONE means no scrollbar is being dragged. Releasing left while any other value is set resets
     * it and the grab offset.
     */
    private enum ScrollbarDragTarget {
        NONE, BACKPACK, EXTERNAL, CREATIVE, CRAFT, FURNACE, BREWING, ENCHANT, SMITHING, ANVIL,
        STONECUTTER, MERCHANT
    }

    /**
     * A curios slot as drawn on screen, with its anchor and pixel position.
     */
    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
    }
}
