/*
 * Client-side screen logic for a grid inventory: hit-testing for a right-click context menu, a
 * split-stack dialog, creative tab paging, craft categories and furnace, brewing and loom slots. A
 * click first goes to handleSplitDialogClick or handleContextMenuClick, which read the context or
 * dialog fields set when the menu opened and turn the chosen option into one packet sent through
 * ModNetwork. clearContextMenu and clearSplitDialog reset that state, and the open checks depend
 * on those resets. Layout helpers turn screen size and panel edges into fixed pixel rectangles,
 * and hit tests reuse them.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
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
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class GridInventoryScreen extends Screen {
    /**
     * Block position of the open external container; when null, dropExternalItem sends nothing.
     */
    private final BlockPos externalContainerPos;

    private boolean furnaceStationVisible;

    private ItemStack furnaceInputStack;

    private ItemStack furnaceFuelStack;

    private ItemStack furnaceResultStack;

    private boolean brewingStationVisible;

    /**
     * The brewing stacks start as ItemStack.f_41583_ rather than null, so getBrewingSlotStack can
     * hand any of them out without a null check.
     */
    private ItemStack brewingBottle0Stack = ItemStack.f_41583_;

    private ItemStack brewingBottle1Stack = ItemStack.f_41583_;

    private ItemStack brewingBottle2Stack = ItemStack.f_41583_;

    private ItemStack brewingIngredientStack = ItemStack.f_41583_;

    private ItemStack brewingFuelStack = ItemStack.f_41583_;

    private boolean loomStationVisible;

    private final List<CreativeTabView> creativeTabs = new ArrayList<>();

    /**
     * Zero-based page of the creative tab bar; each page shows five entries of creativeTabs,
     * starting at index page * 5.
     */
    private int creativeCategoryPage;

    /**
     * Non-null while a context menu is open for an item; an open equipment-slot menu instead sets
     * contextMenuEquipmentSlot and leaves this null.
     */
    private UUID contextMenuItemId;

    private ItemStack contextMenuItemStack = ItemStack.f_41583_;

    private boolean contextMenuFromExternal;

    /**
     * Set when the menu belongs to a worn equipment slot; that menu has a single option, and
     * choosing it clears the slot.
     */
    private EquipmentSlotType contextMenuEquipmentSlot;

    /**
     * Optional equip or Curios destination; when either target is set, the menu gains an extra
     * option at index 0.
     */
    private EquipmentSlotType contextMenuEquipTarget;

    private CuriosSlotSnapshot contextMenuCuriosTarget;

    /**
     * Item count behind the menu, used to allow a split (more than 1) and to bound the split
     * dialog.
     */
    private int contextMenuQuantity;

    private int contextMenuX;

    private int contextMenuY;

    /**
     * Non-null while the split dialog is open; isSplitDialogOpen also needs splitDialogMaxAmount
     * above zero.
     */
    private UUID splitDialogItemId;

    private ItemStack splitDialogItemStack = ItemStack.f_41583_;

    private int splitDialogMaxAmount;

    private int splitDialogAmount;

    private boolean splitDialogSliderDragging;

    /**
     * Returns false only when no menu is open. Any other click is consumed and closes the menu.
     * Options run in this order: equip target first if present, then split, drop one, drop all,
     * then delete. For example, with an equip target, a stackable splittable item and a creative
     * player, indexes 0 to 4 mean equip, split, drop one, drop all and delete.
     */
    private boolean handleContextMenuClick(int mouseX, int mouseY, int button) {
        if (!isContextMenuOpen()) {
            return false;
        } else if (button != 0) {
            this.clearContextMenu();
            return true;
        } else {
            int optionIndex = this.getContextMenuOptionAt(mouseX, mouseY);
            if (optionIndex < 0) {
                this.clearContextMenu();
                return true;
            } else if (this.contextMenuEquipmentSlot != null) {
                ModNetwork.sendToServer(new ClearEquipmentSlotPacket(this.contextMenuEquipmentSlot));
                this.clearContextMenu();
                return true;
            } else if (this.contextMenuCuriosTarget != null && optionIndex == 0) {
                ModNetwork.sendToServer(new AssignCuriosSlotPacket(
                        this.contextMenuCuriosTarget.slotType(), this.contextMenuCuriosTarget.slotIndex(), this.contextMenuItemId
                ));
                this.clearContextMenu();
                return true;
            } else if (this.contextMenuEquipTarget != null && optionIndex == 0) {
                ModNetwork.sendToServer(new AssignEquipmentSlotPacket(this.contextMenuEquipTarget, this.contextMenuItemId));
                this.clearContextMenu();
                return true;
            } else {
                // Moves past the equip option so the rest of the checks count from the first
                // drop-group option. In the five-option example, index 3 becomes 2.
                int dropOptionIndex = !this.hasContextMenuEquipTarget() ? optionIndex : optionIndex - 1;
                if (dropOptionIndex < 0) {
                    this.clearContextMenu();
                    return true;
                } else if (this.isContextMenuDeleteAvailable() && dropOptionIndex == this.getContextMenuDropOptionCount()) {
                    ModNetwork.sendToServer(new DeleteCreativeBackpackItemPacket(this.contextMenuItemId));
                    this.clearContextMenu();
                    return true;
                } else if (this.isContextMenuSplitAvailable() && dropOptionIndex == 0) {
                    // The dialog is filled from the context fields before clearContextMenu wipes
                    // them, so this order must stay.
                    this.openSplitDialogFromContextMenu();
                    this.clearContextMenu();
                    return true;
                } else {
                    // Removes the split option from the index, so 0 means drop one and 1 means
                    // drop all. In the example, 2 becomes 1 and dropAll is true.
                    dropOptionIndex -= this.isContextMenuSplitAvailable() ? 1 : 0;
                    // Non-stackable items have only one drop option, so dropAll stays false for
                    // them.
                    boolean dropAll = this.isContextMenuStackable() && dropOptionIndex == 1;
                    if (this.contextMenuFromExternal) {
                        this.dropExternalItem(this.contextMenuItemId, dropAll);
                    } else {
                        ModNetwork.sendToServer(new DropBackpackItemPacket(this.contextMenuItemId, dropAll));
                    }

                    this.clearContextMenu();
                    return true;
                }
            }
        }
    }

    /**
     * contextMenuX and contextMenuY are left alone; placeContextMenu sets them again before the
     * next menu.
     */
    private void clearContextMenu() {
        this.contextMenuItemId = null;
        this.contextMenuItemStack = ItemStack.f_41583_;
        this.contextMenuFromExternal = false;
        this.contextMenuEquipmentSlot = null;
        this.contextMenuEquipTarget = null;
        this.contextMenuCuriosTarget = null;
        this.contextMenuQuantity = 0;
    }

    private boolean isContextMenuOpen() {
        return this.contextMenuItemId != null || this.contextMenuEquipmentSlot != null;
    }

    private void dropExternalItem(UUID itemId, boolean dropAll) {
        if (this.externalContainerPos != null) {
            ModNetwork.sendToServer(new DropExternalContainerItemPacket(this.externalContainerPos, itemId, dropAll));
        }
    }

    private int getContextMenuOptionAt(int mouseX, int mouseY) {
        int menuHeight = this.getContextMenuHeight();
        if (this.isMouseInside(mouseX, mouseY, this.contextMenuX, this.contextMenuY, 126, menuHeight)) {
            // Rows are 20 pixels high and start 4 pixels below the menu top. A click 47 pixels
            // below the top gives localY 43, which is row 2.
            int localY = mouseY - this.contextMenuY - 4;
            int optionCount = this.getContextMenuOptionCount();
            return localY >= 0 && localY < 20 * optionCount ? localY / 20 : -1;
        } else {
            return -1;
        }
    }

    /**
     * Clamps the menu so its 126-pixel width and computed height fit inside the screen, but never
     * to a negative coordinate. The height comes from the current options, so the context fields
     * must be set before this call.
     */
    private void placeContextMenu(int mouseX, int mouseY) {
        int menuHeight = this.getContextMenuHeight();
        this.contextMenuX = Math.min(mouseX, Math.max(0, this.f_96543_ - 126));
        this.contextMenuY = Math.min(mouseY + 2, Math.max(0, this.f_96544_ - menuHeight));
    }

    private int getContextMenuHeight() {
        // Four pixels of padding above and below plus 20 per option; five options give 108.
        return 8 + 20 * this.getContextMenuOptionCount();
    }

    private int getContextMenuOptionCount() {
        if (this.contextMenuEquipmentSlot != null) {
            return 1;
        } else {
            int dropOptions = this.getContextMenuDropOptionCount();
            // Equip and delete each add one option to the drop group.
            return dropOptions + (this.hasContextMenuEquipTarget() ? 1 : 0) + (this.isContextMenuDeleteAvailable() ? 1 : 0);
        }
    }

    private boolean isContextMenuDeleteAvailable() {
        // Only creative players get delete, and only for backpack items, not external or
        // equipment-slot entries.
        return this.isCreativePlayer() && this.contextMenuItemId != null
                && !this.contextMenuFromExternal && this.contextMenuEquipmentSlot == null;
    }

    private boolean hasContextMenuEquipTarget() {
        return this.contextMenuEquipTarget != null || this.contextMenuCuriosTarget != null;
    }

    private int getContextMenuDropOptionCount() {
        if (!this.isContextMenuStackable()) {
            return 1;
        } else {
            // A stackable item offers drop one and drop all, plus split when
            // isContextMenuSplitAvailable holds.
            return 2 + (this.isContextMenuSplitAvailable() ? 1 : 0);
        }
    }

    private boolean isContextMenuSplitAvailable() {
        // Split also needs a count above 1, so the dialog range 1 to quantity - 1 is never empty.
        return this.contextMenuItemId != null && !this.contextMenuFromExternal && this.contextMenuEquipmentSlot == null
                && this.contextMenuQuantity > 1 && !this.contextMenuItemStack.m_41619_() && this.isContextMenuStackable();
    }

    private boolean isContextMenuStackable() {
        if (this.contextMenuItemStack.m_41619_()) {
            return false;
        } else {
            // Backpack items use the grid's own stacking rule from
            // GridItemEntry.usesLargeGridStack. External and equipment entries fall back to
            // m_41741_() > 1.
            return !this.contextMenuFromExternal && this.contextMenuEquipmentSlot == null
                    ? GridItemEntry.usesLargeGridStack(this.contextMenuItemStack)
                    : this.contextMenuItemStack.m_41741_() > 1;
        }
    }

    private void openSplitDialogFromContextMenu() {
        this.splitDialogItemId = this.contextMenuItemId;
        this.splitDialogItemStack = this.contextMenuItemStack.m_41777_();
        // The most you can split is quantity - 1, so at least one item stays behind. The default
        // is half of that: quantity 10 gives max 9 and a start of 4.
        this.splitDialogMaxAmount = Math.max(1, this.contextMenuQuantity - 1);
        this.splitDialogAmount = Math.max(1, this.splitDialogMaxAmount / 2);
        this.splitDialogSliderDragging = false;
    }

    private boolean handleSplitDialogClick(int mouseX, int mouseY, int button) {
        if (!this.isSplitDialogOpen()) {
            return false;
        } else if (button != 0) {
            return true;
        } else {
            if (this.isMouseInsideSplitDialogConfirm(mouseX, mouseY)) {
                ModNetwork.sendToServer(new SplitBackpackItemPacket(this.splitDialogItemId, this.splitDialogAmount));
                this.clearSplitDialog();
                return true;
            } else if (this.isMouseInsideSplitDialogCancel(mouseX, mouseY)) {
                this.clearSplitDialog();
                return true;
            } else if (this.isMouseInsideSplitDialogSlider(mouseX, mouseY)) {
                // Starts a drag and jumps the amount to the click point straight away.
                this.splitDialogSliderDragging = true;
                this.updateSplitDialogAmount(mouseX);
                return true;
            } else {
                // While the dialog is open, every left click is consumed, so clicks never reach
                // the rest of the screen.
                return this.isMouseInside(mouseX, mouseY, this.getSplitDialogLeft(), this.getSplitDialogTop(), 260, 76)
                        ? true
                        : true;
            }
        }
    }

    private boolean isSplitDialogOpen() {
        return this.splitDialogItemId != null && this.splitDialogMaxAmount > 0;
    }

    private void clearSplitDialog() {
        this.splitDialogItemId = null;
        this.splitDialogItemStack = ItemStack.f_41583_;
        this.splitDialogMaxAmount = 0;
        this.splitDialogAmount = 0;
        this.splitDialogSliderDragging = false;
    }

    private void updateSplitDialogAmount(int mouseX) {
        int trackLeft = this.getSplitDialogSliderLeft();
        int trackWidth = this.getSplitDialogSliderWidth();
        // Maps the cursor across the 232-pixel track to the range 1 to max and clamps it there.
        // With max 9, a cursor at mid-track gives 1 + round(0.5 * 8) = 5. The Math.max(1, ...)
        // guard stops a zero-width track from dividing by zero.
        float progress = (float)(mouseX - trackLeft) / Math.max(1, trackWidth);
        progress = Math.max(0.0F, Math.min(1.0F, progress));
        this.splitDialogAmount = Math.max(1, Math.min(this.splitDialogMaxAmount, 1 + Math.round(progress * (this.splitDialogMaxAmount - 1))));
    }

    private int getSplitDialogLeft() {
        // Centres the 260 by 76 dialog in the screen bounds f_96543_ and f_96544_.
        return (this.f_96543_ - 260) / 2;
    }

    private int getSplitDialogTop() {
        return (this.f_96544_ - 76) / 2;
    }

    private int getSplitDialogSliderLeft() {
        return this.getSplitDialogLeft() + 14;
    }

    private int getSplitDialogSliderWidth() {
        // Track width is the dialog width minus 14 pixels of inset on each side.
        return 232;
    }

    /**
     * Inverse of updateSplitDialogAmount: amount 5 of max 9 puts the thumb 116 pixels into the
     * track. A max of 1 pins it to the left end and avoids dividing by zero.
     */
    private int getSplitDialogThumbX() {
        if (this.splitDialogMaxAmount <= 1) {
            return this.getSplitDialogSliderLeft();
        } else {
            float progress = (float)(this.splitDialogAmount - 1) / (this.splitDialogMaxAmount - 1);
            return this.getSplitDialogSliderLeft() + Math.round((float)this.getSplitDialogSliderWidth() * progress);
        }
    }

    private int getSplitDialogButtonTop() {
        // The button row sits 28 pixels above the dialog's bottom edge.
        return this.getSplitDialogTop() + 76 - 28;
    }

    private int getSplitDialogConfirmLeft() {
        return this.getSplitDialogLeft() + 50;
    }

    private int getSplitDialogCancelLeft() {
        // Mirrors the confirm button: both are 74 wide with a 50-pixel margin, so cancel starts at
        // left + 136.
        return this.getSplitDialogLeft() + 260 - 50 - 74;
    }

    private boolean isMouseInsideSplitDialogSlider(int mouseX, int mouseY) {
        // The slider hit area is 20 pixels high, starting 27 pixels below the dialog top.
        return this.isMouseInside(
                mouseX, mouseY, this.getSplitDialogSliderLeft(), this.getSplitDialogTop() + 27, this.getSplitDialogSliderWidth(), 20
        );
    }

    private boolean isMouseInsideSplitDialogConfirm(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getSplitDialogConfirmLeft(), this.getSplitDialogButtonTop(), 74, 20);
    }

    private boolean isMouseInsideSplitDialogCancel(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getSplitDialogCancelLeft(), this.getSplitDialogButtonTop(), 74, 20);
    }

    private CreativeTabView getCreativeCategoryAt(int mouseX, int mouseY) {
        GridInventoryScreen.CreativeCategoryBarLayout layout = this.getCreativeCategoryBarLayout();
        // Only the five tabs on the current page can be hit; the loop stops early on a last page
        // that is only partly filled.
        int firstTabIndex = this.creativeCategoryPage * 5;

        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int tabIndex = firstTabIndex + visibleIndex;
            if (tabIndex >= this.creativeTabs.size()) {
                break;
            }

            int buttonX = layout.tabStartX() + visibleIndex * (layout.tabWidth() + 2);
            if (this.isMouseInside(mouseX, mouseY, buttonX, layout.top(), layout.tabWidth(), layout.buttonHeight())) {
                return this.creativeTabs.get(tabIndex);
            }
        }

        return null;
    }

    /**
     * Returns -1 for the left arrow, 1 for the right arrow and 0 elsewhere, ready to add to
     * creativeCategoryPage.
     */
    private int getCreativeCategoryPageDirectionAt(int mouseX, int mouseY) {
        GridInventoryScreen.CreativeCategoryBarLayout layout = this.getCreativeCategoryBarLayout();
        if (this.isMouseInside(mouseX, mouseY, layout.leftArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())) {
            return -1;
        } else {
            return this.isMouseInside(mouseX, mouseY, layout.rightArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight()) ? 1 : 0;
        }
    }

    private GridInventoryScreen.CreativeCategoryBarLayout getCreativeCategoryBarLayout() {
        int panelLeft = this.getCreativeLeft();
        int panelWidth = this.getCreativePanelWidth();
        int top = this.getCreativeTop() + 28;
        // Twelve pixels of margin on each side. totalGaps covers six 2-pixel gaps: arrow to tab,
        // four between tabs, and tab to arrow. A 300-wide panel gives tabWidth (276 - 28 - 12) / 5
        // = 47, and the right arrow ends 13 pixels from the panel edge.
        int availableWidth = panelWidth - 24;
        int arrowWidth = 14;
        int totalGaps = 12;
        int tabWidth = (availableWidth - arrowWidth * 2 - totalGaps) / 5;
        int buttonHeight = 18;
        int leftArrowX = panelLeft + 12;
        int tabStartX = leftArrowX + arrowWidth + 2;
        int rightArrowX = tabStartX + 5 * (tabWidth + 2);
        return new GridInventoryScreen.CreativeCategoryBarLayout(top, leftArrowX, rightArrowX, tabStartX, arrowWidth, tabWidth, buttonHeight);
    }

    private GridInventoryScreen.CraftCategory getCraftCategoryAt(int mouseX, int mouseY) {
        // Buttons split the panel width minus 24 pixels of margin and 2-pixel gaps evenly across
        // all categories. With five categories and a 300-wide panel, each is (276 - 8) / 5 = 53
        // wide.
        GridInventoryScreen.CraftCategory[] categories = GridInventoryScreen.CraftCategory.values();
        int panelLeft = this.getCraftLeft();
        int panelWidth = this.getCraftPanelWidth();
        int top = this.getCraftCategoryTop();
        int availableWidth = panelWidth - 24;
        int totalGaps = (categories.length - 1) * 2;
        int buttonWidth = (availableWidth - totalGaps) / categories.length;
        int buttonHeight = 18;
        int startX = panelLeft + 12;

        for (int index = 0; index < categories.length; index++) {
            int buttonX = startX + index * (buttonWidth + 2);
            if (this.isMouseInside(mouseX, mouseY, buttonX, top, buttonWidth, buttonHeight)) {
                return categories[index];
            }
        }

        return null;
    }

    private boolean isMouseInsideCraftOnlyAvailableToggle(int mouseX, int mouseY) {
        // The view toggles take priority, so a click inside both areas never counts as this
        // toggle.
        return this.isMouseInsideCraftListViewToggle(mouseX, mouseY) || this.isMouseInsideCraftGridViewToggle(mouseX, mouseY)
                ? false
                : this.isMouseInside(
                        mouseX, mouseY, this.getCraftToggleLeft(), this.getCraftToggleTop() + 1, this.getCraftOnlyAvailableToggleWidth(), this.getCraftOnlyAvailableToggleHeight()
                );
    }

    private int getCraftOnlyAvailableToggleWidth() {
        // The width is the label text plus 15 pixels for the checkbox. It is capped so it ends 4
        // pixels before the list-view toggle, with a floor of 10.
        int visualWidth = 15 + this.f_96547_.m_92895_(tr("screen.zoneinventory.only_available"));
        int maxWidthBeforeViewToggle = this.getCraftViewListToggleLeft() - 4 - this.getCraftToggleLeft();
        return Math.max(10, Math.min(visualWidth, maxWidthBeforeViewToggle));
    }

    private int getCraftOnlyAvailableToggleHeight() {
        return 11;
    }

    private boolean isMouseInsideCraftListViewToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftViewListToggleLeft(), this.getCraftToggleTop(), 14, 14);
    }

    private boolean isMouseInsideCraftGridViewToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftViewGridToggleLeft(), this.getCraftToggleTop(), 14, 14);
    }

    private boolean isMouseInsideCraftSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftSearchLeft(), this.getCraftSearchTop(), this.getCraftSearchWidth(), 18);
    }

    private boolean isMouseInsideFurnaceOnlyAvailableToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftLeft() + 12, this.getFurnaceTop() + 126, this.getCraftListWidth(), 14);
    }

    private boolean isMouseInsideFurnaceSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getFurnaceSearchLeft(), this.getFurnaceSearchTop(), this.getFurnaceSearchWidth(), 18);
    }

    private boolean isMouseInsideBrewingOnlyAvailableToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftLeft() + 12, this.getBrewingTop() + 28 + 118, this.getCraftListWidth(), 14);
    }

    private boolean isMouseInsideBrewingSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getBrewingSearchLeft(), this.getBrewingSearchTop(), this.getBrewingSearchWidth(), 18);
    }

    private boolean isMouseInsideLoomSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getLoomSearchLeft(), this.getLoomSearchTop(), this.getLoomSearchWidth(), 18);
    }

    private boolean isMouseInsideFurnaceResultSlot(int mouseX, int mouseY) {
        // Index 2 is the result slot in getFurnaceSlotAt's table.
        return this.getFurnaceSlotAt(mouseX, mouseY) == 2;
    }

    private int getFurnaceSlotAt(int mouseX, int mouseY) {
        if (!this.furnaceStationVisible) {
            return -1;
        } else {
            int slotSize = 26;
            int centerX = this.getCraftLeft() + this.getCraftPanelWidth() / 2;
            int top = this.getFurnaceTop();
            // Slot 0 is centred above (centerX - 13 centres a 26-pixel slot). Slots 1 and 2 sit on
            // a lower row to the left and right.
            int[][] slots = new int[][]{{centerX - 13, top + 38}, {centerX - 64, top + 82}, {centerX + 38, top + 82}};

            for (int slot = 0; slot < slots.length; slot++) {
                if (this.isMouseInside(mouseX, mouseY, slots[slot][0], slots[slot][1], slotSize, slotSize)) {
                    return slot;
                }
            }

            return -1;
        }
    }

    private ItemStack getFurnaceSlotStack(int slot) {
        return switch (slot) {
            case 0 -> this.furnaceInputStack;
            case 1 -> this.furnaceFuelStack;
            case 2 -> this.furnaceResultStack;
            default -> ItemStack.f_41583_;
        };
    }

    private int getBrewingSlotAt(int mouseX, int mouseY) {
        if (!this.brewingStationVisible) {
            return -1;
        } else {
            int slotSize = 26;
            int centerX = this.getCraftLeft() + this.getCraftPanelWidth() / 2;
            // Each row of this table stores its own slot index, so the hit order and the slot
            // numbers need not match.
            int top = this.getBrewingTop() + 10;
            // Each entry holds x, y and the slot index it maps to.
            int[][] slots = new int[][]{{centerX - 47, top + 82, 0}, {centerX - 13, top + 82, 1}, {centerX + 21, top + 82, 2}, {centerX - 13, top + 34, 4}};

            for (int[] slot : slots) {
                if (this.isMouseInside(mouseX, mouseY, slot[0], slot[1], slotSize, slotSize)) {
                    return slot[2];
                }
            }

            return -1;
        }
    }

    /**
     * Indexes match getBrewingSlotAt: 0 to 2 are bottles and 4 is the upper slot. Anything unknown
     * maps to ItemStack.f_41583_.
     */
    private ItemStack getBrewingSlotStack(int slot) {
        return switch (slot) {
            case 0 -> this.brewingBottle0Stack;
            case 1 -> this.brewingBottle1Stack;
            case 2 -> this.brewingBottle2Stack;
            case 3 -> this.brewingIngredientStack;
            case 4 -> this.brewingFuelStack;
            default -> ItemStack.f_41583_;
        };
    }

    private int getLoomSlotAt(int mouseX, int mouseY) {
        if (!this.loomStationVisible) {
            return -1;
        } else {
            int slotSize = 26;
            int top = this.getLoomTop();
            int left = this.getCraftLeft();
            int slotY = top + 44;
            int groupWidth = 162;
            // Centres a 162-pixel group of three slots: one at the left edge, one at +68 and one
            // at +136, whose right edge lands at the group's end.
            int groupLeft = left + (this.getCraftPanelWidth() - groupWidth) / 2;
            int[][] slots = new int[][]{{groupLeft, slotY, 0}, {groupLeft + slotSize + 42, slotY, 1}, {groupLeft + 136, slotY, 2}};

            for (int[] slot : slots) {
                if (this.isMouseInside(mouseX, mouseY, slot[0], slot[1], slotSize, slotSize)) {
                    return slot[2];
                }
            }

            return -1;
        }
    }

    /**
     * Translation keys for a full label and a short label; the short one is presumably for narrow
     * buttons.
     */
    private static enum CraftCategory {
        WEAPONS("screen.zoneinventory.category.weapons", "screen.zoneinventory.category.weapons_short"),
        TOOLS("screen.zoneinventory.category.tools", "screen.zoneinventory.category.tools_short"),
        FOOD("screen.zoneinventory.category.food", "screen.zoneinventory.category.food"),
        BLOCKS("screen.zoneinventory.category.blocks", "screen.zoneinventory.category.blocks_short"),
        OTHER("screen.zoneinventory.category.other", "screen.zoneinventory.category.other_short");

        private final String displayNameKey;

        private final String shortNameKey;

        private CraftCategory(String displayNameKey, String shortNameKey) {
            this.displayNameKey = displayNameKey;
            this.shortNameKey = shortNameKey;
        }

        public String getDisplayName() {
            return GridInventoryScreen.tr(this.displayNameKey);
        }

        public String getShortName() {
            return GridInventoryScreen.tr(this.shortNameKey);
        }
    }

    /**
     * Pixel geometry of the creative tab bar, built fresh on each call so it follows the current
     * panel position.
     */
    private static record CreativeCategoryBarLayout(int top, int leftArrowX, int rightArrowX, int tabStartX, int arrowWidth, int tabWidth, int buttonHeight) {
    }

    private static record CreativeTabView(CreativeModeTab tab, String displayName, String shortName, boolean searchTab, List<ItemStack> items) {
    }
}
