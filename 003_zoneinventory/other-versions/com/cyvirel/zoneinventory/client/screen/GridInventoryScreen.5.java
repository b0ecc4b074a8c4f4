/*
 * Draws a row of four quick-access slots and sends mouse-wheel scrolling and scrollbar-thumb
 * dragging to whichever scrollable grid or list is under the cursor. Each scrollable area keeps
 * its own row offset in a field, and the visibility flags decide which areas are checked. Wheel
 * input enters through m_6050_. It swaps f_96543_ and f_96544_ for scaled values, divides the
 * mouse coordinates by the interface scale, and then tests the areas in a fixed priority order. A
 * drag has two steps: startScrollbarDrag picks a ScrollbarDragTarget and records a grab offset,
 * then updateScrollbarDrag turns a cursor Y into a row using that target's ScrollbarMetrics.
 */
package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.ClientKeyMappings;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Scroll offsets and visibility flags are mutable screen state. The scroll methods read these
 * fields and clamp them in place rather than rebuilding them.
 */
public final class GridInventoryScreen extends Screen {
    /**
     * First visible backpack row. Wheel input keeps it within 0..getMaxBackpackScrollRow(), and it
     * is reset to 0 when the hovered backpack cannot scroll.
     */
    private int backpackScrollRow;
    private boolean stonecutterStationVisible;
    private boolean furnaceStationVisible;
    private boolean brewingStationVisible;
    private int brewingScrollRow;
    private boolean loomStationVisible;
    private boolean cartographyStationVisible;
    private boolean merchantTradeVisible;
    private int merchantScrollRow;
    private boolean enchantingStationVisible;
    private int enchantScrollRow;
    private boolean beaconStationVisible;
    private boolean smithingStationVisible;
    private int smithingScrollRow;
    private boolean anvilStationVisible;
    private int anvilScrollRow;
    private boolean grindstoneStationVisible;
    private int grindstoneScrollRow;
    private int externalScrollRow;
    /**
     * When true, the wheel checks the external grid right after the backpack. startScrollbarDrag
     * then skips every station scrollbar and the craft scrollbar, but still checks the creative
     * one.
     */
    private boolean externalContainerVisible;
    private int creativeScrollRow;
    private int craftScrollRow;
    private int stonecutterScrollRow;
    private int furnaceScrollRow;
    /**
     * NONE means no drag is in progress. getActiveScrollbarMetrics returns null for NONE, so
     * updateScrollbarDrag then changes nothing and returns false.
     */
    private ScrollbarDragTarget scrollbarDragTarget = ScrollbarDragTarget.NONE;
    /**
     * Distance from the thumb top to the point where it was grabbed. Subtracting it from the
     * cursor Y keeps the thumb from jumping when it is grabbed partway down.
     */
    private int scrollbarDragOffsetY;
    /**
     * While this id or draggedEquipmentSlot is non-null, or draggedQuickSlotIndex is 0 or more,
     * quick-slot tooltips are suppressed.
     */
    private UUID draggedItemId;
    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * -1 means no quick slot is being dragged. Any value of 0 or more counts as an active drag.
     */
    private int draggedQuickSlotIndex = -1;

    /**
     * Passes four boxes, each one unit thick: the top row at y, the bottom row at y+height-1, the
     * left column at x and the right column at x+width-1. For a 28x28 slot at (10,20), that gives
     * rows 20 and 47 and columns 10 and 37.
     */
    private void drawBorder(GuiGraphics guiGraphics, int x, int y, int borderWidth, int borderHeight, int color) {
        guiGraphics.m_280509_(x, y, x + borderWidth, y + 1, color);
        guiGraphics.m_280509_(x, y + borderHeight - 1, x + borderWidth, y + borderHeight, color);
        guiGraphics.m_280509_(x, y, x + 1, y + borderHeight, color);
        guiGraphics.m_280509_(x + borderWidth - 1, y, x + borderWidth, y + borderHeight, color);
    }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not. A
     * 28-wide area at x=10 matches x from 10 through 37, so two areas that merely touch never both
     * report a hit.
     */
    private boolean isMouseInside(int mouseX, int mouseY, int x, int y, int areaWidth, int areaHeight) {
        return mouseX >= x && mouseX < x + areaWidth && mouseY >= y && mouseY < y + areaHeight;
    }

