/*
 * Lays out and draws a full-screen inventory view. It shows a scrollable backpack grid with four
 * quick slots, a character panel with player status bars, and, when enabled, an external container
 * panel with a take-all button. It also sizes side panels for creative, crafting, stonecutter,
 * furnace, brewing, enchanting, smithing, anvil and similar lists. Positions are computed on
 * demand from the screen size by small getters that build on each other, so drawing and hit tests
 * agree as long as both use the same getters. Each scrollable list keeps its own scroll row;
 * scrollbar metrics are derived from that row and the list's size, and a drag writes back to the
 * row that scrollbarDragTarget names.
 */
package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.ClientKeyMappings;
import com.cyvirel.zoneinventory.client.ClientStatusState;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class GridInventoryScreen extends Screen {
    private final GridInventory backpackInventory;

    /**
     * Selects the layout: CURIOS widens the character panel to 280 and makes it 260 tall, and it
     * also changes how the panels are centered horizontally.
     */
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;

    /**
     * Index of the first visible backpack row; scrollbar metrics read it, and a drag targeting
     * BACKPACK writes it.
     */
    private int backpackScrollRow;

    private final GridInventory externalInventory;

    private final ExternalContainerType externalContainerType;

    /**
     * Total slot count shown in the slots-used label; the label never shows a total below the
     * current item count.
     */
    private int externalContainerSlotCount;

    /**
     * May be null or blank, in which case getExternalContainerTitle falls back to the container
     * type's name.
     */
    private Component externalContainerTitle;

    private int brewingScrollRow;

    private int merchantScrollRow;

    private int enchantScrollRow;

    private int smithingScrollRow;

    private int anvilScrollRow;

    private int externalScrollRow;

    /**
     * Fixed at construction; when false, the external scrollbar metrics are null and the take-all
     * button never registers a hit.
     */
    private final boolean externalContainerVisible;

    private int creativeScrollRow;

    private int craftScrollRow;

    private int stonecutterScrollRow;

    private int furnaceScrollRow;

    /**
     * Which list a scrollbar drag currently moves; NONE makes setActiveScrollRow ignore its value.
     */
    private ScrollbarDragTarget scrollbarDragTarget = ScrollbarDragTarget.NONE;

    /**
     * Routes a new row to the field of the list being dragged. It does no clamping, so callers
     * must keep the value between 0 and that scrollbar's maxScroll. NONE, or any unlisted target,
     * drops the value.
     */
    private void setActiveScrollRow(int next) {
        switch(this.scrollbarDragTarget) {
            case BACKPACK:
                this.backpackScrollRow = next;
                return;
            case EXTERNAL:
                this.externalScrollRow = next;
                return;
            case CREATIVE:
                this.creativeScrollRow = next;
                return;
            case CRAFT:
                this.craftScrollRow = next;
                return;
            case FURNACE:
                this.furnaceScrollRow = next;
                return;
            case BREWING:
                this.brewingScrollRow = next;
                return;
            case ENCHANT:
                this.enchantScrollRow = next;
                return;
            case SMITHING:
                this.smithingScrollRow = next;
                return;
            case ANVIL:
                this.anvilScrollRow = next;
                return;
            case STONECUTTER:
                this.stonecutterScrollRow = next;
                return;
            case MERCHANT:
                this.merchantScrollRow = next;
                return;
            case NONE:
            default:
                break;
        }
    }

    /**
     * Widens the hit area by 2 px on each side, so the 4 px track gives an 8 px target running
     * from trackX - 2 to trackX + 6, while the height stays the same as the track.
     */
    private boolean isMouseInsideScrollbarTrack(int mouseX, int mouseY, ScrollbarMetrics metrics) {
        return isMouseInside(mouseX, mouseY, metrics.trackX - 2, metrics.trackY, metrics.trackWidth + 4, metrics.trackHeight);
    }

    private ScrollbarMetrics getBackpackScrollbarMetrics() {
        return this.getGridScrollbarMetrics(this.backpackInventory, this.backpackScrollRow, this.getBackpackGridLeft(), this.getBackpackGridTop());
    }

    /**
     * Returns null both when the panel is hidden and when there is nothing to scroll, so callers
     * must null-check before using the result.
     */
    private ScrollbarMetrics getExternalScrollbarMetrics() {
        if (!this.externalContainerVisible) {
            return null;
        } else {
            return this.getGridScrollbarMetrics(this.externalInventory, this.externalScrollRow, this.getExternalGridLeft(), this.getExternalGridTop());
        }
    }

    /**
     * Returns null when the list cannot scroll, which also keeps maxScrollRow out of the thumbY
     * divisor. The track sits 3 px right of the 252 px grid and is 180 px tall, with 10 rows
     * treated as visible. For example, 25 content rows give a thumb of max(12, 180*10/25) = 72 px
     * and 108 px of travel. With maxScrollRow 15 and row 5, the thumb top is gridTop + 108*5/15 =
     * gridTop + 36. Multiplying before dividing keeps integer precision.
     */
    private ScrollbarMetrics getGridScrollbarMetrics(GridInventory inventory, int scrollRow, int gridLeft, int gridTop) {
        int contentRows = this.getContentRows(inventory);
        int maxScrollRow = this.getMaxScrollRow(inventory);
        if (maxScrollRow <= 0) {
            return null;
        } else {
            int trackX = gridLeft + 252 + 3;
            int trackHeight = 180;
            int thumbHeight = Math.max(12, trackHeight * 10 / contentRows);
            int thumbTravel = trackHeight - thumbHeight;
            int thumbY = gridTop + thumbTravel * scrollRow / maxScrollRow;
            return new ScrollbarMetrics(trackX, gridTop, 4, trackHeight, thumbY, thumbHeight, maxScrollRow);
        }
    }

    /**
     * Same scheme for the creative grid, using a 126 px track beside a 180 px wide grid and 7
     * visible rows. For example, 21 content rows give a thumb of max(12, 126*7/21) = 42 px with 84
     * px of travel.
     */
    private ScrollbarMetrics getCreativeScrollbarMetrics() {
        int maxScrollRow = this.getMaxCreativeScrollRow();
        if (maxScrollRow <= 0) {
            return null;
        } else {
            int contentRows = this.getCreativeContentRows();
            int trackX = this.getCreativeGridLeft() + 180 + 3;
            int trackY = this.getCreativeGridTop();
            int trackHeight = 126;
            int thumbHeight = Math.max(12, trackHeight * 7 / contentRows);
            int thumbTravel = trackHeight - thumbHeight;
            int thumbY = trackY + thumbTravel * this.creativeScrollRow / maxScrollRow;
            return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScrollRow);
        }
    }

    /**
     * Here the thumb scales with recipes rather than rows: visible recipe count over total
     * filtered recipes. The visible count comes from the current craft layout, so it can differ
     * between calls.
     */
    private ScrollbarMetrics getCraftScrollbarMetrics() {
        int total = this.getFilteredCraftRecipes().size();
        int maxScrollRow = this.getMaxCurrentCraftScrollRow(total);
        if (maxScrollRow <= 0) {
            return null;
        } else {
            int trackX = this.getCraftListLeft() + this.getCraftListWidth() + 3;
            int trackY = this.getCraftListTop();
            int trackHeight = this.getCraftListHeight();
            int thumbHeight = Math.max(12, trackHeight * this.getCurrentCraftVisibleRecipeCount() / total);
            int thumbTravel = trackHeight - thumbHeight;
            int thumbY = trackY + thumbTravel * this.craftScrollRow / maxScrollRow;
            return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScrollRow);
        }
    }

    /**
     * The furnace list treats 3 recipes as visible, so with 9 recipes the thumb is a third of the
     * track, but never below 12 px. It shares the craft list's horizontal position.
     */
    private ScrollbarMetrics getFurnaceScrollbarMetrics() {
        int total = this.getFilteredFurnaceRecipes().size();
        int maxScrollRow = this.getMaxFurnaceScrollRow(total);
        if (maxScrollRow <= 0) {
            return null;
        } else {
            int trackX = this.getCraftListLeft() + this.getCraftListWidth() + 3;
            int trackY = this.getFurnaceRecipeListTop();
            int trackHeight = this.getFurnaceRecipeListHeight();
            int thumbHeight = Math.max(12, trackHeight * 3 / total);
            int thumbTravel = trackHeight - thumbHeight;
            int thumbY = trackY + thumbTravel * this.furnaceScrollRow / maxScrollRow;
            return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScrollRow);
        }
    }

    /**
     * Computes the scroll limit locally as total minus 7 visible options, each option row being 22
     * px, which gives a 154 px track. For example, 11 options give maxScrollRow 4 and a thumb of
     * max(12, 154*7/11) = 98 px with 56 px of travel. At row 2 the thumb sits at trackY + 28.
     */
    private ScrollbarMetrics getEnchantScrollbarMetrics() {
        int total = this.getFilteredEnchantOptions().size();
        int visible = 7;
        int maxScrollRow = Math.max(0, total - visible);
        if (maxScrollRow <= 0) {
            return null;
        } else {
            int trackX = this.getCraftListLeft() + this.getCraftListWidth() + 3;
            int trackY = this.getEnchantListTop();
            int trackHeight = 7 * 22;
            int thumbHeight = Math.max(12, trackHeight * 7 / total);
            int thumbTravel = trackHeight - thumbHeight;
            int thumbY = trackY + thumbTravel * this.enchantScrollRow / maxScrollRow;
            return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScrollRow);
        }
    }

    /**
     * Smithing uses a fixed 207 px track and treats 4 options as visible.
     */
    private ScrollbarMetrics getSmithingScrollbarMetrics() {
        int total = this.getFilteredSmithingOptions().size();
        int maxScrollRow = this.getMaxSmithingScrollRow(total);
        if (maxScrollRow <= 0) {
            return null;
        } else {
            int trackX = this.getCraftListLeft() + this.getCraftListWidth() + 3;
            int trackY = this.getSmithingListTop();
            int trackHeight = 207;
            int thumbHeight = Math.max(12, trackHeight * 4 / total);
            int thumbTravel = trackHeight - thumbHeight;
            int thumbY = trackY + thumbTravel * this.smithingScrollRow / maxScrollRow;
            return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScrollRow);
        }
    }

    /**
     * Anvil uses a fixed 247 px track and treats 4 options as visible.
     */
    private ScrollbarMetrics getAnvilScrollbarMetrics() {
        int total = this.getFilteredAnvilOptions().size();
        int maxScrollRow = this.getMaxAnvilScrollRow(total);
        if (maxScrollRow <= 0) {
            return null;
        } else {
            int trackX = this.getCraftListLeft() + this.getCraftListWidth() + 3;
            int trackY = this.getAnvilListTop();
            int trackHeight = 247;
            int thumbHeight = Math.max(12, trackHeight * 4 / total);
            int thumbTravel = trackHeight - thumbHeight;
            int thumbY = trackY + thumbTravel * this.anvilScrollRow / maxScrollRow;
            return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScrollRow);
        }
    }

    /**
     * Brewing takes its track height from the recipe list height and treats 3 recipes as visible.
     */
    private ScrollbarMetrics getBrewingScrollbarMetrics() {
        int recipeCount = this.getFilteredBrewingOptions().size();
        int maxScrollRow = this.getMaxBrewingScrollRow(recipeCount);
        if (maxScrollRow <= 0) {
            return null;
        } else {
            int trackX = this.getCraftListLeft() + this.getCraftListWidth() + 3;
            int trackY = this.getBrewingRecipeListTop();
            int trackHeight = this.getBrewingRecipeListHeight();
            int thumbHeight = Math.max(12, trackHeight * 3 / recipeCount);
            int thumbTravel = trackHeight - thumbHeight;
            int thumbY = trackY + thumbTravel * this.brewingScrollRow / maxScrollRow;
            return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScrollRow);
        }
    }

    /**
     * Stonecutter borrows the craft list's scroll limit and height, but uses its own top and
     * treats 4 recipes as visible.
     */
    private ScrollbarMetrics getStonecutterScrollbarMetrics() {
        int total = this.getFilteredStonecutterRecipes().size();
        int maxScrollRow = this.getMaxCraftScrollRow(total);
        if (maxScrollRow <= 0) {
            return null;
        } else {
            int trackX = this.getCraftListLeft() + this.getCraftListWidth() + 3;
            int trackY = this.getStonecutterListTop();
            int trackHeight = this.getCraftListHeight();
            int thumbHeight = Math.max(12, trackHeight * 4 / total);
            int thumbTravel = trackHeight - thumbHeight;
            int thumbY = trackY + thumbTravel * this.stonecutterScrollRow / maxScrollRow;
            return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScrollRow);
        }
    }

    /**
     * Snapshot of one scrollbar's geometry for a frame. Every builder here passes 4 as trackWidth.
     * maxScroll lets a drag position be turned back into a row.
     */
    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY, int thumbHeight, int maxScroll) {
    }

    private int getBackpackPanelWidth() {
        return 276;
    }

    /**
     * 28 header + 180 grid + 8 gap + 56 quick bar + 12 bottom margin = 284.
     */
    private int getBackpackPanelHeight() {
        int backpackGridHeight = 180;
        int quickBarHeight = 56;
        return 28 + backpackGridHeight + 8 + quickBarHeight + 12;
    }

    /**
     * In CURIOS mode the backpack (276), an 8 px gap and the character panel (280) are centered as
     * a pair (564 px), and the result is the character panel's left edge, 284 px into that pair.
     * Otherwise only the 190 px panel is centered, and the backpack hangs off its left side.
     */
    private int getEquipmentLeft() {
        if (this.viewMode == InventoryViewMode.CURIOS) {
            return (this.f_96543_ - this.getBackpackPanelWidth() - 8 - this.getCharacterPanelWidth()) / 2 + this.getBackpackPanelWidth() + 8;
        } else {
            return (this.f_96543_ - 190) / 2;
        }
    }

    private int getCharacterPanelWidth() {
        return this.viewMode == InventoryViewMode.CURIOS ? 280 : 190;
    }

    private int getCharacterPanelHeight() {
        return this.viewMode == InventoryViewMode.CURIOS ? 260 : 235;
    }

    /**
     * Right-aligns the 58 px toggle with a 10 px margin inside a 190 px width, even in CURIOS mode
     * where the panel is wider.
     */
    private int getPanelModeToggleLeft(int equipmentLeft) {
        return equipmentLeft + 190 - 10 - 58;
    }

    private int getPanelModeToggleTop(int equipmentTop) {
        return equipmentTop + 8;
    }

    private int getBackpackLeft() {
        return this.getEquipmentLeft() - 8 - this.getBackpackPanelWidth();
    }

    /**
     * Character panel + 6 px gap + 75 px status panel: 316 normally, 341 in CURIOS mode.
     */
    private int getEquipmentSectionHeight() {
        return this.getCharacterPanelHeight() + 6 + 75;
    }

    /**
     * Centers vertically the taller of the equipment section and the 284 px backpack, which is the
     * equipment section in both modes.
     */
    private int getContentTop() {
        int panelHeight = Math.max(this.getEquipmentSectionHeight(), this.getBackpackPanelHeight());
        return (this.f_96544_ - panelHeight) / 2;
    }

    /**
     * Centers the backpack inside the content block; normally (316 - 284) / 2 = 16 px below its
     * top.
     */
    private int getBackpackTop() {
        int panelHeight = Math.max(this.getEquipmentSectionHeight(), this.getBackpackPanelHeight());
        return this.getContentTop() + (panelHeight - this.getBackpackPanelHeight()) / 2;
    }

    private int getBackpackGridLeft() {
        return this.getBackpackLeft() + 12;
    }

    private int getBackpackGridTop() {
        return this.getBackpackTop() + 28;
    }

    /**
     * Quick slots start 16 px below the bottom of the 180 px grid.
     */
    private int getQuickSlotsTop() {
        return this.getBackpackGridTop() + 180 + 16;
    }

    private int getQuickSlotsLeft() {
        // Four 28 px slots with 5 px gaps span 4*33 - 5 = 127 px, so they start (276 - 127) / 2 =
        // 74 px into the panel.
        int totalWidth = 4 * (28 + 5) - 5;
        return this.getBackpackLeft() + (this.getBackpackPanelWidth() - totalWidth) / 2;
    }

    /**
     * Right-aligned with a 12 px margin, on the same row as the quick slots.
     */
    private int getTrashSlotLeft() {
        return this.getBackpackLeft() + this.getBackpackPanelWidth() - 12 - 28;
    }

    private boolean isMouseInsideTrashSlot(int mouseX, int mouseY) {
        // The trash slot only responds for creative players.
        return this.isCreativePlayer() && this.isMouseInside(mouseX, mouseY, this.getTrashSlotLeft(), this.getQuickSlotsTop(), 28, 28);
    }

    /**
     * Returns 0 to 3, or -1 when the point falls in a 5 px gap or outside the row.
     */
    private int getQuickSlotIndexAt(int mouseX, int mouseY) {
        int startX = this.getQuickSlotsLeft();
        int slotY = this.getQuickSlotsTop();
        for (int hotbarSlot = 0; hotbarSlot < 4; hotbarSlot++) {
            int slotX = startX + hotbarSlot * (28 + 5);
            if (this.isMouseInside(mouseX, mouseY, slotX, slotY, 28, 28)) {
                return hotbarSlot;
            }
        }
        return -1;
    }

    /**
     * Since the equipment section is always the taller block, the offset is 0 and this equals
     * getContentTop.
     */
    private int getEquipmentTop() {
        int panelHeight = this.getEquipmentSectionHeight();
        int maxHeight = Math.max(panelHeight, this.getBackpackPanelHeight());
        return this.getContentTop() + (maxHeight - panelHeight) / 2;
    }

    private boolean isMouseInsidePanelModeToggle(int mouseX, int mouseY) {
        // The toggle only responds for creative players.
        if (!this.isCreativePlayer()) {
            return false;
        } else {
            int left = this.getEquipmentLeft();
            int top = this.getEquipmentTop();
            return this.isMouseInside(mouseX, mouseY, this.getPanelModeToggleLeft(left), this.getPanelModeToggleTop(top), 58, 16);
        }
    }

    private int getEquipmentGridLeft() {
        return this.getEquipmentLeft() + 10;
    }

    private int getEquipmentGridTop() {
        return this.getEquipmentTop() + 38;
    }

    private int getExternalPanelWidth() {
        return 276;
    }

    private int getExternalPanelHeight() {
        int gridHeight = 180;
        return 28 + gridHeight + 12;
    }

    /**
     * Sits 8 px right of a fixed 190 px equipment width, whatever the view mode.
     */
    private int getExternalLeft() {
        return this.getEquipmentLeft() + 190 + 8;
    }

    /**
     * Centers the 220 px external panel within max(284, max(235, 220)) = 284, giving an offset of
     * 32 below the content top.
     */
    private int getExternalTop() {
        int panelHeight = Math.max(this.getBackpackPanelHeight(), Math.max(235, this.getExternalPanelHeight()));
        return this.getContentTop() + (panelHeight - this.getExternalPanelHeight()) / 2;
    }

    private int getExternalGridLeft() {
        return this.getExternalLeft() + 12;
    }

    private int getExternalGridTop() {
        return this.getExternalTop() + 28;
    }

    private int getTakeAllButtonLeft() {
        return this.getExternalLeft() + 12;
    }

    /**
     * The button sits 6 px below the panel, is 22 px tall, and is inset 12 px on each side, which
     * makes it 252 px wide.
     */
    private int getTakeAllButtonTop() {
        return this.getExternalTop() + this.getExternalPanelHeight() + 6;
    }

    private int getTakeAllButtonWidth() {
        return this.getExternalPanelWidth() - 24;
    }

    private boolean isMouseInsideTakeAllButton(int mouseX, int mouseY) {
        // Hidden containers never report a hit, even though the geometry would still compute.
        return this.externalContainerVisible && this.isMouseInside(mouseX, mouseY, this.getTakeAllButtonLeft(), this.getTakeAllButtonTop(), this.getTakeAllButtonWidth(), 22);
    }

    /**
     * Draws the frame, the uppercase title at the left, and the slots-used count right-aligned
     * using its measured text width. It then draws the grid and scrollbar at the external scroll
     * row, followed by the button. The grid is placed from the given left and top, so it only
     * lines up with the hit tests if callers pass getExternalLeft and getExternalTop.
     */
    private void drawExternalPanel(GuiGraphics guiGraphics, int left, int top, int width, int height, int mouseX, int mouseY) {
        this.drawPanel(guiGraphics, left, top, width, height);
        guiGraphics.m_280056_(this.f_96547_, this.getExternalContainerTitle().getString().toUpperCase(Locale.ROOT), left + 12, top + 10, -1906717, false);
        // The total is max(slot count, items), so 30 items in a 27-slot container report 30 as the
        // total.
        String countText = this.tr("screen.zoneinventory.slots_used", this.externalInventory.getItemCount(), Math.max(this.externalContainerSlotCount, this.externalInventory.getItemCount()));
        guiGraphics.m_280056_(this.f_96547_, countText, left + width - 12 - this.f_96547_.m_92895_(countText), top + 10, -6380129, false);
        int gridLeft = left + 12;
        int gridTop = top + 28;
        this.drawScrollableGrid(guiGraphics, this.externalInventory, this.externalScrollRow, gridLeft, gridTop, mouseX, mouseY);
        this.drawContainerScrollbar(guiGraphics, this.externalInventory, this.externalScrollRow, gridLeft, gridTop);
        this.drawTakeAllButton(guiGraphics, mouseX, mouseY);
    }

    /**
     * Uses a non-blank explicit title first, then the translated display name of the container
     * type, and finally an empty component when the type is null.
     */
    private Component getExternalContainerTitle() {
        if (this.externalContainerTitle != null && !this.externalContainerTitle.getString().isBlank()) {
            return this.externalContainerTitle;
        } else {
            return (Component) (this.externalContainerType == null ? Component.m_237119_() : Component.m_237115_(this.externalContainerType.getDisplayNameKey()));
        }
    }

    private void drawTakeAllButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = this.getTakeAllButtonLeft();
        int top = this.getTakeAllButtonTop();
        int width = this.getTakeAllButtonWidth();
        int height = 22;
        // Hover is computed here without the visibility check that isMouseInsideTakeAllButton
        // applies.
        boolean hovered = this.isMouseInside(mouseX, mouseY, left, top, width, height);
        int fillColor = hovered ? -12827073 : -14012372;
        int borderColor = hovered ? -2037791 : -9932439;
        guiGraphics.m_280509_(left, top, left + width, top + height, fillColor);
        this.drawBorder(guiGraphics, left, top, width, height, borderColor);
        // The label includes the key currently bound to TAKE_ALL, so it follows rebinding.
        String label = this.tr("screen.zoneinventory.take_all_key", ClientKeyMappings.getDisplayKeyLabel(ClientKeyMappings.TAKE_ALL));
        guiGraphics.m_280056_(this.f_96547_, label, left + (width - this.f_96547_.m_92895_(label)) / 2, top + 7, -1906717, false);
    }

    private void drawPlayerStatusPanel(GuiGraphics guiGraphics, int left, int top) {
        // The panel frame is drawn even when no client or player is present; only the bars are
        // skipped.
        this.drawPanel(guiGraphics, left, top, 190, 75);
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            float health = this.f_96541_.f_91074_.m_21223_();
            float maxHealth = this.f_96541_.f_91074_.m_21233_();
            float hunger = ClientStatusState.getHunger();
            float maxHunger = 20.0F;
            float armor = this.f_96541_.f_91074_.m_21230_();
            float maxArmor = 20.0F;
            // Thirst is scaled to 0-100, while sleep stays a 0-1 ratio with a maximum of 1. In
            // both cases the bar's fill is the same fraction of its track.
            float thirst = ClientStatusState.getThirstRatio() * 100.0F;
            float maxThirst = 100.0F;
            float sleep = ClientStatusState.getSleepRatio();
            float maxSleep = 1.0F;
            // Labels start 10 px in, bars start 38 px after the label, and rows are spaced 13 px
            // apart.
            int barLeft = left + 10 + 38;
            int barWidth = 132;
            int rowY = top + 8;
            this.drawStatusBar(guiGraphics, this.tr("screen.zoneinventory.health"), health, maxHealth, left + 10, barLeft, rowY, barWidth, -6406851);
            rowY += 13;
            this.drawStatusBar(guiGraphics, this.tr("screen.zoneinventory.hunger"), hunger, maxHunger, left + 10, barLeft, rowY, barWidth, -6654912);
            rowY += 13;
            this.drawStatusBar(guiGraphics, this.tr("screen.zoneinventory.armor"), armor, maxArmor, left + 10, barLeft, rowY, barWidth, -9864827);
            rowY += 13;
            this.drawStatusBar(guiGraphics, this.tr("screen.zoneinventory.thirst"), thirst, maxThirst, left + 10, barLeft, rowY, barWidth, -12618865);
            rowY += 13;
            this.drawStatusBar(guiGraphics, this.tr("screen.zoneinventory.sleep"), sleep, maxSleep, left + 10, barLeft, rowY, barWidth, -9608293);
        }
    }

    private void drawStatusBar(GuiGraphics guiGraphics, String label, float value, float max, int labelX, int trackX, int top, int trackWidth, int fillColor) {
        int labelColor = -6380129;
        int trackColor = -14078678;
        int borderColor = -8945799;
        // Flooring the maximum at 1 avoids dividing by zero, but any maximum below 1 is treated as
        // 1.
        float safeMax = Math.max(1.0F, max);
        float progress = value / safeMax;
        progress = Math.max(0.0F, Math.min(1.0F, progress));
        // Progress is clamped to 0-1 before rounding. For example, health 7 of 20 on a 132 px
        // track fills round(46.2) = 46 px.
        int fillWidth = Math.round((float) trackWidth * progress);
        this.drawScaledString(guiGraphics, label, labelX, top, labelColor, 0.75F);
        guiGraphics.m_280509_(trackX, top, trackX + trackWidth, top + 7, trackColor);
        if (fillWidth > 0) {
            guiGraphics.m_280509_(trackX, top, trackX + fillWidth, top + 7, fillColor);
        }
        // The border is drawn last, over both the track and the fill.
        this.drawBorder(guiGraphics, trackX, top, trackWidth, 7, borderColor);
    }

    /**
     * Moves the origin to (x, y) and scales there before drawing at 0,0, so the text shrinks
     * around its own top-left corner. The calls before and after bracket the transform so it does
     * not affect later drawing.
     */
    private void drawScaledString(GuiGraphics guiGraphics, String text, int x, int y, int color, float scale) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_((float) x, (float) y, 0.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(this.f_96547_, text, 0, 0, color, false);
        guiGraphics.m_280168_().m_85849_();
    }

    private int getCreativePanelWidth() {
        return 204;
    }

    private int getCreativePanelHeight() {
        return 212;
    }

    private int getCreativeLeft() {
        return this.getEquipmentLeft() + 190 + 8;
    }

    /**
     * Uses a fixed 316 rather than getEquipmentSectionHeight, and centers against f_96544_
     * directly. max(284, 316, 212) = 316 puts the 212 px panel (316 - 212) / 2 = 52 px lower.
     */
    private int getCreativeTop() {
        int equipmentSectionHeight = 316;
        int panelHeight = Math.max(this.getBackpackPanelHeight(), Math.max(equipmentSectionHeight, this.getCreativePanelHeight()));
        return (this.f_96544_ - panelHeight) / 2 + (panelHeight - this.getCreativePanelHeight()) / 2;
    }

    private int getCreativeGridLeft() {
        return this.getCreativeLeft() + 12;
    }

    private int getCreativeGridTop() {
        // The grid starts 50 px below the panel top: a 28 px header plus a 22 px row.
        return this.getCreativeTop() + 28 + 22;
    }

    private int getCreativeSearchLeft() {
        return this.getCreativeLeft() + 12;
    }

    private int getCreativeSearchTop() {
        // The search field sits 6 px below the 126 px creative grid.
        return this.getCreativeGridTop() + 126 + 6;
    }

    private int getCreativeSearchWidth() {
        return 180;
    }

    private int getCraftPanelWidth() {
        // The craft panel is 36 px wider than the creative panel, so 240 px.
        return this.getCreativePanelWidth() + 36;
    }

    private int getCraftPanelHeight() {
        return 392;
    }

    private int getStonecutterPanelHeight() {
        return 374;
    }

    private int getFurnacePanelHeight() {
        // Furnace height grows with its recipe list: 146 above the list, then 6 px gap, an 18 px
        // row and a 12 px bottom margin.
        return 146 + this.getFurnaceRecipeListHeight() + 6 + 18 + 12;
    }

    private int getBrewingPanelHeight() {
        return 385;
    }

    private int getEnchantingPanelHeight() {
        return 335;
    }

    private int getSmithingPanelHeight() {
        return 348;
    }

    private int getAnvilPanelHeight() {
        return 422;
    }

    private int getGrindstonePanelHeight() {
        return 345;
    }

    private int getLoomPanelHeight() {
        return 392;
    }

    private int getCartographyPanelHeight() {
        return 405;
    }
}
