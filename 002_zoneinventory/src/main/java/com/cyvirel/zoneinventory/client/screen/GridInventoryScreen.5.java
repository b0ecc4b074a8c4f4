package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.client.ClientKeyMappings;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.inventory.EquipmentInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotDefinition;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.InventoryMenu;

public final class GridInventoryScreen extends Screen {

    private static final int SLOT_SIZE = 18;
    private static final int EQUIPMENT_SLOT_SIZE = 10;
    private static final int GRID_COLUMNS = 14;
    private static final int VISIBLE_GRID_ROWS = 10;
    /**
     * With 14 columns of 18 pixels the grid is 252 wide; with 10 visible rows it is 180 tall.
     */
    private static final int GRID_WIDTH = GRID_COLUMNS * SLOT_SIZE;
    private static final int GRID_HEIGHT = VISIBLE_GRID_ROWS * SLOT_SIZE;
    private static final int QUICK_SLOT_SIZE = 28;
    private static final int QUICK_SLOT_GAP = 5;
    private static final int PANEL_PADDING = 12;

    private final EquipmentInventory equipmentInventory;
    private final GridInventory backpackInventory;
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private List<CuriosSlotWidget> curiosSlotWidgets = List.of();
    private CuriosSlotSnapshot draggedCuriosSlot;
    private int backpackScrollRow;
    /**
     * The mode is copied from a static field, so a newly opened screen starts in the same panel
     * mode as the field holds.
     */
    private boolean creativePanelMode = rememberedCreativePanelMode;

