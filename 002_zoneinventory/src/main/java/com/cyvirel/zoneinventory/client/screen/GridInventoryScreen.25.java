package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.integration.tacz.TaczAmmoIntegration;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.AssignCuriosSlotPacket;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ClearEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.DeleteCreativeBackpackItemPacket;
import com.cyvirel.zoneinventory.network.DropBackpackItemPacket;
import com.cyvirel.zoneinventory.network.DropExternalContainerItemPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.SplitBackpackItemPacket;
import com.cyvirel.zoneinventory.network.TaczMagazineActionPacket;
import com.cyvirel.zoneinventory.network.UnloadTaczWeaponPacket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class GridInventoryScreen extends Screen {
    private CuriosSlotSnapshot draggedCuriosSlot;

    private final BlockPos externalContainerPos;
    private final boolean externalContainerVisible;

    private final List<CreativeTabView> creativeTabs = new ArrayList<>();
    private int creativeCategoryPage;

    private UUID draggedItemId;
    private ItemStack draggedItemStack = ItemStack.f_41583_;
    private int draggedItemQuantity;
    private boolean draggedFromExternal;
    private EquipmentSlotType draggedEquipmentSlot;
    private int draggedQuickSlotIndex = -1;
    private int draggedBuildSlotIndex = -1;
    private int draggedManualCraftSlot = -1;
    private boolean manualCraftPickupMouseDown;
    private int manualCraftPickupStartX;
    private int manualCraftPickupStartY;
    private int draggedOffsetX;
    private int draggedOffsetY;
    private int draggedItemWidth = 1;
    private int draggedItemHeight = 1;
    private final LinkedHashSet<Integer> manualCraftDragSlots = new LinkedHashSet<>();
    private boolean manualCraftDragActive;

    private UUID contextMenuItemId;
    private ItemStack contextMenuItemStack = ItemStack.f_41583_;
    private boolean contextMenuFromExternal;
    private EquipmentSlotType contextMenuEquipmentSlot;
    private EquipmentSlotType contextMenuEquipTarget;
    private CuriosSlotSnapshot contextMenuCuriosTarget;
    private int contextMenuQuantity;
    private int contextMenuX;
    private int contextMenuY;

    private UUID splitDialogItemId;
    private ItemStack splitDialogItemStack = ItemStack.f_41583_;
    private int splitDialogMaxAmount;
    private int splitDialogAmount;
    private boolean splitDialogSliderDragging;

    private record CreativeCategoryBarLayout(int top, int leftArrowX, int rightArrowX, int tabStartX, int arrowWidth, int tabWidth, int buttonHeight) {
    }

    private record CreativeTabView(CreativeModeTab tab, String displayName, String shortName, boolean searchTab, List<ItemStack> items) {
    }

    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
    }

    /**
     * Two passes. The first picks the highest-priority allowed slot that is empty. The second
     * falls back to the first allowed slot even if it is occupied. Returns null when no slot
     * accepts the stack.
     */
    private EquipmentSlotType getPreferredEquipmentSlot(ItemStack stack) {
        EquipmentSlotType[] slotPriority = {
                EquipmentSlotType.HELMET,
                EquipmentSlotType.CHEST,
                EquipmentSlotType.LEGS,
                EquipmentSlotType.BOOTS,
                EquipmentSlotType.BACKPACK,
                EquipmentSlotType.NIGHT_VISION,
                EquipmentSlotType.BINOCULARS,
                EquipmentSlotType.GRENADES,
                EquipmentSlotType.PRIMARY_WEAPON,
                EquipmentSlotType.PISTOL,
                EquipmentSlotType.KNIFE,
                EquipmentSlotType.OFFHAND
        };

        for (EquipmentSlotType slotType : slotPriority) {
            if (AssignEquipmentSlotPacket.isAllowedInSlot(stack, slotType)
                    && PlayerInventory.getEquipmentStack(slotType).isEmpty()) {
                return slotType;
            }
        }

        for (EquipmentSlotType slotType : slotPriority) {
            if (AssignEquipmentSlotPacket.isAllowedInSlot(stack, slotType)) {
                return slotType;
            }
        }

        return null;
    }

    private void startDraggingEquipmentItem(EquipmentSlotType slotType, int mouseX, int mouseY) {
        this.draggedItemId = null;
        this.draggedEquipmentSlot = slotType;
        this.draggedFromExternal = false;
        this.draggedItemStack = PlayerInventory.getEquipmentStack(slotType).orElse(ItemStack.f_41583_);
        this.draggedOffsetX = 8;
        this.draggedOffsetY = 8;
    }

    /**
     * Resets the other drag sources so the curios slot is the only active one.
     */
    private void startDraggingCuriosSlot(CuriosSlotWidget widget) {
        draggedItemId = null;
        draggedEquipmentSlot = null;
        draggedQuickSlotIndex = -1;
        draggedBuildSlotIndex = -1;
        draggedCuriosSlot = widget.slot();
        draggedFromExternal = false;
        draggedItemStack = widget.slot().stack().m_41777_();
        draggedOffsetX = 12;
        draggedOffsetY = 12;
        draggedItemWidth = 1;
        draggedItemHeight = 1;
    }

    private void startDraggingQuickSlot(int slotIndex, int mouseX, int mouseY) {
        this.draggedItemId = null;
        this.draggedEquipmentSlot = null;
        this.draggedQuickSlotIndex = slotIndex;
        this.draggedFromExternal = false;
        this.draggedItemStack = PlayerInventory.getQuickSlotItem(slotIndex)
                .map(GridItemEntry::getStack)
                .map(ItemStack::m_41777_)
                .orElse(ItemStack.f_41583_);
        this.draggedOffsetX = 8;
        this.draggedOffsetY = 8;
    }

    private void startDraggingBuildSlot(int slotIndex) {
        this.draggedItemId = null;
        this.draggedEquipmentSlot = null;
        this.draggedQuickSlotIndex = -1;
        this.draggedBuildSlotIndex = slotIndex;
        this.draggedFromExternal = false;
        this.draggedItemStack = PlayerInventory.getBuildHotbarItem(slotIndex)
                .map(GridItemEntry::getStack)
                .map(ItemStack::m_41777_)
                .orElse(ItemStack.f_41583_);
        this.draggedOffsetX = 8;
        this.draggedOffsetY = 8;
    }

    /**
     * Slot indexes return to the -1 sentinel and the footprint to 1 by 1, so no stale source
     * survives into the next drag.
     */
    private void clearDraggedItem() {
        manualCraftDragActive = false;
        manualCraftDragSlots.clear();
        manualCraftPickupMouseDown = false;
        manualCraftPickupStartX = 0;
        manualCraftPickupStartY = 0;
        draggedItemId = null;
        draggedEquipmentSlot = null;
        draggedQuickSlotIndex = -1;
        draggedBuildSlotIndex = -1;
        draggedManualCraftSlot = -1;
        draggedCuriosSlot = null;
        draggedItemStack = ItemStack.f_41583_;
        draggedItemQuantity = 0;
        draggedFromExternal = false;
        draggedOffsetX = 0;
        draggedOffsetY = 0;
        draggedItemWidth = 1;
        draggedItemHeight = 1;
        clearPendingDrag();
    }

    /**
     * A hidden container never takes a hit. Otherwise the test area is 252 by 180 from the grid
     * origin.
     */
    private boolean isMouseInsideExternalGrid(int mouseX, int mouseY) {
        if (!externalContainerVisible) {
            return false;
        }

        return isMouseInside(mouseX, mouseY, getExternalGridLeft(), getExternalGridTop(), 252, 180);
    }

    // Option order: equip target, magazine load, magazine unload, weapon unload, split, drop one, drop all, delete.
    private boolean handleContextMenuClick(int mouseX, int mouseY, int button) {
        if (!isContextMenuOpen()) {
            return false;
        }

        // Any non-left click closes the menu and still consumes the click.
        if (button != 0) {
            clearContextMenu();
            return true;
        }

        int optionIndex = getContextMenuOptionAt(mouseX, mouseY);
        if (optionIndex < 0) {
            clearContextMenu();
            return true;
        }

        // An equipped-slot menu has at most two rows: weapon unload at 0 when available, then
        // clear. Any other row clears the slot.
        if (contextMenuEquipmentSlot != null) {
            if (isContextMenuUnloadAvailable() && optionIndex == 0) {
                ModNetwork.sendToServer(new UnloadTaczWeaponPacket(null, contextMenuEquipmentSlot));
                clearContextMenu();
                return true;
            }

            ModNetwork.sendToServer(new ClearEquipmentSlotPacket(contextMenuEquipmentSlot));
            clearContextMenu();
            return true;
        }

        // The curios target is checked before the equipment target, so if both are set, row 0
        // assigns the curios slot.
        if (contextMenuCuriosTarget != null && optionIndex == 0) {
            ModNetwork.sendToServer(new AssignCuriosSlotPacket(
                    contextMenuCuriosTarget.slotType(),
                    contextMenuCuriosTarget.slotIndex(),
                    contextMenuItemId
            ));
            clearContextMenu();
            return true;
        }

        if (contextMenuEquipTarget != null && optionIndex == 0) {
            ModNetwork.sendToServer(new AssignEquipmentSlotPacket(contextMenuEquipTarget, contextMenuItemId));
            clearContextMenu();
            return true;
        }

        // Load is row 0 unless an equip or curios target takes row 0. Each later index moves up by
        // one only when the row before it is shown, matching the rows counted in
        // getContextMenuOptionCount.
        int magazineLoadOptionIndex = hasContextMenuEquipTarget() ? 1 : 0;
        if (isContextMenuMagazineLoadAvailable() && optionIndex == magazineLoadOptionIndex) {
            ModNetwork.sendToServer(new TaczMagazineActionPacket(contextMenuItemId, true));
            clearContextMenu();
            return true;
        }

        int magazineUnloadOptionIndex = magazineLoadOptionIndex + (isContextMenuMagazineLoadAvailable() ? 1 : 0);
        if (isContextMenuMagazineUnloadAvailable() && optionIndex == magazineUnloadOptionIndex) {
            ModNetwork.sendToServer(new TaczMagazineActionPacket(contextMenuItemId, false));
            clearContextMenu();
            return true;
        }

        int unloadOptionIndex = magazineUnloadOptionIndex + (isContextMenuMagazineUnloadAvailable() ? 1 : 0);
        if (isContextMenuUnloadAvailable() && optionIndex == unloadOptionIndex) {
            ModNetwork.sendToServer(new UnloadTaczWeaponPacket(contextMenuItemId, null));
            clearContextMenu();
            return true;
        }

        // Shifts optionIndex so 0 is the first row of the drop section, which follows the equip
        // row and the magazine and weapon rows. Example: equip target plus a loadable magazine, a
        // click on row 3 gives 3 - 1 - 1 = 1.
        int dropOptionIndex = hasContextMenuEquipTarget() ? optionIndex - 1 : optionIndex;
        dropOptionIndex -= (isContextMenuMagazineLoadAvailable() ? 1 : 0)
                + (isContextMenuMagazineUnloadAvailable() ? 1 : 0)
                + (isContextMenuUnloadAvailable() ? 1 : 0);
        if (dropOptionIndex < 0) {
            clearContextMenu();
            return true;
        }
        if (isContextMenuDeleteAvailable()) {
            // Delete sits right after the drop rows, so its index in the drop section equals their
            // count. Split, drop one and drop all put delete at 3. A non-stackable item puts it at
            // 1.
            int deleteOptionIndex = getContextMenuDropOptionCount();
            if (dropOptionIndex == deleteOptionIndex) {
                ModNetwork.sendToServer(new DeleteCreativeBackpackItemPacket(contextMenuItemId));
                clearContextMenu();
                return true;
            }
        }
        if (isContextMenuSplitAvailable() && dropOptionIndex == 0) {
            openSplitDialogFromContextMenu();
            clearContextMenu();
            return true;
        }

        // With split removed, 0 is drop one and 1 is drop all. Drop all exists only for stackable
        // items, so a non-stackable item always drops singly.
        dropOptionIndex -= isContextMenuSplitAvailable() ? 1 : 0;
        boolean dropAll = isContextMenuStackable() && dropOptionIndex == 1;
        if (contextMenuFromExternal) {
            dropExternalItem(contextMenuItemId, dropAll);
        } else {
            ModNetwork.sendToServer(new DropBackpackItemPacket(contextMenuItemId, dropAll));
        }

        clearContextMenu();
        return true;
    }

    private void clearContextMenu() {
        contextMenuItemId = null;
        contextMenuItemStack = ItemStack.f_41583_;
        contextMenuFromExternal = false;
        contextMenuEquipmentSlot = null;
        contextMenuEquipTarget = null;
        contextMenuCuriosTarget = null;
        contextMenuQuantity = 0;
    }

    /**
     * Equipped-slot menus carry no item id, so either field being set marks the menu open.
     */
    private boolean isContextMenuOpen() {
        return contextMenuItemId != null || contextMenuEquipmentSlot != null;
    }

    /**
     * Without a container position there is no target, so the drop is skipped.
     */
    private void dropExternalItem(UUID itemId, boolean dropAll) {
        if (externalContainerPos == null) {
            return;
        }

        ModNetwork.sendToServer(new DropExternalContainerItemPacket(externalContainerPos, itemId, dropAll));
    }

    private int getContextMenuOptionAt(int mouseX, int mouseY) {
        int menuHeight = getContextMenuHeight();
        if (!isMouseInside(mouseX, mouseY, contextMenuX, contextMenuY, 126, menuHeight)) {
            return -1;
        }

        // Rows start after 4 px of padding and are 20 px tall. The height adds 4 px below as well.
        // Example: 3 options give a height of 68. localY 0 to 59 maps to rows 0 to 2, and 60 to 63
        // is padding, which returns -1.
        int localY = mouseY - contextMenuY - 4;
        int optionCount = getContextMenuOptionCount();
        if (localY < 0 || localY >= optionCount * 20) {
            return -1;
        }

        return localY / 20;
    }

    private void placeContextMenu(int mouseX, int mouseY) {
        int menuHeight = getContextMenuHeight();
        // Keeps the 126-wide menu within f_96543_ and its full height within f_96544_. Math.max(0,
        // ...) pins it at 0 when the area is smaller than the menu. The +2 opens it just below the
        // cursor.
        contextMenuX = Math.min(mouseX, Math.max(0, this.f_96543_ - 126));
        contextMenuY = Math.min(mouseY + 2, Math.max(0, this.f_96544_ - menuHeight));
    }

    private int getContextMenuHeight() {
        return 8 + getContextMenuOptionCount() * 20;
    }

    private int getContextMenuOptionCount() {
        if (contextMenuEquipmentSlot != null) {
            return 1 + (isContextMenuUnloadAvailable() ? 1 : 0);
        }

        int dropOptions = getContextMenuDropOptionCount();
        return dropOptions
                + (hasContextMenuEquipTarget() ? 1 : 0)
                + (isContextMenuMagazineLoadAvailable() ? 1 : 0)
                + (isContextMenuMagazineUnloadAvailable() ? 1 : 0)
                + (isContextMenuUnloadAvailable() ? 1 : 0)
                + (isContextMenuDeleteAvailable() ? 1 : 0);
    }

    private boolean isContextMenuMagazineLoadAvailable() {
        return contextMenuItemId != null
                && !contextMenuFromExternal
                && TaczAmmoIntegration.canLoadMagazine(contextMenuItemStack);
    }

    private boolean isContextMenuMagazineUnloadAvailable() {
        return contextMenuItemId != null
                && !contextMenuFromExternal
                && TaczAmmoIntegration.canUnloadMagazine(contextMenuItemStack);
    }

    /**
     * Unlike the magazine options, this also applies to external and equipped stacks.
     */
    private boolean isContextMenuUnloadAvailable() {
        return !contextMenuItemStack.m_41619_() && TaczAmmoIntegration.canUnloadWeapon(contextMenuItemStack);
    }

    /**
     * Creative only, and limited to backpack items.
     */
    private boolean isContextMenuDeleteAvailable() {
        return isCreativePlayer()
                && contextMenuItemId != null
                && !contextMenuFromExternal
                && contextMenuEquipmentSlot == null;
    }

    private boolean hasContextMenuEquipTarget() {
        return contextMenuEquipTarget != null || contextMenuCuriosTarget != null;
    }

    private int getContextMenuDropOptionCount() {
        if (!isContextMenuStackable()) {
            return 1;
        }

        return 2 + (isContextMenuSplitAvailable() ? 1 : 0);
    }

    /**
     * Splitting needs at least two items so that both halves are non-empty.
     */
    private boolean isContextMenuSplitAvailable() {
        return contextMenuItemId != null
                && !contextMenuFromExternal
                && contextMenuEquipmentSlot == null
                && contextMenuQuantity > 1
                && !contextMenuItemStack.m_41619_()
                && isContextMenuStackable();
    }

    /**
     * Forced individual stacks never count as stackable. External and equipped stacks use m_41741_
     * > 1, while backpack stacks defer to usesLargeGridStack.
     */
    private boolean isContextMenuStackable() {
        if (contextMenuItemStack.m_41619_()) {
            return false;
        }
        if (GridItemEntry.isForcedIndividualStack(contextMenuItemStack)) {
            return false;
        }

        if (contextMenuFromExternal || contextMenuEquipmentSlot != null) {
            return contextMenuItemStack.m_41741_() > 1;
        }

        return GridItemEntry.usesLargeGridStack(contextMenuItemStack);
    }

    private void openSplitDialogFromContextMenu() {
        splitDialogItemId = contextMenuItemId;
        splitDialogItemStack = contextMenuItemStack.m_41777_();
        // Leaves at least one item in the source stack. Example: quantity 10 gives max 9 and a
        // default amount of 4. Quantity 1 still yields max 1.
        splitDialogMaxAmount = Math.max(1, contextMenuQuantity - 1);
        splitDialogAmount = Math.max(1, splitDialogMaxAmount / 2);
        splitDialogSliderDragging = false;
    }

    /**
     * While open, the dialog is modal. It consumes every click, including clicks outside its 260
     * by 76 box, and only Confirm or Cancel close it.
     */
    private boolean handleSplitDialogClick(int mouseX, int mouseY, int button) {
        if (!isSplitDialogOpen()) {
            return false;
        }

        // Non-left clicks are swallowed without closing the dialog.
        if (button != 0) {
            return true;
        }

        if (isMouseInsideSplitDialogConfirm(mouseX, mouseY)) {
            ModNetwork.sendToServer(new SplitBackpackItemPacket(splitDialogItemId, splitDialogAmount));
            clearSplitDialog();
            return true;
        }

        if (isMouseInsideSplitDialogCancel(mouseX, mouseY)) {
            clearSplitDialog();
            return true;
        }

        if (isMouseInsideSplitDialogSlider(mouseX, mouseY)) {
            splitDialogSliderDragging = true;
            updateSplitDialogAmount(mouseX);
            return true;
        }

        if (isMouseInside(mouseX, mouseY, getSplitDialogLeft(), getSplitDialogTop(), 260, 76)) {
            return true;
        }

        return true;
    }

    private boolean isSplitDialogOpen() {
        // Open only while an item id is set and max is positive. clearSplitDialog resets both.
        return splitDialogItemId != null && splitDialogMaxAmount > 0;
    }

    private void clearSplitDialog() {
        splitDialogItemId = null;
        splitDialogItemStack = ItemStack.f_41583_;
        splitDialogMaxAmount = 0;
        splitDialogAmount = 0;
        splitDialogSliderDragging = false;
    }

    private void updateSplitDialogAmount(int mouseX) {
        int trackLeft = getSplitDialogSliderLeft();
        int trackWidth = getSplitDialogSliderWidth();

        // Math.max keeps a zero-width track from dividing by zero.
        float progress = (float) (mouseX - trackLeft) / (float) Math.max(1, trackWidth);
        progress = Math.max(0.0F, Math.min(1.0F, progress));
        // Maps the 232 px track onto 1..max. Example: max 9 with the mouse at trackLeft + 116
        // gives progress 0.5 and amount 1 + round(4.0) = 5. Positions past either end clamp to 1
        // or max.
        splitDialogAmount = Math.max(1, Math.min(splitDialogMaxAmount, 1 + Math.round(progress * (splitDialogMaxAmount - 1))));
    }

    private int getSplitDialogLeft() {
        return (this.f_96543_ - 260) / 2;
    }

    private int getSplitDialogTop() {
        return (this.f_96544_ - 76) / 2;
    }

    private int getSplitDialogSliderLeft() {
        return getSplitDialogLeft() + 14;
    }

    private int getSplitDialogSliderWidth() {
        return 232;
    }

    private int getSplitDialogThumbX() {
        // Max 1 leaves a single value, so the thumb stays at the left edge and the division below
        // never sees zero.
        if (splitDialogMaxAmount <= 1) {
            return getSplitDialogSliderLeft();
        }

        float progress = (float) (splitDialogAmount - 1) / (float) (splitDialogMaxAmount - 1);
        return getSplitDialogSliderLeft() + Math.round(getSplitDialogSliderWidth() * progress);
    }

    private int getSplitDialogButtonTop() {
        return getSplitDialogTop() + 76 - 28;
    }

    private int getSplitDialogConfirmLeft() {
        return getSplitDialogLeft() + 50;
    }

    private int getSplitDialogCancelLeft() {
        // Mirrors Confirm: both buttons are 74 wide with 50 px side margins, so Cancel starts at
        // left + 136.
        return getSplitDialogLeft() + 260 - 50 - 74;
    }

    private boolean isMouseInsideSplitDialogSlider(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getSplitDialogSliderLeft(), getSplitDialogTop() + 27, getSplitDialogSliderWidth(), 20);
    }

    private boolean isMouseInsideSplitDialogConfirm(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getSplitDialogConfirmLeft(), getSplitDialogButtonTop(), 74, 20);
    }

    private boolean isMouseInsideSplitDialogCancel(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getSplitDialogCancelLeft(), getSplitDialogButtonTop(), 74, 20);
    }

    /**
     * Tabs are paged five at a time, so page 2 shows tabs 10 to 14. The last page may hold fewer,
     * and positions past the list end return null.
     */
    private CreativeTabView getCreativeCategoryAt(int mouseX, int mouseY) {
        CreativeCategoryBarLayout layout = getCreativeCategoryBarLayout();
        int firstTabIndex = creativeCategoryPage * 5;

        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int tabIndex = firstTabIndex + visibleIndex;
            if (tabIndex >= creativeTabs.size()) {
                break;
            }

            int buttonX = layout.tabStartX() + visibleIndex * (layout.tabWidth() + 2);
            if (isMouseInside(mouseX, mouseY, buttonX, layout.top(), layout.tabWidth(), layout.buttonHeight())) {
                return creativeTabs.get(tabIndex);
            }
        }

        return null;
    }

    /**
     * Returns -1 for the left arrow, 1 for the right arrow, and 0 elsewhere.
     */
    private int getCreativeCategoryPageDirectionAt(int mouseX, int mouseY) {
        CreativeCategoryBarLayout layout = getCreativeCategoryBarLayout();
        if (isMouseInside(mouseX, mouseY, layout.leftArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())) {
            return -1;
        }
        if (isMouseInside(mouseX, mouseY, layout.rightArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())) {
            return 1;
        }
        return 0;
    }

    private CreativeCategoryBarLayout getCreativeCategoryBarLayout() {
        int panelLeft = getCreativeLeft();
        int panelWidth = getCreativePanelWidth();
        int top = getCreativeTop() + 28;
        // 12 px margin on each side, matching leftArrowX.
        int availableWidth = panelWidth - 24;
        int arrowWidth = 14;
        // Gaps around the five visible tabs.
        int totalGaps = 12;
        // Example: panel width 224 gives available 200 and tab width (200 - 28 - 12) / 5 = 32. The
        // right arrow then sits at panel left + 28 + 5 * 34 = 198 and ends 12 px before the panel
        // edge.
        int tabWidth = (availableWidth - arrowWidth * 2 - totalGaps) / 5;
        int buttonHeight = 18;
        int leftArrowX = panelLeft + 12;
        int tabStartX = leftArrowX + arrowWidth + 2;
        int rightArrowX = tabStartX + 5 * (tabWidth + 2);
        return new CreativeCategoryBarLayout(top, leftArrowX, rightArrowX, tabStartX, arrowWidth, tabWidth, buttonHeight);
    }

}
