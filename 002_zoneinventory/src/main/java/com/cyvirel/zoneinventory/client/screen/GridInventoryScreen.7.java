package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.ClientKeyMappings;
import com.cyvirel.zoneinventory.client.ClientStatusState;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Full-screen inventory view that places a backpack panel, an equipment column and one side panel
 * (an external container, the creative grid or a station) next to each other, with each column
 * centred vertically.
 */
public final class GridInventoryScreen extends Screen {
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private final GridInventory externalInventory;
    private final ExternalContainerType externalContainerType;
    private int externalContainerSlotCount;
    private Component externalContainerTitle;
    private boolean stonecutterStationVisible;
    private int brewingScrollRow;
    private boolean merchantTradeVisible;
    private MerchantOffers merchantOffers = new MerchantOffers();
    private int merchantScrollRow;
    private int smithingScrollRow;
    private int anvilScrollRow;
    private boolean jukeboxStationVisible;
    private int externalScrollRow;
    private final boolean externalContainerVisible;
    private int stonecutterScrollRow;

    /**
     * Returns null when the list does not scroll, so callers must null-check before drawing or
     * hit-testing. The thumb covers 4/optionCount of the track, with a floor of 12 px. For
     * example, 20 options give 207 * 4 / 20 = 41 px.
     */
    private ScrollbarMetrics getSmithingScrollbarMetrics() {
        int optionCount = getFilteredSmithingOptions().size();
        int maxScroll = getMaxSmithingScrollRow(optionCount);
        if (maxScroll <= 0) {
            return null;
        }
        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getSmithingListTop();
        int trackHeight = 207;
        int thumbHeight = Math.max(12, trackHeight * 4 / optionCount);
        int thumbTravel = trackHeight - thumbHeight;
        // Multiplying before dividing keeps integer precision. At smithingScrollRow == maxScroll
        // the thumb's bottom edge meets the track's bottom edge.
        int thumbY = trackY + thumbTravel * smithingScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getAnvilScrollbarMetrics() {
        int optionCount = getFilteredAnvilOptions().size();
        int maxScroll = getMaxAnvilScrollRow(optionCount);
        if (maxScroll <= 0) {
            return null;
        }
        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getAnvilListTop();
        int trackHeight = 247;
        int thumbHeight = Math.max(12, trackHeight * 4 / optionCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * anvilScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getBrewingScrollbarMetrics() {
        int recipeCount = getFilteredBrewingOptions().size();
        int maxScroll = getMaxBrewingScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return null;
        }
        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getBrewingRecipeListTop();
        int trackHeight = getBrewingRecipeListHeight();
        // The brewing thumb uses a factor of 3 where the other lists use 4.
        int thumbHeight = Math.max(12, trackHeight * 3 / recipeCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * brewingScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getStonecutterScrollbarMetrics() {
        int recipeCount = getFilteredStonecutterRecipes().size();
        int maxScroll = getMaxCraftScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return null;
        }
        int trackHeight = getCraftListHeight();
        int thumbHeight = Math.max(12, trackHeight * 4 / recipeCount);
        int thumbY = getStonecutterListTop() + (trackHeight - thumbHeight) * stonecutterScrollRow / maxScroll;
        return new ScrollbarMetrics(getCraftListLeft() + getCraftListWidth() + 3, getStonecutterListTop(), 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY, int thumbHeight, int maxScroll) {
    }

    private int getBackpackPanelWidth() {
        return 276;
    }

    private int getBackpackPanelHeight() {
        int backpackGridHeight = 180;
        int quickBarHeight = 56;
        // 28 header + 180 grid + 8 gap + 56 quick bar + 12 bottom = 284.
        return 28 + backpackGridHeight + 8 + quickBarHeight + 12;
    }

    private int getEquipmentLeft() {
        if (viewMode == InventoryViewMode.CURIOS) {
            // In CURIOS mode the backpack, an 8 px gap and the 280-wide character panel are
            // centred as a group, and this returns the character panel's left edge. With a width
            // of 800 that is (800 - 276 - 8 - 280) / 2 + 284 = 402.
            return (this.f_96543_ - getBackpackPanelWidth() - 8 - getCharacterPanelWidth()) / 2 + getBackpackPanelWidth() + 8;
        }
        // Otherwise only the 190-wide character panel is centred, and the backpack hangs off its
        // left side.
        return (this.f_96543_ - 190) / 2;
    }

    private int getCharacterPanelWidth() {
        return viewMode == InventoryViewMode.CURIOS
            ? 280
            : 190;
    }

    private int getCharacterPanelHeight() {
        return viewMode == InventoryViewMode.CURIOS
            ? 260
            : 235;
    }

    private int getPanelModeToggleLeft(int equipmentPanelLeft) {
        // Right-aligns a 58-wide toggle with a 10 px margin inside a 190-wide panel, in every view
        // mode.
        return equipmentPanelLeft + 190 - 10 - 58;
    }

    private int getPanelModeToggleTop(int equipmentPanelTop) {
        return equipmentPanelTop + 8;
    }

    private int getBackpackLeft() {
        return getEquipmentLeft() - 8 - getBackpackPanelWidth();
    }

    private int getEquipmentSectionHeight() {
        // This is 235 + 6 + 75 = 316 in normal mode and 260 + 6 + 75 = 341 in CURIOS mode. The 75
        // is the status panel height.
        return getCharacterPanelHeight() + 6 + 75;
    }

    /**
     * The tallest column sets the content block, which is then centred on screen. In normal mode
     * max(316, 284) = 316.
     */
    private int getContentTop() {
        int totalHeight = Math.max(getEquipmentSectionHeight(), getBackpackPanelHeight());
        return (this.f_96544_ - totalHeight) / 2;
    }

    private int getBackpackTop() {
        int totalHeight = Math.max(getEquipmentSectionHeight(), getBackpackPanelHeight());
        // The backpack is centred inside the content block. In normal mode it sits (316 - 284) / 2
        // = 16 px below the content top.
        return getContentTop() + (totalHeight - getBackpackPanelHeight()) / 2;
    }

    private int getBackpackGridLeft() {
        return getBackpackLeft() + 12;
    }

    private int getBackpackGridTop() {
        return getBackpackTop() + 28;
    }

    private int getQuickSlotsTop() {
        return getBackpackGridTop() + 180 + 16;
    }

    private int getQuickSlotsLeft() {
        // Four 28 px slots on a 33 px stride: 3 * 33 + 28 = 127. This is centred, giving (276 -
        // 127) / 2 = 74 px from the backpack's left edge.
        int totalSlotsWidth = 127;
        return getBackpackLeft() + (getBackpackPanelWidth() - totalSlotsWidth) / 2;
    }

    private int getTrashSlotLeft() {
        // Right-aligned with a 12 px margin, on the same row as the quick slots.
        return getBackpackLeft() + getBackpackPanelWidth() - 12 - 28;
    }

    private boolean isMouseInsideTrashSlot(int mouseX, int mouseY) {
        // The trash slot only exists for creative players, so other players never hit it.
        return isCreativePlayer() && isMouseInside(mouseX, mouseY, getTrashSlotLeft(), getQuickSlotsTop(), 28, 28);
    }

    /**
     * Returns -1 when the pointer is outside every slot, including the 5 px gaps between slots.
     */
    private int getQuickSlotIndexAt(int mouseX, int mouseY) {
        int slotsLeft = getQuickSlotsLeft();
        int slotsTop = getQuickSlotsTop();
        for (int slotIndex = 0; slotIndex < 4; slotIndex++) {
            int slotX = slotsLeft + slotIndex * 33;
            if (isMouseInside(mouseX, mouseY, slotX, slotsTop, 28, 28)) {
                return slotIndex;
            }
        }
        return -1;
    }

    private int getEquipmentTop() {
        int equipmentSectionHeight = getEquipmentSectionHeight();
        int totalHeight = Math.max(equipmentSectionHeight, getBackpackPanelHeight());
        return getContentTop() + (totalHeight - equipmentSectionHeight) / 2;
    }

    private boolean isMouseInsidePanelModeToggle(int mouseX, int mouseY) {
        // The toggle is only hit-testable for creative players.
        if (!isCreativePlayer()) {
            return false;
        }
        int equipmentPanelLeft = getEquipmentLeft();
        int equipmentPanelTop = getEquipmentTop();
        return isMouseInside(mouseX, mouseY, getPanelModeToggleLeft(equipmentPanelLeft), getPanelModeToggleTop(equipmentPanelTop),
            58, 16);
    }

    private int getEquipmentGridLeft() {
        return getEquipmentLeft() + 10;
    }

    private int getEquipmentGridTop() {
        return getEquipmentTop() + 38;
    }

    private int getExternalPanelWidth() {
        return 276;
    }

    private int getExternalPanelHeight() {
        int gridHeight = 180;
        return 28 + gridHeight + 12;
    }

    private int getExternalLeft() {
        return getEquipmentLeft() + 190 + 8;
    }

    private int getExternalTop() {
        // This centres against the fixed normal-mode panel height of 235 rather than the equipment
        // section height. Here max(284, 235, 220) = 284, so the external panel sits (284 - 220) /
        // 2 = 32 px below the content top.
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(235, getExternalPanelHeight()));
        return getContentTop() + (totalHeight - getExternalPanelHeight()) / 2;
    }

    private int getExternalGridLeft() {
        return getExternalLeft() + 12;
    }

    private int getExternalGridTop() {
        return getExternalTop() + 28;
    }

    private int getTakeAllButtonLeft() {
        return getExternalLeft() + 12;
    }

    private int getTakeAllButtonTop() {
        return getExternalTop() + getExternalPanelHeight() + 6;
    }

    private int getTakeAllButtonWidth() {
        return getExternalPanelWidth() - 24;
    }

    private boolean isMouseInsideTakeAllButton(int mouseX, int mouseY) {
        return externalContainerVisible && isMouseInside(mouseX, mouseY, getTakeAllButtonLeft(), getTakeAllButtonTop(), getTakeAllButtonWidth(), 22);
    }

    private void drawExternalPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, getExternalContainerTitle().getString().toUpperCase(Locale.ROOT), left + 12, top + 10, 0xFFE2E7E3, false);
        // The total is raised to the item count so the label never reports more used than
        // available.
        String slotCountText = tr("screen.zoneinventory.slots_used", externalInventory.getItemCount(), Math.max(externalContainerSlotCount, externalInventory.getItemCount()));
        guiGraphics.m_280056_(this.f_96547_, slotCountText, left + panelWidth - 12 - this.f_96547_.m_92895_(slotCountText), top + 10, 0xFF9EA59F, false);
        int gridLeft = left + 12;
        int gridTop = top + 28;
        drawScrollableGrid(guiGraphics, externalInventory, externalScrollRow, gridLeft, gridTop, mouseX, mouseY);
        drawContainerScrollbar(guiGraphics, externalInventory, externalScrollRow, gridLeft, gridTop);
        drawTakeAllButton(guiGraphics, mouseX, mouseY);
    }

    /**
     * Fallback order: a non-blank supplied title, then the container type's translated name, then
     * an empty component when there is no type.
     */
    private Component getExternalContainerTitle() {
        if (externalContainerTitle != null && !externalContainerTitle.getString().isBlank()) {
            return externalContainerTitle;
        }
        if (externalContainerType == null) {
            return Component.m_237119_();
        }
        return Component.m_237115_(externalContainerType.getDisplayNameKey());
    }

    private void drawTakeAllButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = getTakeAllButtonLeft();
        int top = getTakeAllButtonTop();
        int width = getTakeAllButtonWidth();
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, width, 22);
        int fillColor = hovered ? 0xFF3C463F : 0xFF2A302C;
        int borderColor = hovered ? 0xFFE0E7E1 : 0xFF687169;
        guiGraphics.m_280509_(left, top, left + width, top + 22, fillColor);
        drawBorder(guiGraphics, left, top, width, 22, borderColor);
        // The label is rebuilt on every draw, so it shows the current binding of the take-all key.
        String text = tr("screen.zoneinventory.take_all_key", ClientKeyMappings.getDisplayKeyLabel(ClientKeyMappings.TAKE_ALL));
        guiGraphics.m_280056_(this.f_96547_, text, left + (width - this.f_96547_.m_92895_(text)) / 2, top + 7, 0xFFE2E7E3, false);
    }

    private void drawPlayerStatusPanel(GuiGraphics guiGraphics, int left, int top) {
        // The panel frame is drawn before the player check, so it still appears while no local
        // player exists.
        drawPanel(guiGraphics, left, top, 190, 75);
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }

        float currentHealth = this.f_96541_.f_91074_.m_21223_();
        float maxHealth = this.f_96541_.f_91074_.m_21233_();
        float hunger = ClientStatusState.getHunger();
        float maxHunger = 20F;
        float armor = this.f_96541_.f_91074_.m_21230_();
        float maxArmor = 20F;
        // Thirst is rescaled to 0..100, while sleep stays a 0..1 ratio with a maximum of 1. Only
        // the ratio matters to the bar.
        float thirst = ClientStatusState.getThirstRatio() * 100F;
        float maxThirst = 100F;
        float sleep = ClientStatusState.getSleepRatio();
        float maxSleep = 1F;

        // Five rows 13 px apart with 7 px bars end at 8 + 4 * 13 + 7 = 67, inside the 75 px panel.
        int barLeft = left + 10 + 38;
        int barWidth = 132;
        int currentY = top + 8;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.health"), currentHealth, maxHealth, left + 10, barLeft, currentY, barWidth, 0xFF9E3D3D);
        currentY += 13;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.hunger"), hunger, maxHunger, left + 10, barLeft, currentY, barWidth, 0xFF9A7440);
        currentY += 13;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.armor"), armor, maxArmor, left + 10, barLeft, currentY, barWidth, 0xFF697985);
        currentY += 13;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.thirst"), thirst, maxThirst, left + 10, barLeft, currentY, barWidth, 0xFF3F738F);
        currentY += 13;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.sleep"), sleep, maxSleep, left + 10, barLeft, currentY, barWidth, 0xFF6D639B);
    }

    private void drawStatusBar(GuiGraphics guiGraphics,
                               String label,
                               float currentValue,
                               float maximumValue,
                               int labelX,
                               int barX,
                               int y,
                               int barWidth,
                               int fillColor) {
        // The floor of 1 avoids dividing by zero or by a negative maximum. Clamping keeps overfull
        // or negative values inside the bar. For example, 15 / 20 health on a 132 px bar fills
        // round(99.0) = 99 px.
        float safeMaximum = Math.max(1F, maximumValue);
        float normalized = currentValue / safeMaximum;
        normalized = Math.max(0F, Math.min(1F, normalized));
        int filledWidth = Math.round(barWidth * normalized);
        drawScaledString(guiGraphics, label, labelX, y, 0xFF9EA59F, 0.75F);
        guiGraphics.m_280509_(barX, y, barX + barWidth, y + 7, 0xFF292D2A);
        if (filledWidth > 0) {
            guiGraphics.m_280509_(barX, y, barX + filledWidth, y + 7, fillColor);
        }
        // The border is drawn last so it outlines both the track and the fill.
        drawBorder(guiGraphics, barX, y, barWidth, 7, 0xFF777F79);
    }

    private void drawScaledString(GuiGraphics guiGraphics, String text, int x, int y, int color, float scale) {
        // Translating before scaling keeps (x, y) in unscaled screen coordinates. Push and pop
        // confine the scale to this one string.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1F);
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
        return getEquipmentLeft() + 190 + 8;
    }

    private int getCreativeTop() {
        // 316 equals the normal-mode equipment section height (235 + 6 + 75). The same constant is
        // used by the station *Top methods below.
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getCreativePanelHeight()));
        // The panel is centred within the tallest column: (height - 316) / 2 + (316 - 212) / 2,
        // which puts it 52 px down.
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getCreativePanelHeight()) / 2;
    }

    private int getCreativeGridLeft() {
        return getCreativeLeft() + 12;
    }

    private int getCreativeGridTop() {
        return getCreativeTop() + 28 + 22;
    }

    private int getCreativeSearchLeft() {
        return getCreativeLeft() + 12;
    }

    private int getCreativeSearchTop() {
        // This places the search field below the 126 px creative grid with a 6 px gap.
        return getCreativeGridTop() + 126 + 6;
    }

    private int getCreativeSearchWidth() {
        return 180;
    }

    private int getCraftPanelWidth() {
        return getCreativePanelWidth() + 36;
    }

    private int getCraftPanelHeight() {
        return 392;
    }

    private int getStonecutterPanelHeight() {
        return 374;
    }

    private int getFurnacePanelHeight() {
        return 146 + getFurnaceRecipeListHeight() + 6 + 18 + 12;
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

    private int getBeaconPanelHeight() {
        return 222;
    }

    private int getJukeboxPanelHeight() {
        return 250;
    }

    private int getMerchantPanelHeight() {
        return 341;
    }

    private int getMerchantListTop() {
        // The list starts below the 28 px header, a 106 px block and a 5 px gap.
        return getMerchantTop()
            + 28
            + 106
            + 5;
    }

    private int getMerchantListHeight() {
        return 190;
    }

    private int getMaxMerchantScrollRow() {
        // Five offers fit without scrolling.
        return Math.max(0, merchantOffers.size() - 5);
    }

    /**
     * maxScroll > 0 only when there are at least 6 offers, so dividing by merchantOffers.size()
     * cannot hit zero. For example, 10 offers give a thumb of max(18, 190 * 5 / 10) = 95 px, 95 px
     * of travel and a maxScroll of 5.
     */
    private ScrollbarMetrics getMerchantScrollbarMetrics() {
        int maxScroll = getMaxMerchantScrollRow();
        if (maxScroll <= 0) {
            return null;
        }

        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getMerchantListTop();
        int trackHeight = getMerchantListHeight();
        int thumbHeight = Math.max(18, trackHeight * 5 / merchantOffers.size());
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * merchantScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private int getCraftLeft() {
        return getEquipmentLeft() + 190 + 8;
    }

    private int getCraftTop() {
        // Unlike the other station tops, this follows the current view mode's character panel
        // height.
        int equipmentSectionHeight = getCharacterPanelHeight() + 6 + 75;
        // Panel priority is merchant, then jukebox, then stonecutter, then the default craft
        // panel.
        int panelHeight = merchantTradeVisible
            ? getMerchantPanelHeight()
            : jukeboxStationVisible
                ? getJukeboxPanelHeight()
            : stonecutterStationVisible
                ? getStonecutterPanelHeight()
                : getCraftPanelHeight();
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, panelHeight));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - panelHeight) / 2;
    }

    private int getFurnaceTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getFurnacePanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getFurnacePanelHeight()) / 2;
    }

    private int getBrewingTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getBrewingPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getBrewingPanelHeight()) / 2;
    }

    private int getLoomTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getLoomPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getLoomPanelHeight()) / 2;
    }

    private int getCartographyTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getCartographyPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getCartographyPanelHeight()) / 2;
    }

    private int getBeaconTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getBeaconPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getBeaconPanelHeight()) / 2;
    }

    private int getMerchantTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getMerchantPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getMerchantPanelHeight()) / 2;
    }

    private int getEnchantingTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getEnchantingPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getEnchantingPanelHeight()) / 2;
    }

    private int getSmithingTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getSmithingPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getSmithingPanelHeight()) / 2;
    }

    /**
     * A panel taller than every other column defines the block itself. Anvil gives max(284, 316,
     * 422) = 422, so it starts at (height - 422) / 2 with no extra offset.
     */
    private int getAnvilTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getAnvilPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getAnvilPanelHeight()) / 2;
    }

    private int getGrindstoneTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getGrindstonePanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getGrindstonePanelHeight()) / 2;
    }

    private int getCraftCategoryTop() {
        return getCraftTop() + 28;
    }

    private int getCraftToggleLeft() {
        return getCraftLeft() + 12;
    }

    private int getCraftToggleTop() {
        // When the manual craft panel is shown, the toggle sits at a fixed 166 px. Otherwise it
        // goes one 22 px row below the category bar.
        if (isManualCraftPanelVisible()) {
            return getCraftTop() + 166;
        }
        return getCraftCategoryTop() + 22;
    }

    private int getCraftListLeft() {
        return getCraftLeft() + 12;
    }

}