    private UUID draggedItemId;
    private boolean draggedFromExternal;
    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * -1 means no quick slot is being dragged; drag checks test for a value below zero.
     */
    private int draggedQuickSlotIndex = -1;

    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
    }

    private void drawCuriosSlot(GuiGraphics guiGraphics, CuriosSlotWidget widget, int mouseX, int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, widget.x(), widget.y(), 24, 24);
        GridItemEntry hoveredBackpackItem = getBackpackItemAt(mouseX, mouseY);
        // A slot is highlighted as a target only when a backpack item is under the mouse and the
        // Curios bridge accepts that stack for this slot type and index. A missing client or
        // player means no highlight.
        boolean compatibleTarget = hoveredBackpackItem != null
                && f_96541_ != null
                && f_96541_.f_91074_ != null
                && CuriosEquipmentBridge.canEquipInSlot(
                        f_96541_.f_91074_,
                        widget.slot().slotType(),
                        widget.slot().slotIndex(),
                        hoveredBackpackItem.getStack());
        int fallbackFillColor = compatibleTarget
                ? (widget.slot().stack().m_41619_() ? -14071247 : -11910359)
                : hovered ? -13354187 : -14078678;
        int fallbackBorderColor = compatibleTarget
                ? (widget.slot().stack().m_41619_() ? -8792694 : -2701713)
                : hovered ? -2037791 : -8945799;
        guiGraphics.m_280509_(widget.x(), widget.y(), widget.x() + 24, widget.y() + 24, fallbackFillColor);
        drawBorder(guiGraphics, widget.x(), widget.y(), 24, 24, fallbackBorderColor);
        if (!widget.slot().stack().m_41619_()) {
            guiGraphics.m_280480_(widget.slot().stack(), widget.x() + 4, widget.y() + 4);
        } else {
            drawCuriosProvidedSlotIcon(guiGraphics, widget);
        }

        // A tooltip is shown only when no menu is open and nothing is being dragged. It shows the
        // item's tooltip when the slot holds an item, otherwise the slot's display name.
        if (hovered && !isContextMenuOpen() && draggedItemId == null && draggedCuriosSlot == null) {
            if (!widget.slot().stack().m_41619_()) {
                guiGraphics.m_280153_(f_96547_, widget.slot().stack(), mouseX, mouseY);
                return;
            }
            // The name is already resolved to text, so it goes in a literal component rather than
            // a translatable one.
            guiGraphics.m_280557_(f_96547_, Component.m_237113_(getCuriosSlotDisplayName(widget.slot().slotType())), mouseX, mouseY);
            return;
        }
    }

    private void drawCuriosProvidedSlotIcon(GuiGraphics guiGraphics, CuriosSlotWidget widget) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }
        CuriosEquipmentBridge.getSlotIcon(f_96541_.f_91074_, widget.slot().slotType())
                .ifPresent(icon -> {
                    TextureAtlasSprite sprite = f_96541_.m_91258_(InventoryMenu.f_39692_).apply(icon);
                    guiGraphics.m_280159_(widget.x() + 4, widget.y() + 4, 0, 16, 16, sprite);
                });
    }

    /**
     * Uses the translation for "curios.identifier.<type>" when one exists, otherwise falls back to
     * a humanised form of the raw identifier.
     */
    private String getCuriosSlotDisplayName(String slotType) {
        String key = "curios.identifier." + slotType;
        if (I18n.m_118936_(key)) {
            return I18n.m_118938_(key);
        }
        return humanizeIdentifier(slotType);
    }

    private CuriosSlotWidget getCuriosSlotAt(int mouseX, int mouseY) {
        // Curios slots are hit-tested only in the Curios view, so stale widgets never catch clicks
        // in other modes. The first widget that contains the point wins.
        if (viewMode != InventoryViewMode.CURIOS) {
            return null;
        }
        for (CuriosSlotWidget widget : curiosSlotWidgets) {
            if (isMouseInside(mouseX, mouseY, widget.x(), widget.y(), 24, 24)) {
                return widget;
            }
        }
        return null;
    }

    private void drawPanelModeToggle(GuiGraphics guiGraphics, int panelLeft, int panelTop, int mouseX, int mouseY) {
        if (!isCreativePlayer()) {
            return;
        }

        int toggleWidth = 58;
        int toggleHeight = 16;
        int toggleLeft = getPanelModeToggleLeft(panelLeft);
        int toggleTop = getPanelModeToggleTop(panelTop);
        boolean hovered = isMouseInside(mouseX, mouseY, toggleLeft, toggleTop, toggleWidth, toggleHeight);

        boolean toggleAvailable = isPanelModeToggleAvailable();
        int fillColor = toggleAvailable && hovered ? -12959173 : toggleAvailable ? -14078678 : -14670816;
        int borderColor = toggleAvailable ? -2037791 : -8945799;
        guiGraphics.m_280509_(toggleLeft, toggleTop, toggleLeft + toggleWidth, toggleTop + toggleHeight, fillColor);
        drawBorder(guiGraphics, toggleLeft, toggleTop, toggleWidth, toggleHeight, borderColor);

        String label = creativePanelMode ? tr("screen.zoneinventory.creative") : tr("screen.zoneinventory.craft");
        float labelScale = 0.62F;
        // The label is centred using its scaled width, not its full font width.
        int labelX = toggleLeft + (toggleWidth - Math.round(f_96547_.m_92895_(label) * labelScale)) / 2;
        drawScaledString(guiGraphics, label, labelX, toggleTop + 5, toggleAvailable ? -1906717 : -6380129, labelScale);
    }

    private void drawEquipmentExperienceBar(GuiGraphics guiGraphics, int left, int top) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }

        String levelText = tr("screen.zoneinventory.level_short", f_96541_.f_91074_.f_36078_);
        guiGraphics.m_280056_(f_96547_, levelText, left, top, -6380129, false);

        int barWidth = 74;
        int barHeight = 6;
        int barLeft = left + f_96547_.m_92895_(levelText) + 8;
        int barTop = top + 2;
        // Progress is clamped to the range 0 to 1 so the fill never leaves the 74-pixel bar; a
        // progress of 0.5 fills 37 pixels.
        float progress = Math.max(0.0F, Math.min(1.0F, f_96541_.f_91074_.f_36080_));
        int fillWidth = Math.round(barWidth * progress);

        guiGraphics.m_280509_(barLeft, barTop, barLeft + barWidth, barTop + barHeight, -14078678);
        // When the progress rounds to zero pixels, no fill is drawn.
        if (fillWidth > 0) {
            guiGraphics.m_280509_(barLeft, barTop, barLeft + fillWidth, barTop + barHeight, -11746982);
        }
        drawBorder(guiGraphics, barLeft, barTop, barWidth, barHeight, -8945799);
    }

    private void drawEquipmentSlots(GuiGraphics guiGraphics, int gridLeft, int gridTop, int mouseX, int mouseY) {
        for (EquipmentSlotDefinition slot : equipmentInventory.getSlotDefinitions()) {
            // Slot definitions are in 10-pixel cells, so a definition at x = 3 starts 30 pixels
            // from gridLeft.
            int slotX = gridLeft + slot.x() * EQUIPMENT_SLOT_SIZE;
            int slotY = gridTop + slot.y() * EQUIPMENT_SLOT_SIZE;
            int slotWidth = slot.width() * EQUIPMENT_SLOT_SIZE;
            int slotHeight = slot.height() * EQUIPMENT_SLOT_SIZE;
            drawEquipmentSlot(guiGraphics, slotX, slotY, slotWidth, slotHeight, slot.type(), slot.label(), mouseX, mouseY);
        }
    }

    private void drawPlayerModel(GuiGraphics guiGraphics, int bodyLeft, int bodyTop, int bodyWidth, int bodyHeight, int mouseX, int mouseY) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }

        int centerX = bodyLeft + bodyWidth / 2;
        int bottomY = bodyTop + bodyHeight - 8;
        int scale = 43;
        float lookX = centerX - mouseX;
        // The model looks toward the mouse relative to a point 52 pixels above its feet, roughly
        // at head height.
        float lookY = bottomY - 52 - mouseY;

        InventoryScreen.m_274545_(guiGraphics, centerX, bottomY, scale, lookX, lookY, f_96541_.f_91074_);
    }

    private void drawBackpackPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.backpack"), left + PANEL_PADDING, top + 10, -1906717, false);
        float carriedWeight = PlayerInventory.getTotalCarriedWeight();
        float maxWeight = PlayerInventory.getMaxCarryWeight();
        String weightText = tr(
                "screen.zoneinventory.weight",
                formatWeightValue(carriedWeight),
                formatWeightValue(maxWeight));
        guiGraphics.m_280056_(f_96547_, weightText, left + panelWidth - PANEL_PADDING - f_96547_.m_92895_(weightText), top + 10, getWeightTextColor(carriedWeight, maxWeight), false);

        int gridLeft = left + PANEL_PADDING;
        int gridTop = top + 28;
        drawGrid(guiGraphics, gridLeft, gridTop, mouseX, mouseY);
        drawBackpackScrollbar(guiGraphics, gridLeft, gridTop);

        // The 16-pixel gap below the 180-pixel grid leaves room for the quick-access title drawn
        // 12 pixels above the slots.
        int quickSlotsTop = gridTop + GRID_HEIGHT + 16;
        drawQuickSlots(guiGraphics, left, panelWidth, quickSlotsTop, mouseX, mouseY);
        // The trash slot is drawn only for creative players.
        if (isCreativePlayer()) {
            drawTrashSlot(guiGraphics, mouseX, mouseY);
        }
    }

    private void drawTrashSlot(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int slotSize = QUICK_SLOT_SIZE;
        int slotLeft = getTrashSlotLeft();
        int slotTop = getQuickSlotsTop();
        boolean hovered = isMouseInsideTrashSlot(mouseX, mouseY);
        // Only drags that started inside this screen are highlighted as droppable; drags flagged
        // draggedFromExternal are not.
        boolean acceptingItem = hovered && draggedItemId != null && !draggedFromExternal;

        int fillColor = acceptingItem ? -11128013 : hovered ? -12306377 : -14078678;
        int borderColor = acceptingItem ? -2065798 : hovered ? -3564908 : -8945799;
        guiGraphics.m_280509_(slotLeft, slotTop, slotLeft + slotSize, slotTop + slotSize, fillColor);
        drawBorder(guiGraphics, slotLeft, slotTop, slotSize, slotSize, borderColor);

        // Trash can icon: lid, handle and body outline
        int iconColor = acceptingItem ? -24422 : -6380129;
        int iconLeft = slotLeft + 8;
        int iconTop = slotTop + 7;
        guiGraphics.m_280509_(iconLeft - 1, iconTop, iconLeft + 13, iconTop + 2, iconColor);
        guiGraphics.m_280509_(iconLeft + 3, iconTop - 3, iconLeft + 9, iconTop, iconColor);
        drawBorder(guiGraphics, iconLeft + 1, iconTop + 4, 10, 12, iconColor);

        if (hovered && !isContextMenuOpen() && draggedItemId == null) {
            guiGraphics.m_280557_(f_96547_, Component.m_237115_("screen.zoneinventory.trash"), mouseX, mouseY);
        }
    }

    private void drawBackpackScrollbar(GuiGraphics guiGraphics, int gridLeft, int gridTop) {
        drawContainerScrollbar(guiGraphics, backpackInventory, backpackScrollRow, gridLeft, gridTop);
    }

    private void drawContainerScrollbar(GuiGraphics guiGraphics, GridInventory inventory, int scrollRow, int gridLeft, int gridTop) {
        int contentRows = getContentRows(inventory);
        int maxScrollRow = getMaxScrollRow(inventory);
        // Nothing scrolls, so no bar is drawn. This return also keeps the later division by
        // maxScrollRow from ever seeing zero.
        if (maxScrollRow <= 0) {
            return;
        }

        int trackLeft = gridLeft + GRID_WIDTH + 3;
        int trackTop = gridTop;
        int trackWidth = 4;
        int trackHeight = GRID_HEIGHT;
        guiGraphics.m_280509_(trackLeft, trackTop, trackLeft + trackWidth, trackTop + trackHeight, -14407900);

        int thumbHeight = Math.max(12, trackHeight * VISIBLE_GRID_ROWS / contentRows);
        int thumbTravel = trackHeight - thumbHeight;
        // The multiply comes before the divide so integer division keeps precision. With 20
        // content rows and a maxScrollRow of 10, the thumb is max(12, 180 * 10 / 20) = 90 tall and
        // travels 90; at scroll row 5 its top sits 45 below the track top.
        int thumbTop = trackTop + thumbTravel * scrollRow / maxScrollRow;
        guiGraphics.m_280509_(trackLeft, thumbTop, trackLeft + trackWidth, thumbTop + thumbHeight, -8945799);
    }

    private void drawEquipmentSlot(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int slotWidth,
            int slotHeight,
            EquipmentSlotType slotType,
            String label,
            int mouseX,
            int mouseY
    ) {
        boolean hovered = isMouseInside(mouseX, mouseY, x, y, slotWidth, slotHeight);
        int fillColor = hovered ? -13157064 : -14078678;
        int borderColor = hovered ? -5129805 : -8945799;
        guiGraphics.m_280509_(x, y, x + slotWidth, y + slotHeight, fillColor);
        drawBorder(guiGraphics, x, y, slotWidth, slotHeight, borderColor);

        String labelText = tr(label);
        int labelWidth = f_96547_.m_92895_(labelText);
        // The label is drawn only if it fits with two pixels to spare on each side; otherwise it
        // is skipped rather than clipped.
        if (labelWidth <= slotWidth - 4) {
            guiGraphics.m_280056_(f_96547_, labelText, x + (slotWidth - labelWidth) / 2, y + slotHeight - 11, -6445409, false);
        }

        PlayerInventory.getEquipmentStack(slotType).ifPresent(stack -> {
            int itemX = x + (slotWidth - 16) / 2;
            // The item sits four pixels above centre but never closer than 2 to the top. A 40-tall
            // slot gives y + 8, while a 10-tall slot would give a negative offset and is clamped
            // to y + 2.
            int itemY = y + Math.max(2, (slotHeight - 16) / 2 - 4);
            drawItemWithDurability(guiGraphics, stack, itemX, itemY);
            // Only the offhand slot shows a stack count.
            if (slotType == EquipmentSlotType.OFFHAND) {
                drawQuantityOverlay(guiGraphics, stack.m_41613_(), itemX, itemY, 16, 16);
            }
            if (hovered && !isContextMenuOpen() && draggedItemId == null) {
                guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
            }
        });
    }

    private void drawGrid(GuiGraphics guiGraphics, int gridLeft, int gridTop, int mouseX, int mouseY) {
        drawScrollableGrid(guiGraphics, backpackInventory, backpackScrollRow, gridLeft, gridTop, mouseX, mouseY);
    }

    private void drawScrollableGrid(GuiGraphics guiGraphics, GridInventory inventory, int scrollRow, int gridLeft, int gridTop, int mouseX, int mouseY) {
        // The clip is opened before the cells and items are drawn and closed only after
        // drawGridItems. That way items that reach past the ten visible rows are cut off at the
        // grid edge.
        enableInterfaceScissor(guiGraphics, gridLeft, gridTop, gridLeft + GRID_WIDTH, gridTop + GRID_HEIGHT);
        for (int visibleRow = 0; visibleRow < VISIBLE_GRID_ROWS; visibleRow++) {
            int row = scrollRow + visibleRow;
            for (int column = 0; column < GRID_COLUMNS; column++) {
                int slotX = gridLeft + column * SLOT_SIZE;
                int slotY = gridTop + visibleRow * SLOT_SIZE;
                boolean hovered = isMouseInside(mouseX, mouseY, slotX, slotY, SLOT_SIZE, SLOT_SIZE);
                int fillColor = hovered ? -12959685 : -13881299;
                int borderColor = hovered ? -7761525 : -11182761;
                // The fill is inset by one pixel on every side so it does not cover the border
                // drawn next.
                guiGraphics.m_280509_(slotX + 1, slotY + 1, slotX + SLOT_SIZE - 1, slotY + SLOT_SIZE - 1, fillColor);
                drawBorder(guiGraphics, slotX, slotY, SLOT_SIZE, SLOT_SIZE, borderColor);
            }
        }

        drawGridItems(guiGraphics, inventory, scrollRow, gridLeft, gridTop, mouseX, mouseY);
        guiGraphics.m_280618_();
    }

    private void drawPanel(GuiGraphics guiGraphics, int x, int y, int panelWidth, int panelHeight) {
        guiGraphics.m_280509_(x, y, x + panelWidth, y + panelHeight, -300476137);
        drawBorder(guiGraphics, x, y, panelWidth, panelHeight, -8024697);
    }

    /**
     * Draws four one-pixel strips inside the given rectangle, with the corners drawn twice.
     */
    private void drawBorder(GuiGraphics guiGraphics, int x, int y, int borderWidth, int borderHeight, int color) {
        guiGraphics.m_280509_(x, y, x + borderWidth, y + 1, color);
        guiGraphics.m_280509_(x, y + borderHeight - 1, x + borderWidth, y + borderHeight, color);
        guiGraphics.m_280509_(x, y, x + 1, y + borderHeight, color);
        guiGraphics.m_280509_(x + borderWidth - 1, y, x + borderWidth, y + borderHeight, color);
    }

    /**
     * The right and bottom edges are exclusive, so neighbouring 18-pixel cells never both report a
     * hover.
     */
    private boolean isMouseInside(int mouseX, int mouseY, int x, int y, int areaWidth, int areaHeight) {
        return mouseX >= x && mouseX < x + areaWidth && mouseY >= y && mouseY < y + areaHeight;
    }

    private void drawCheckboxMark(GuiGraphics guiGraphics, int left, int top, int color) {
        guiGraphics.m_280509_(left + 2, top + 5, left + 4, top + 7, color);
        guiGraphics.m_280509_(left + 4, top + 6, left + 6, top + 8, color);
        guiGraphics.m_280509_(left + 5, top + 5, left + 7, top + 7, color);
        guiGraphics.m_280509_(left + 6, top + 3, left + 8, top + 6, color);
    }

    private void drawQuickSlots(GuiGraphics guiGraphics, int panelLeft, int panelWidth, int top, int mouseX, int mouseY) {
        String title = tr("screen.zoneinventory.quick_access");
        guiGraphics.m_280056_(f_96547_, title, panelLeft + PANEL_PADDING, top - 12, -1906717, false);

        // Four slots and three gaps make 4 * 28 + 3 * 5 = 127 pixels, which is centred in the
        // panel.
        int totalWidth = 4 * QUICK_SLOT_SIZE + 3 * QUICK_SLOT_GAP;
        int left = panelLeft + (panelWidth - totalWidth) / 2;
        for (int index = 0; index < 4; index++) {
            int slotLeft = left + index * (QUICK_SLOT_SIZE + QUICK_SLOT_GAP);
            boolean hovered = isMouseInside(mouseX, mouseY, slotLeft, top, QUICK_SLOT_SIZE, QUICK_SLOT_SIZE);
            int fillColor = hovered ? -13157064 : -14078678;
            int borderColor = hovered ? -5129805 : -8945799;
            guiGraphics.m_280509_(slotLeft, top, slotLeft + QUICK_SLOT_SIZE, top + QUICK_SLOT_SIZE, fillColor);
            drawBorder(guiGraphics, slotLeft, top, QUICK_SLOT_SIZE, QUICK_SLOT_SIZE, borderColor);
            String slotNumber = Integer.toString(index + 1);
            guiGraphics.m_280056_(f_96547_, slotNumber, slotLeft + 3, top + 3, -6380129, false);

            PlayerInventory.getQuickSlotItem(index).ifPresent(entry -> {
                drawItemWithDurability(guiGraphics, entry.getStack(), slotLeft + 6, top + 7);
                if (entry.getQuantity() > 1) {
                    String countText = Integer.toString(entry.getQuantity());
                    // The z of 250 lifts the count in front of the item drawn just above. The pop
                    // keeps that offset from leaking into later slots.
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 250.0F);
                    guiGraphics.m_280056_(f_96547_, countText, slotLeft + QUICK_SLOT_SIZE - f_96547_.m_92895_(countText) - 2, top + QUICK_SLOT_SIZE - 18, -1906717, true);
                    guiGraphics.m_280168_().m_85849_();
                }
                // The tooltip is hidden while any kind of drag is in progress and while a context
                // menu is open.
                if (hovered && !isContextMenuOpen()
                        && draggedItemId == null
                        && draggedEquipmentSlot == null
                        && draggedQuickSlotIndex < 0) {
                    guiGraphics.m_280153_(f_96547_, createTooltipStack(entry), mouseX, mouseY);
                }
            });
            String keyLabel = getQuickSlotKeyLabel(index);
            drawCenteredQuickSlotKeyLabel(guiGraphics, keyLabel, slotLeft, top + QUICK_SLOT_SIZE + 2);
        }
    }

    private String getQuickSlotKeyLabel(int slotIndex) {
        // Slots 1 and 3 show the hold label. Slot 0 shows the key bound to QUICK_USE_C and slot 2
        // the key bound to QUICK_USE_V.
        if (slotIndex == 1 || slotIndex == 3) {
            return tr("screen.zoneinventory.quick_hold");
        }
        return ClientKeyMappings.getDisplayKeyLabel(slotIndex < 2 ? ClientKeyMappings.QUICK_USE_C : ClientKeyMappings.QUICK_USE_V);
    }

    private void drawCenteredQuickSlotKeyLabel(GuiGraphics guiGraphics, String text, int slotLeft, int textTop) {
        int slotTextWidth = 34;
        // The scale fits the text into about 34 pixels, capped at 0.82 and floored at 0.5. For a
        // width of 68 the scale is 0.5; for 20 the raw 1.7 is capped to 0.82; for 100 the floor of
        // 0.5 lets the text run wider than 34. Math.max(1, ...) avoids dividing by zero on empty
        // text.
        float scale = Math.min(0.82F, slotTextWidth / (float) Math.max(1, f_96547_.m_92895_(text)));
        scale = Math.max(0.50F, scale);
        float drawWidth = f_96547_.m_92895_(text) * scale;
        float drawLeft = slotLeft + (QUICK_SLOT_SIZE - drawWidth) / 2.0F;

        // The pose is pushed and popped so the translate and scale apply only to this label. The z
        // of 200 keeps the label in front of the slot fill.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(drawLeft, textTop, 200.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(f_96547_, text, 0, 0, -6445409, false);
        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        float interfaceScale = getInterfaceScale();
        int originalWidth = f_96543_;
        int originalHeight = f_96544_;
        applyScaledInterfaceDimensions(interfaceScale, originalWidth, originalHeight);
        try {
            return mouseScrolledInterface(mouseX / interfaceScale, mouseY / interfaceScale, delta);
        } finally {
            f_96543_ = originalWidth;
            f_96544_ = originalHeight;
        }
    }
}