    /**
     * Four small overlapping boxes, offset from (left, top), step down and then up to the right
     * inside an 8x8 area to form a tick shape.
     */
    private void drawCheckboxMark(GuiGraphics guiGraphics, int left, int top, int color) {
        guiGraphics.m_280509_(left + 2, top + 5, left + 4, top + 7, color);
        guiGraphics.m_280509_(left + 4, top + 6, left + 6, top + 8, color);
        guiGraphics.m_280509_(left + 5, top + 5, left + 7, top + 7, color);
        guiGraphics.m_280509_(left + 6, top + 3, left + 8, top + 6, color);
    }

    /**
     * Places the title 12 units above top. Each slot gets a frame, its number and a key label; the
     * item icon, count and tooltip appear only when the slot has an entry.
     */
    private void drawQuickSlots(GuiGraphics guiGraphics, int panelLeft, int panelWidth, int top, int mouseX, int mouseY) {
        String title = tr("screen.zoneinventory.quick_access");
        guiGraphics.m_280056_(this.f_96547_, title, panelLeft + 12, top - 12, -1906717, false);
        int slotSize = 28;
        int gap = 5;
        // Four slots plus three gaps: 5*3 + 28*4 = 127. With panelLeft 0 and panelWidth 200,
        // slotsLeft = (200-127)/2 = 36 after integer division.
        int totalSlotsWidth = gap * 3 + slotSize * 4;
        int slotsLeft = panelLeft + (panelWidth - totalSlotsWidth) / 2;

        // Four quick slots laid out in a single row
        for(int index = 0; index < 4; ++index) {
            // Each slot moves 33 units to the right, so in the example above the slots start at x
            // = 36, 69, 102 and 135.
            int slotX = slotsLeft + index * (slotSize + gap);
            boolean hovered = this.isMouseInside(mouseX, mouseY, slotX, top, slotSize, slotSize);
            // The fill and border colors switch together when the cursor is over the slot.
            int fillColor = hovered ? -13157064 : -14078678;
            int borderColor = hovered ? -5129805 : -8945799;
            guiGraphics.m_280509_(slotX, top, slotX + slotSize, top + slotSize, fillColor);
            this.drawBorder(guiGraphics, slotX, top, slotSize, slotSize, borderColor);
            String numberText = Integer.toString(index + 1);
            guiGraphics.m_280056_(this.f_96547_, numberText, slotX + 3, top + 3, -6380129, false);
            // An empty slot skips this lambda but still gets its frame, number and key label.
            PlayerInventory.getQuickSlotItem(index).ifPresent((entry) -> {
                this.drawItemWithDurability(guiGraphics, entry.getStack(), slotX + 6, top + 7);
                // A quantity of 1 is not printed.
                if (entry.getQuantity() > 1) {
                    String quantityText = Integer.toString(entry.getQuantity());
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 250.0F);
                    // Right-aligns the count: x is the slot's right edge minus the m_92895_ width
                    // of the text minus 2. y sits 18 above the slot's bottom edge.
                    guiGraphics.m_280056_(this.f_96547_, quantityText, slotX + slotSize - this.f_96547_.m_92895_(quantityText) - 2, top + slotSize - 18, -1906717, true);
                    guiGraphics.m_280168_().m_85849_();
                }

                // The tooltip is shown only when the slot is hovered, no context menu is open, and
                // nothing is being dragged from items, equipment or quick slots.
                if (hovered && !this.isContextMenuOpen() && this.draggedItemId == null && this.draggedEquipmentSlot == null && this.draggedQuickSlotIndex < 0) {
                    guiGraphics.m_280153_(this.f_96547_, this.createTooltipStack(entry), mouseX, mouseY);
                }

            });
            // The key label is drawn 2 units below the slot, at top+30.
            String keyText = this.getQuickSlotKeyLabel(index);
            this.drawCenteredQuickSlotKeyLabel(guiGraphics, keyText, slotX, top + slotSize + 2);
        }

    }

    /**
     * Slots 1 and 3 show the hold label. Slot 0 shows the key bound to QUICK_USE_C and slot 2 the
     * key bound to QUICK_USE_V. Any other index below 2 falls to C, and any other index of 2 or
     * more falls to V.
     */
    private String getQuickSlotKeyLabel(int slotIndex) {
        if (slotIndex != 1 && slotIndex != 3) {
            return ClientKeyMappings.getDisplayKeyLabel(slotIndex < 2 ? ClientKeyMappings.QUICK_USE_C : ClientKeyMappings.QUICK_USE_V);
        } else {
            return tr("screen.zoneinventory.quick_hold");
        }
    }

    /**
     * Fits the label into 34 units at a scale no greater than 0.82 and no less than 0.5, then
     * centers it on the 28-wide slot. For a text width of 20: 34/20 = 1.7 is capped to 0.82, the
     * scaled width is 16.4, and textX = slotX + 5.8. For a width of 80: 0.425 is raised to 0.5,
     * the scaled width is 40, and textX = slotX - 6, so the label runs past both slot edges.
     */
    private void drawCenteredQuickSlotKeyLabel(GuiGraphics guiGraphics, String text, int slotX, int textY) {
        int maxWidth = 34;
        // Math.max(1, ...) stops an empty string from dividing by zero. That case yields 34, which
        // is then capped to 0.82.
        float scale = Math.min(0.82F, (float)maxWidth / Math.max(1, this.f_96547_.m_92895_(text)));
        scale = Math.max(0.5F, scale);
        float textX = slotX + (28.0F - this.f_96547_.m_92895_(text) * scale) / 2.0F;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(textX, textY, 200.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(this.f_96547_, text, 0, 0, -6445409, false);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Handles the wheel in the scaled space. The mouse coordinates are divided by interfaceScale,
     * and applyScaledInterfaceDimensions replaces f_96543_ and f_96544_ for the length of this
     * call. At scale 2, a cursor at (300, 200) becomes (150, 100).
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        float interfaceScale = this.getInterfaceScale();
        int originalWidth = this.f_96543_;
        int originalHeight = this.f_96544_;
        // Temporarily switch to scaled dimensions; the originals are restored afterwards
        this.applyScaledInterfaceDimensions(interfaceScale, originalWidth, originalHeight);

        boolean scrolled;
        // The finally block restores the saved values even if handling throws, so code that runs
        // afterwards never sees the scaled dimensions.
        try {
            scrolled = this.mouseScrolledInterface(mouseX / interfaceScale, mouseY / interfaceScale, delta);
        } finally {
            this.f_96543_ = originalWidth;
            this.f_96544_ = originalHeight;
        }

        return scrolled;
    }

    /**
     * Tests areas in this order: backpack, external, creative, furnace, brewing, merchant,
     * enchanting, smithing, anvil, grindstone, stonecutter, then the plain craft list. The first
     * area that contains the cursor takes the event. If that list cannot scroll, its offset goes
     * to 0 and false is returned without trying the areas after it.
     */
    private boolean mouseScrolledInterface(double mouseX, double mouseY, double delta) {
        // While the split dialog is open, wheel input is swallowed and no offset changes.
        if (this.isSplitDialogOpen()) {
            return true;
        } else {
            // Only the sign of delta counts. A positive delta moves one row toward the top; zero
            // or a negative delta moves one row down. Each event therefore moves at most one row.
            int direction = delta > 0.0 ? -1 : 1;
            int backpackGridWidth = 252;
            int backpackGridHeight = 180;
            // The backpack hit box has a fixed size of 252x180 starting at the grid's top-left
            // corner.
            boolean overBackpack = this.isMouseInside((int)mouseX, (int)mouseY, this.getBackpackGridLeft(), this.getBackpackGridTop(), backpackGridWidth, backpackGridHeight);
            int maxScroll;
            if (overBackpack) {
                maxScroll = this.getMaxBackpackScrollRow();
                if (maxScroll <= 0) {
                    this.backpackScrollRow = 0;
                    return false;
                } else {
                    // At the edge the event is still consumed. With offset 3 and maxScroll 3,
                    // scrolling down gives clamp(4, 0, 3) = 3 and returns true.
                    this.backpackScrollRow = this.clamp(this.backpackScrollRow + direction, 0, maxScroll);
                    return true;
                }
            } else {
                if (this.externalContainerVisible) {
                    // The external grid uses the same 252x180 hit box as the backpack.
                    boolean overExternal = this.isMouseInside((int)mouseX, (int)mouseY, this.getExternalGridLeft(), this.getExternalGridTop(), backpackGridWidth, backpackGridHeight);
                    if (overExternal) {
                        maxScroll = this.getMaxExternalScrollRow();
                        if (maxScroll <= 0) {
                            this.externalScrollRow = 0;
                            return false;
                        }

                        this.externalScrollRow = this.clamp(this.externalScrollRow + direction, 0, maxScroll);
                        return true;
                    }
                }

                if (this.isCreativePanelVisible()) {
                    int creativeGridWidth = 180;
                    int creativeGridHeight = 126;
                    // The creative grid hit box is 180x126.
                    boolean overCreative = this.isMouseInside((int)mouseX, (int)mouseY, this.getCreativeGridLeft(), this.getCreativeGridTop(), creativeGridWidth, creativeGridHeight);
                    if (overCreative) {
                        maxScroll = this.getMaxCreativeScrollRow();
                        if (maxScroll <= 0) {
                            this.creativeScrollRow = 0;
                            return false;
                        }

                        this.creativeScrollRow = this.clamp(this.creativeScrollRow + direction, 0, maxScroll);
                        return true;
                    }
                }

                if (this.furnaceStationVisible) {
                    boolean overFurnaceList = this.isMouseInside((int)mouseX, (int)mouseY, this.getCraftListLeft(), this.getFurnaceRecipeListTop(), this.getCraftListWidth(), this.getFurnaceRecipeListHeight());
                    if (overFurnaceList) {
                        maxScroll = this.getMaxFurnaceScrollRow(this.getFilteredFurnaceRecipes().size());
                        if (maxScroll <= 0) {
                            this.furnaceScrollRow = 0;
                            return false;
                        }

                        this.furnaceScrollRow = this.clamp(this.furnaceScrollRow + direction, 0, maxScroll);
                        return true;
                    }
                }

                if (this.brewingStationVisible) {
                    boolean overBrewingList = this.isMouseInside((int)mouseX, (int)mouseY, this.getCraftListLeft(), this.getBrewingRecipeListTop(), this.getCraftListWidth(), this.getBrewingRecipeListHeight());
                    if (overBrewingList) {
                        maxScroll = this.getMaxBrewingScrollRow(this.getFilteredBrewingOptions().size());
                        if (maxScroll <= 0) {
                            this.brewingScrollRow = 0;
                            return false;
                        }

                        this.brewingScrollRow = this.clamp(this.brewingScrollRow + direction, 0, maxScroll);
                        return true;
                    }
                }

                if (this.merchantTradeVisible) {
                    boolean overMerchantList = this.isMouseInside((int)mouseX, (int)mouseY, this.getCraftListLeft(), this.getMerchantListTop(), this.getCraftListWidth(), this.getMerchantListHeight());
                    if (overMerchantList) {
                        maxScroll = this.getMaxMerchantScrollRow();
                        if (maxScroll <= 0) {
                            this.merchantScrollRow = 0;
                            return false;
                        }

                        this.merchantScrollRow = this.clamp(this.merchantScrollRow + direction, 0, maxScroll);
                        return true;
                    }
                }

                if (this.enchantingStationVisible) {
                    // The enchanting list has a fixed height of 154 instead of coming from a
                    // getter.
                    boolean overEnchantList = this.isMouseInside((int)mouseX, (int)mouseY, this.getCraftListLeft(), this.getEnchantListTop(), this.getCraftListWidth(), 154);
                    if (overEnchantList) {
                        // Seven rows fit. With 10 options, maxScroll is 3; with 7 or fewer it is
                        // 0, and the offset resets.
                        maxScroll = Math.max(0, this.getFilteredEnchantOptions().size() - 7);
                        if (maxScroll <= 0) {
                            this.enchantScrollRow = 0;
                            return false;
                        }

                        this.enchantScrollRow = this.clamp(this.enchantScrollRow + direction, 0, maxScroll);
                        return true;
                    }
                }

                // listHeight is reused for the smithing, anvil and grindstone lists, each with its
                // own fixed height.
                int listHeight;
                if (this.smithingStationVisible) {
                    listHeight = 207;
                    boolean overSmithingList = this.isMouseInside((int)mouseX, (int)mouseY, this.getCraftListLeft(), this.getSmithingListTop(), this.getCraftListWidth(), listHeight);
                    if (overSmithingList) {
                        maxScroll = this.getMaxSmithingScrollRow(this.getFilteredSmithingOptions().size());
                        if (maxScroll <= 0) {
                            this.smithingScrollRow = 0;
                            return false;
                        }

                        this.smithingScrollRow = this.clamp(this.smithingScrollRow + direction, 0, maxScroll);
                        return true;
                    }
                }

                if (this.anvilStationVisible) {
                    listHeight = 247;
                    boolean overAnvilList = this.isMouseInside((int)mouseX, (int)mouseY, this.getCraftListLeft(), this.getAnvilListTop(), this.getCraftListWidth(), listHeight);
                    if (overAnvilList) {
                        maxScroll = this.getMaxAnvilScrollRow(this.getFilteredAnvilOptions().size());
                        if (maxScroll <= 0) {
                            this.anvilScrollRow = 0;
                            return false;
                        }

                        this.anvilScrollRow = this.clamp(this.anvilScrollRow + direction, 0, maxScroll);
                        return true;
                    }
                }

                if (this.grindstoneStationVisible) {
                    listHeight = 214;
                    boolean overGrindstoneList = this.isMouseInside((int)mouseX, (int)mouseY, this.getCraftListLeft(), this.getGrindstoneListTop(), this.getCraftListWidth(), listHeight);
                    if (overGrindstoneList) {
                        maxScroll = this.getMaxGrindstoneScrollRow(this.getFilteredGrindstoneOptions().size());
                        if (maxScroll <= 0) {
                            this.grindstoneScrollRow = 0;
                            return false;
                        }

                        this.grindstoneScrollRow = this.clamp(this.grindstoneScrollRow + direction, 0, maxScroll);
                        return true;
                    }
                }

                if (this.stonecutterStationVisible) {
                    boolean overStonecutterList = this.isMouseInside((int)mouseX, (int)mouseY, this.getCraftListLeft(), this.getStonecutterListTop(), this.getCraftListWidth(), this.getCraftListHeight());
                    if (overStonecutterList) {
                        maxScroll = this.getMaxCraftScrollRow(this.getFilteredStonecutterRecipes().size());
                        // Unlike the other lists, this one always clamps and then reports whether
                        // scrolling was possible. When maxScroll is 0 or less, clamp still gives
                        // 0, so the offset ends at 0 just as a reset would.
                        this.stonecutterScrollRow = this.clamp(this.stonecutterScrollRow + direction, 0, maxScroll);
                        return maxScroll > 0;
                    }
                }

                // The plain craft list is considered only when every station and panel flag is off
                // (loom, cartography and beacon included) and the creative panel is hidden.
                if (!this.externalContainerVisible && !this.beaconStationVisible && !this.furnaceStationVisible && !this.brewingStationVisible && !this.enchantingStationVisible && !this.smithingStationVisible && !this.anvilStationVisible && !this.grindstoneStationVisible && !this.loomStationVisible && !this.cartographyStationVisible && !this.merchantTradeVisible && !this.stonecutterStationVisible && !this.isCreativePanelVisible()) {
                    boolean overCraftList = this.isMouseInside((int)mouseX, (int)mouseY, this.getCraftListLeft(), this.getCraftListTop(), this.getCraftListWidth(), this.getCraftListHeight());
                    if (overCraftList) {
                        maxScroll = this.getMaxCurrentCraftScrollRow(this.getFilteredCraftRecipes().size());
                        if (maxScroll <= 0) {
                            this.craftScrollRow = 0;
                            return false;
                        } else {
                            this.craftScrollRow = this.clamp(this.craftScrollRow + direction, 0, maxScroll);
                            return true;
                        }
                    } else {
                        // The cursor is outside every checked area, so Screen's m_6050_ gets the
                        // event with the already-divided coordinates.
                        return super.m_6050_(mouseX, mouseY, delta);
                    }
                } else {
                    return super.m_6050_(mouseX, mouseY, delta);
                }
            }
        }
    }

    /**
     * The upper bound is applied first, so when maximum is below minimum the result is minimum:
     * clamp(5, 0, -1) gives 0.
     */
    private int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(value, maximum));
    }

    /**
     * Tries each scrollbar track in order. The first one whose metrics are non-null and whose
     * track contains the cursor becomes the drag target, and true is returned. A getter that
     * returns null skips that scrollbar.
     */
    private boolean startScrollbarDrag(int mouseX, int mouseY) {
        ScrollbarMetrics backpackMetrics = this.getBackpackScrollbarMetrics();
        if (backpackMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, backpackMetrics)) {
            this.beginScrollbarDrag(ScrollbarDragTarget.BACKPACK, backpackMetrics, mouseY);
            return true;
        } else {
            if (this.externalContainerVisible) {
                ScrollbarMetrics externalMetrics = this.getExternalScrollbarMetrics();
                if (externalMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, externalMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.EXTERNAL, externalMetrics, mouseY);
                    return true;
                }
            }

            if (this.isCreativePanelVisible()) {
                ScrollbarMetrics creativeMetrics = this.getCreativeScrollbarMetrics();
                if (creativeMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, creativeMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.CREATIVE, creativeMetrics, mouseY);
                    return true;
                }
            }

            if (!this.externalContainerVisible && this.furnaceStationVisible) {
                ScrollbarMetrics furnaceMetrics = this.getFurnaceScrollbarMetrics();
                if (furnaceMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, furnaceMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.FURNACE, furnaceMetrics, mouseY);
                    return true;
                }
            }

            if (!this.externalContainerVisible && this.brewingStationVisible) {
                ScrollbarMetrics brewingMetrics = this.getBrewingScrollbarMetrics();
                if (brewingMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, brewingMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.BREWING, brewingMetrics, mouseY);
                    return true;
                }
            }

            if (!this.externalContainerVisible && this.enchantingStationVisible) {
                ScrollbarMetrics enchantMetrics = this.getEnchantScrollbarMetrics();
                if (enchantMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, enchantMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.ENCHANT, enchantMetrics, mouseY);
                    return true;
                }
            }

            if (!this.externalContainerVisible && this.smithingStationVisible) {
                ScrollbarMetrics smithingMetrics = this.getSmithingScrollbarMetrics();
                if (smithingMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, smithingMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.SMITHING, smithingMetrics, mouseY);
                    return true;
                }
            }

            if (!this.externalContainerVisible && this.anvilStationVisible) {
                ScrollbarMetrics anvilMetrics = this.getAnvilScrollbarMetrics();
                if (anvilMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, anvilMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.ANVIL, anvilMetrics, mouseY);
                    return true;
                }
            }

            if (!this.externalContainerVisible && this.merchantTradeVisible) {
                ScrollbarMetrics merchantMetrics = this.getMerchantScrollbarMetrics();
                if (merchantMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, merchantMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.MERCHANT, merchantMetrics, mouseY);
                    return true;
                }
            }

            if (!this.externalContainerVisible && this.stonecutterStationVisible) {
                ScrollbarMetrics stonecutterMetrics = this.getStonecutterScrollbarMetrics();
                if (stonecutterMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, stonecutterMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.STONECUTTER, stonecutterMetrics, mouseY);
                    return true;
                }
            }

            // The craft scrollbar is eligible only when no station or panel flag is on and the
            // creative panel is hidden.
            if (!this.externalContainerVisible && !this.furnaceStationVisible && !this.brewingStationVisible && !this.enchantingStationVisible && !this.smithingStationVisible && !this.anvilStationVisible && !this.grindstoneStationVisible && !this.loomStationVisible && !this.cartographyStationVisible && !this.stonecutterStationVisible && !this.isCreativePanelVisible()) {
                ScrollbarMetrics craftMetrics = this.getCraftScrollbarMetrics();
                if (craftMetrics != null && this.isMouseInsideScrollbarTrack(mouseX, mouseY, craftMetrics)) {
                    this.beginScrollbarDrag(ScrollbarDragTarget.CRAFT, craftMetrics, mouseY);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    private void beginScrollbarDrag(ScrollbarDragTarget target, ScrollbarMetrics metrics, int mouseY) {
        // The target has to be set before the updateScrollbarDrag call below, because that method
        // looks up metrics through this field; with NONE it would do nothing.
        this.scrollbarDragTarget = target;
        // The thumb test includes both ends. With thumbY 40 and a click at 52, the offset is 12,
        // so the thumb stays under the cursor while it moves.
        if (mouseY >= metrics.thumbY && mouseY <= metrics.thumbY + metrics.thumbHeight) {
            this.scrollbarDragOffsetY = mouseY - metrics.thumbY;
        } else {
            // Clicked on the track outside the thumb: center the thumb on the cursor and jump there
            this.scrollbarDragOffsetY = metrics.thumbHeight / 2;
            // With thumbHeight 20, the offset is 10, which puts the thumb top at mouseY-10 and
            // scrolls to match immediately.
            this.updateScrollbarDrag(mouseY);
        }

    }

    /**
     * Maps the thumb top linearly onto rows. Example: track at 100 with height 120, thumb height
     * 30, maxScroll 9, so travel is 90. mouseY 160 with offset 15 gives thumbY 145, then 45*9/90 =
     * 4.5, which Math.round makes row 5.
     */
    private boolean updateScrollbarDrag(int mouseY) {
        ScrollbarMetrics metrics = this.getActiveScrollbarMetrics();
        if (metrics != null && this.scrollbarDragTarget != ScrollbarDragTarget.NONE) {
            int thumbTravel = metrics.trackHeight - metrics.thumbHeight;
            // The thumb fills the track, so there is nothing to scroll: the row is forced to 0 and
            // the drag still reports that it was handled.
            if (thumbTravel <= 0) {
                this.setActiveScrollRow(0);
                return true;
            } else {
                // Clamping the thumb to the track means dragging above or below it pins the row at
                // 0 or maxScroll.
                int thumbY = this.clamp(mouseY - this.scrollbarDragOffsetY, metrics.trackY, metrics.trackY + thumbTravel);
                int scrollRow = Math.round((float)(thumbY - metrics.trackY) * metrics.maxScroll / thumbTravel);
                // The second clamp keeps any rounding result within 0..maxScroll.
                this.setActiveScrollRow(this.clamp(scrollRow, 0, metrics.maxScroll));
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Fetches the metrics again on each call from the current target, so they match the list's
     * size at that moment. NONE yields null.
     */
    private ScrollbarMetrics getActiveScrollbarMetrics() {
        ScrollbarMetrics activeMetrics;
        switch (this.scrollbarDragTarget) {
            case NONE:
                activeMetrics = null;
                break;
            case BACKPACK:
                activeMetrics = this.getBackpackScrollbarMetrics();
                break;
            case EXTERNAL:
                activeMetrics = this.getExternalScrollbarMetrics();
                break;
            case CREATIVE:
                activeMetrics = this.getCreativeScrollbarMetrics();
                break;
            case CRAFT:
                activeMetrics = this.getCraftScrollbarMetrics();
                break;
            case FURNACE:
                activeMetrics = this.getFurnaceScrollbarMetrics();
                break;
            case BREWING:
                activeMetrics = this.getBrewingScrollbarMetrics();
                break;
            case ENCHANT:
                activeMetrics = this.getEnchantScrollbarMetrics();
                break;
            case SMITHING:
                activeMetrics = this.getSmithingScrollbarMetrics();
                break;
            case ANVIL:
                activeMetrics = this.getAnvilScrollbarMetrics();
                break;
            case STONECUTTER:
                activeMetrics = this.getStonecutterScrollbarMetrics();
                break;
            case MERCHANT:
                activeMetrics = this.getMerchantScrollbarMetrics();
                break;
            default:
                // Every declared constant has a case, so this branch runs only if the enum has a
                // constant that is not listed here.
                throw new IncompatibleClassChangeError();
        }

        return activeMetrics;
    }

    /**
     * NONE plus one constant for each draggable scrollbar. Each non-NONE constant maps to exactly
     * one metrics getter in getActiveScrollbarMetrics.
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
     * Geometry of one scrollbar. updateScrollbarDrag uses trackY, trackHeight, thumbHeight and
     * maxScroll; beginScrollbarDrag uses thumbY and thumbHeight to tell a grab on the thumb from a
     * click on the bare track.
     */
    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY, int thumbHeight, int maxScroll) {
    }
}
