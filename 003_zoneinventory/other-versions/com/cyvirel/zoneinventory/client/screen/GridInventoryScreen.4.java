/*
 * Draws the panels of a custom inventory screen: an equipment panel with a level bar, slot layout
 * and player model; a curios panel whose slot widgets are placed around the model from per-anchor
 * templates; and a backpack panel with a scrollable 14 by 10 cell grid, a weight readout, a
 * scrollbar, quick slots and, for creative players, a trash slot. The curios panel rebuilds
 * curiosSlotWidgets on every draw, and getCuriosSlotAt hit-tests against the list from the most
 * recent build. The drag fields draggedItemId, draggedCuriosSlot and draggedFromExternal are read
 * while drawing to switch slot highlighting and to hide tooltips during a drag.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchorLayout;
import com.cyvirel.zoneinventory.client.curios.CuriosSlotLayout;
import com.cyvirel.zoneinventory.client.curios.LayoutDirection;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.inventory.EquipmentInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotDefinition;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public final class GridInventoryScreen extends Screen {
    private final EquipmentInventory equipmentInventory;
    private final GridInventory backpackInventory;
    /**
     * getCuriosSlotAt returns null unless this is CURIOS, so curios hit-testing is off in every
     * other mode.
     */
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    /**
     * Starts empty and is replaced by an immutable list on each rebuild; it is empty whenever
     * there is no client or player.
     */
    private List<CuriosSlotWidget> curiosSlotWidgets = List.of();
    /**
     * While non-null, hover tooltips on curios slots are not drawn.
     */
    private CuriosSlotSnapshot draggedCuriosSlot;
    /**
     * First backpack row shown at the top of the grid, shared by the grid and scrollbar draws.
     */
    private int backpackScrollRow;
    /**
     * Seeded from the class-level remembered value, so a new screen opens in the same
     * creative/craft mode as the last one.
     */
    private boolean creativePanelMode = GridInventoryScreen.rememberedCreativePanelMode;
    /**
     * Non-null while an item drag is in progress; it hides tooltips on equipment, curios and trash
     * slots.
     */
    private UUID draggedItemId;
    /**
     * The trash slot shows its accepting colours only when this is false.
     */
    private boolean draggedFromExternal;

    /**
     * Paints a 190x235 panel, then title, level bar, creative toggle, equipment slots, and last
     * the model backdrop and model so they sit on top.
     */
    private void drawEquipmentPanel(GuiGraphics graphics, int left, int top, int mouseX, int mouseY) {
        drawPanel(graphics, left, top, 190, 235);
        graphics.m_280056_(
                this.f_96547_,
                tr("screen.zoneinventory.equipment"),
                left + 10,
                top + 10,
                0xFFE2E7E3,
                false
        );
        drawEquipmentExperienceBar(graphics, left + 10, top + 24);
        drawPanelModeToggle(graphics, left, top, mouseX, mouseY);
        int gridLeft = left + 10;
        int gridTop = top + 38;
        drawEquipmentSlots(graphics, gridLeft, gridTop, mouseX, mouseY);
        // The backdrop starts 6 px lower and is 6 px shorter than the model box, so it covers
        // top+78 to top+190 while the model box runs top+72 to top+190; both share the same bottom
        // edge.
        int modelLeft = left + 68;
        int modelTop = top + 72 + 6;
        int modelWidth = 54;
        int modelHeight = 118 - 6;
        graphics.m_280509_(modelLeft, modelTop, modelLeft + modelWidth, modelTop + modelHeight, 0xFF222522);
        drawBorder(graphics, modelLeft, modelTop, modelWidth, modelHeight, 0xFF454A46);
        // The model gets the full 54x118 box; drawPlayerModel places its feet 8 px above that
        // box's bottom.
        drawPlayerModel(
                graphics,
                left + 68,
                top + 72,
                54,
                118,
                mouseX,
                mouseY
        );
    }

    private void drawCuriosPanel(GuiGraphics graphics, int left, int top, int mouseX, int mouseY) {
        int panelWidth = 280;
        int panelHeight = 260;
        drawPanel(graphics, left, top, panelWidth, panelHeight);
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.curios"),
                left + 10, top + 10, 0xFFE2E7E3, false);
        // The model is centred at half the 280 px panel width; its 64x112 box is centred on
        // (left+140, top+132), giving a box corner at (left+108, top+76).
        int modelCenterX = left + 140;
        int modelCenterY = top + 132;
        int modelLeft = modelCenterX - 32;
        int modelTop = modelCenterY - 112 / 2;
        graphics.m_280509_(modelLeft, modelTop, modelLeft + 64, modelTop + 112, 0xFF222522);
        drawBorder(graphics, modelLeft, modelTop, 64, 112, 0xFF454A46);
        drawPlayerModel(graphics, modelLeft, modelTop, 64, 112, mouseX, mouseY);
        // Widgets are rebuilt on each draw from the current visible slots and this draw's model
        // centre, so their positions follow the panel origin.
        rebuildCuriosSlotWidgets(modelCenterX, modelCenterY);
        for (CuriosSlotWidget widget : this.curiosSlotWidgets) {
            drawCuriosSlot(graphics, widget, mouseX, mouseY);
        }
        // The message is centred horizontally and placed 18 px above the panel bottom.
        if (this.curiosSlotWidgets.isEmpty()) {
            String text = tr("screen.zoneinventory.curios_no_slots");
            graphics.m_280056_(this.f_96547_, text, left + (panelWidth - this.f_96547_.m_92895_(text)) / 2,
                    top + panelHeight - 18, 0xFF9EA59F, false);
        }
    }

    /**
     * Groups visible slots by display anchor in an EnumMap, so anchors are laid out in enum
     * declaration order and, within one anchor, in the order getVisibleSlots returns them. Each
     * widget's corner is model centre plus template offset plus per-index offset minus 12, half
     * the 24 px widget, so offsets address the widget centre. Example: centre x 140, template
     * offsetX -40, single slot offset 0 gives x = 140 - 40 + 0 - 12 = 88.
     */
    private void rebuildCuriosSlotWidgets(int modelCenterX, int modelCenterY) {
        // Without a client or player the list is cleared, so nothing is drawn or hit-tested.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            this.curiosSlotWidgets = List.of();
            return;
        }
        Map<CuriosAnchor, List<CuriosSlotSnapshot>> grouped = new EnumMap<>(CuriosAnchor.class);
        for (CuriosSlotSnapshot slot : CuriosEquipmentBridge.getVisibleSlots(this.f_96541_.f_91074_)) {
            CuriosAnchor displayAnchor = resolveCuriosDisplayAnchor(slot);
            grouped.computeIfAbsent(displayAnchor, ignored -> new ArrayList<>()).add(slot);
        }
        List<CuriosSlotWidget> widgets = new ArrayList<>();
        for (Map.Entry<CuriosAnchor, List<CuriosSlotSnapshot>> entry : grouped.entrySet()) {
            CuriosAnchorLayout template = CuriosSlotLayout.getLayout(entry.getKey());
            List<CuriosSlotSnapshot> slots = entry.getValue();
            for (int index = 0; index < slots.size(); index++) {
                int[] offset = getCuriosSlotOffset(template, index, slots.size());
                CuriosSlotSnapshot snapshot = slots.get(index);
                int slotX = modelCenterX + template.offsetX() + offset[0] - 12;
                int slotY = modelCenterY + template.offsetY() + offset[1] - 12;
                widgets.add(new CuriosSlotWidget(snapshot, entry.getKey(), slotX, slotY));
            }
        }
        this.curiosSlotWidgets = List.copyOf(widgets);
    }

    /**
     * Paired ring, hand and arm slots alternate between the left and right anchor by slot index.
     */
    private CuriosAnchor resolveCuriosDisplayAnchor(CuriosSlotSnapshot slot) {
        // Alternation applies only when resolveAnchor already returned the right-hand anchor and
        // the lower-cased type id matches the listed names; ring slot indices 0, 1, 2 map to left,
        // right, left. Any other type keeps the resolved anchor.
        CuriosAnchor resolved = CuriosSlotLayout.resolveAnchor(slot.slotType());
        String typeId = slot.slotType().toLowerCase(Locale.ROOT);
        if (resolved == CuriosAnchor.RING_RIGHT
                && ("ring".equals(typeId) || typeId.endsWith("_ring"))) {
            return (slot.slotIndex() % 2 == 0)
                    ? CuriosAnchor.RING_LEFT
                    : CuriosAnchor.RING_RIGHT;
        }
        if (resolved == CuriosAnchor.HAND_RIGHT
                && ("hand".equals(typeId) || "hands".equals(typeId) || "gloves".equals(typeId))) {
            return (slot.slotIndex() % 2 == 0)
                    ? CuriosAnchor.HAND_LEFT
                    : CuriosAnchor.HAND_RIGHT;
        }
        if (resolved == CuriosAnchor.ARM_RIGHT
                && ("arms".equals(typeId) || "bracelet".equals(typeId))) {
            return (slot.slotIndex() % 2 == 0)
                    ? CuriosAnchor.ARM_LEFT
                    : CuriosAnchor.ARM_RIGHT;
        }
        return resolved;
    }

    /**
     * Vertical templates stack slots downward one spacing apart and ignore maxPerRow. Horizontal
     * templates fill rows of maxPerRow and centre each row on the anchor, with the last row
     * centred on its own count. Example: maxPerRow 3, spacing 26, total 5: index 1 gives rowCount
     * 3, x = 26 - 26 = 0; index 4 gives row 1, column 1, rowCount 2, x = 26 - 13 = 13, y = 26.
     * Math.max keeps the divisor at least 1.
     */
    private int[] getCuriosSlotOffset(CuriosAnchorLayout template, int index, int total) {
        int maxPerRow = Math.max(1, template.maxPerRow());
        if (template.direction() == LayoutDirection.VERTICAL) {
            return new int[]{0, index * template.spacing()};
        }
        int row = index / maxPerRow;
        int column = index % maxPerRow;
        int rowCount = Math.min(maxPerRow, total - row * maxPerRow);
        int xOffset = column * template.spacing() - ((rowCount - 1) * template.spacing()) / 2;
        int yOffset = row * template.spacing();
        return new int[]{xOffset, yOffset};
    }

    /**
     * A slot is highlighted as a drop target when getBackpackItemAt reports an entry at the cursor
     * and the bridge says that stack can be equipped in this slot type and index. Target colours
     * are green when the slot stack's m_41619_() is true and yellow otherwise; without a target,
     * hover decides the colours.
     */
    private void drawCuriosSlot(GuiGraphics graphics, CuriosSlotWidget widget, int mouseX, int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, widget.x(), widget.y(), 24, 24);
        GridItemEntry dragEntry = getBackpackItemAt(mouseX, mouseY);
        boolean dragEligible = dragEntry != null
                && this.f_96541_ != null
                && this.f_96541_.f_91074_ != null
                && CuriosEquipmentBridge.canEquipInSlot(
                this.f_96541_.f_91074_,
                widget.slot().slotType(),
                widget.slot().slotIndex(),
                dragEntry.getStack()
        );
        int fill = dragEligible
                ? (widget.slot().stack().m_41619_() ? 0xFF294A31 : 0xFF4A4329)
                : hovered ? 0xFF343B35 : 0xFF292D2A;
        int border = dragEligible
                ? (widget.slot().stack().m_41619_() ? 0xFF79D58A : 0xFFD6C66F)
                : hovered ? 0xFFE0E7E1 : 0xFF777F79;
        graphics.m_280509_(widget.x(), widget.y(), widget.x() + 24, widget.y() + 24, fill);
        drawBorder(graphics, widget.x(), widget.y(), 24, 24, border);
        ItemStack stack = widget.slot().stack();
        if (!stack.m_41619_()) {
            graphics.m_280480_(stack, widget.x() + 4, widget.y() + 4);
        } else {
            // A slot whose stack reports m_41619_() shows the slot icon the bridge provides
            // instead of an item.
            drawCuriosProvidedSlotIcon(graphics, widget);
        }
        // Tooltips are shown only with no context menu open and no drag of either kind.
        if (hovered && !isContextMenuOpen() && this.draggedItemId == null && this.draggedCuriosSlot == null) {
            if (!stack.m_41619_()) {
                graphics.m_280153_(this.f_96547_, stack, mouseX, mouseY);
            } else {
                // A slot showing no item gets its slot type display name as the tooltip text.
                graphics.m_280557_(
                        this.f_96547_,
                        Component.m_237113_(getCuriosSlotDisplayName(widget.slot().slotType())),
                        mouseX,
                        mouseY
                );
            }
        }
    }

    /**
     * When the bridge returns an icon, it is looked up in the InventoryMenu.f_39692_ atlas and
     * drawn 16x16 at the same 4 px inset used for items; with no icon nothing is drawn.
     */
    private void drawCuriosProvidedSlotIcon(GuiGraphics graphics, CuriosSlotWidget widget) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }
        CuriosEquipmentBridge.getSlotIcon(this.f_96541_.f_91074_, widget.slot().slotType())
                .ifPresent(icon -> graphics.m_280159_(
                        widget.x() + 4,
                        widget.y() + 4,
                        0,
                        16,
                        16,
                        this.f_96541_.m_91258_(InventoryMenu.f_39692_).apply(icon)
                ));
    }

    /**
     * Uses the "curios.identifier." translation when I18n reports the key exists, otherwise falls
     * back to humanizeIdentifier on the raw type id.
     */
    private String getCuriosSlotDisplayName(String slotType) {
        String translationKey = "curios.identifier." + slotType;
        if (I18n.m_118936_(translationKey)) {
            return I18n.m_118938_(translationKey);
        }
        return humanizeIdentifier(slotType);
    }

    /**
     * Positions come from the last rebuild, so this matches what was most recently drawn; if
     * widgets overlap, the first in list order wins.
     */
    private CuriosSlotWidget getCuriosSlotAt(int mouseX, int mouseY) {
        if (this.viewMode != InventoryViewMode.CURIOS) {
            return null;
        }
        for (CuriosSlotWidget widget : this.curiosSlotWidgets) {
            if (isMouseInside(mouseX, mouseY, widget.x(), widget.y(), 24, 24)) {
                return widget;
            }
        }
        return null;
    }

    /**
     * anchor holds the display anchor after left/right alternation, not the raw resolved one.
     */
    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
    }

    /**
     * Drawn only for creative players. When unavailable the button keeps its unavailable colours
     * and hover changes nothing. The label is drawn at scale 0.62, and its scaled width, rounded,
     * is used for centring: text 40 px wide becomes 25, placed (58 - 25) / 2 = 16 px in.
     */
    private void drawPanelModeToggle(GuiGraphics graphics, int equipmentLeft, int equipmentTop, int mouseX, int mouseY) {
        if (!isCreativePlayer()) {
            return;
        }
        int toggleLeft = getPanelModeToggleLeft(equipmentLeft);
        int toggleTop = getPanelModeToggleTop(equipmentTop);
        int toggleWidth = 58;
        boolean hovered = isMouseInside(mouseX, mouseY, toggleLeft, toggleTop, toggleWidth, 16);
        boolean available = isPanelModeToggleAvailable();
        int background = available && hovered ? 0xFF3A423B : available ? 0xFF292D2A : 0xFF202420;
        int border = available ? 0xFFE0E7E1 : 0xFF777F79;
        graphics.m_280509_(toggleLeft, toggleTop, toggleLeft + toggleWidth, toggleTop + 16, background);
        drawBorder(graphics, toggleLeft, toggleTop, toggleWidth, 16, border);
        String text = this.creativePanelMode
                ? tr("screen.zoneinventory.creative")
                : tr("screen.zoneinventory.craft");
        float scale = 0.62F;
        int textWidth = Math.round(this.f_96547_.m_92895_(text) * scale);
        drawScaledString(
                graphics,
                text,
                toggleLeft + (toggleWidth - textWidth) / 2,
                toggleTop + 5,
                available ? 0xFFE2E7E3 : 0xFF9EA59F,
                scale
        );
    }

    /**
     * Draws the level label, then a 74x6 bar starting 8 px after the label. Progress is clamped to
     * 0..1 and scaled to whole pixels, so 0.5 fills 37 px; the fill is skipped at zero width, and
     * the border is drawn last over the fill edges.
     */
    private void drawEquipmentExperienceBar(GuiGraphics graphics, int x, int y) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }
        String levelText = tr("screen.zoneinventory.level_short", this.f_96541_.f_91074_.f_36078_);
        graphics.m_280056_(this.f_96547_, levelText, x, y, 0xFF9EA59F, false);
        int barLeft = x + this.f_96547_.m_92895_(levelText) + 8;
        int barTop = y + 2;
        int barWidth = 74;
        float progress = Math.max(0.0F, Math.min(1.0F, this.f_96541_.f_91074_.f_36080_));
        int fillWidth = Math.round(74.0F * progress);
        graphics.m_280509_(barLeft, barTop, barLeft + barWidth, barTop + 6, 0xFF292D2A);
        if (fillWidth > 0) {
            graphics.m_280509_(barLeft, barTop, barLeft + fillWidth, barTop + 6, 0xFF4CC15A);
        }
        drawBorder(graphics, barLeft, barTop, barWidth, 6, 0xFF777F79);
    }

    /**
     * Slot definitions are in 10 px units: x 2 and width 4 give a slot at gridLeft+20 that is 40
     * px wide.
     */
    private void drawEquipmentSlots(GuiGraphics graphics, int gridLeft, int gridTop, int mouseX, int mouseY) {
        for (EquipmentSlotDefinition slot : this.equipmentInventory.getSlotDefinitions()) {
            int slotX = gridLeft + slot.x() * 10;
            int slotY = gridTop + slot.y() * 10;
            int slotWidth = slot.width() * 10;
            int slotHeight = slot.height() * 10;
            drawEquipmentSlot(
                    graphics,
                    slotX,
                    slotY,
                    slotWidth,
                    slotHeight,
                    slot.type(),
                    slot.label(),
                    mouseX,
                    mouseY
            );
        }
    }

    /**
     * The model is centred horizontally with its base 8 px above the box bottom. Rotation follows
     * the cursor's offset from the centre column and from a point 52 px above the base, so a
     * cursor at that point gives zero rotation on both axes.
     */
    private void drawPlayerModel(GuiGraphics graphics, int x, int y, int width, int height, int mouseX, int mouseY) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }
        int centerX = x + width / 2;
        int baseY = y + height - 8;
        int scale = 43;
        float rotateX = (float) (centerX - mouseX);
        float rotateY = (float) (baseY - 52 - mouseY);
        InventoryScreen.m_274545_(graphics, centerX, baseY, scale, rotateX, rotateY, this.f_96541_.f_91074_);
    }

    /**
     * Title sits at the left and the weight text is right-aligned 12 px from the panel edge,
     * coloured by getWeightTextColor. The grid starts at (left+12, top+28); quick slots begin 16
     * px below its 180 px height, that is 10 rows of 18 px.
     */
    private void drawBackpackPanel(GuiGraphics graphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        drawPanel(graphics, left, top, panelWidth, panelHeight);
        graphics.m_280056_(
                this.f_96547_,
                tr("screen.zoneinventory.backpack"),
                left + 12,
                top + 10,
                0xFFE2E7E3,
                false
        );
        float weight = PlayerInventory.getTotalCarriedWeight();
        float maxWeight = PlayerInventory.getMaxCarryWeight();
        String weightText = tr("screen.zoneinventory.weight", formatWeightValue(weight), formatWeightValue(maxWeight));
        graphics.m_280056_(
                this.f_96547_,
                weightText,
                left + panelWidth - 12 - this.f_96547_.m_92895_(weightText),
                top + 10,
                getWeightTextColor(weight, maxWeight),
                false
        );
        int gridLeft = left + 12;
        int gridTop = top + 28;
        drawGrid(graphics, gridLeft, gridTop, mouseX, mouseY);
        drawBackpackScrollbar(graphics, gridLeft, gridTop);
        int quickSlotsTop = gridTop + 180 + 16;
        drawQuickSlots(graphics, left, panelWidth, quickSlotsTop, mouseX, mouseY);
        if (isCreativePlayer()) {
            drawTrashSlot(graphics, mouseX, mouseY);
        }
    }

    /**
     * Draws a 28x28 slot at the trash left edge on the quick slot row. It shows accepting colours
     * only when hovered during a drag that did not come from outside. The bin icon is built from a
     * lid bar, a small handle above it and an outlined body, all offset from (cx, cy).
     */
    private void drawTrashSlot(GuiGraphics graphics, int mouseX, int mouseY) {
        int slotLeft = getTrashSlotLeft();
        int slotTop = getQuickSlotsTop();
        boolean hovered = isMouseInsideTrashSlot(mouseX, mouseY);
        boolean accepting = hovered && this.draggedItemId != null && !this.draggedFromExternal;
        int background = accepting ? 0xFF563333 : hovered ? 0xFF443837 : 0xFF292D2A;
        int border = accepting ? 0xFFE07A7A : hovered ? 0xFFC99A94 : 0xFF777F79;
        graphics.m_280509_(slotLeft, slotTop, slotLeft + 28, slotTop + 28, background);
        drawBorder(graphics, slotLeft, slotTop, 28, 28, border);
        int iconColor = accepting ? 0xFFFFA09A : 0xFF9EA59F;
        int cx = slotLeft + 8;
        int cy = slotTop + 7;
        graphics.m_280509_(cx - 1, cy, cx + 13, cy + 2, iconColor);
        graphics.m_280509_(cx + 3, cy - 3, cx + 9, cy, iconColor);
        drawBorder(graphics, cx + 1, cy + 4, 10, 12, iconColor);
        if (hovered && !isContextMenuOpen() && this.draggedItemId == null) {
            graphics.m_280557_(this.f_96547_, Component.m_237115_("screen.zoneinventory.trash"), mouseX, mouseY);
        }
    }

    private void drawBackpackScrollbar(GuiGraphics graphics, int gridLeft, int gridTop) {
        drawContainerScrollbar(graphics, this.backpackInventory, this.backpackScrollRow, gridLeft, gridTop);
    }

    /**
     * Nothing is drawn when there is nothing to scroll. The 4x180 track sits 3 px right of the 252
     * px grid. The knob height is 10 visible rows over contentRows of the track, at least 12 px,
     * and it moves in proportion to scrollRow. Example: 30 content rows give a 60 px knob and 120
     * px of travel; scrollRow 10 of 20 puts it 60 px down.
     */
    private void drawContainerScrollbar(
            GuiGraphics graphics,
            GridInventory inventory,
            int scrollRow,
            int gridLeft,
            int gridTop
    ) {
        int contentRows = getContentRows(inventory);
        int maxScrollRow = getMaxScrollRow(inventory);
        if (maxScrollRow <= 0) {
            return;
        }
        int left = gridLeft + 252 + 3;
        int top = gridTop;
        int width = 4;
        int height = 180;
        graphics.m_280509_(left, top, left + width, top + height, 0xFF242724);
        int knobHeight = Math.max(12, height * 10 / contentRows);
        int maxKnobTravel = height - knobHeight;
        int knobTop = top + maxKnobTravel * scrollRow / maxScrollRow;
        graphics.m_280509_(left, knobTop, left + width, knobTop + knobHeight, 0xFF777F79);
    }

    /**
     * The label is drawn only if it fits within the slot width less 4 px, 11 px above the bottom.
     * The item is centred horizontally and placed 4 px above vertical centre but at least 2 px
     * below the top: a 40 px slot gives (24 / 2) - 4 = 8. Only the offhand shows a quantity
     * overlay.
     */
    private void drawEquipmentSlot(
            GuiGraphics graphics,
            int slotLeft,
            int slotTop,
            int slotWidth,
            int slotHeight,
            EquipmentSlotType type,
            String label,
            int mouseX,
            int mouseY
    ) {
        boolean hovered = isMouseInside(mouseX, mouseY, slotLeft, slotTop, slotWidth, slotHeight);
        int fill = hovered ? 0xFF373D38 : 0xFF292D2A;
        int border = hovered ? 0xFFB1B9B3 : 0xFF777F79;
        graphics.m_280509_(slotLeft, slotTop, slotLeft + slotWidth, slotTop + slotHeight, fill);
        drawBorder(graphics, slotLeft, slotTop, slotWidth, slotHeight, border);
        String translatedLabel = tr(label);
        int labelWidth = this.f_96547_.m_92895_(translatedLabel);
        if (labelWidth <= slotWidth - 4) {
            graphics.m_280056_(this.f_96547_, translatedLabel, slotLeft + (slotWidth - labelWidth) / 2, slotTop + slotHeight - 11, 0xFF9DA69F, false);
        }
        PlayerInventory.getEquipmentStack(type).ifPresent(stack -> {
            int itemX = slotLeft + (slotWidth - 16) / 2;
            int itemY = slotTop + Math.max(2, (slotHeight - 16) / 2 - 4);
            drawItemWithDurability(graphics, stack, itemX, itemY);
            if (type == EquipmentSlotType.OFFHAND) {
                drawQuantityOverlay(graphics, stack.m_41613_(), itemX, itemY, 16, 16);
            }
            if (hovered && !isContextMenuOpen() && this.draggedItemId == null) {
                graphics.m_280153_(this.f_96547_, stack, mouseX, mouseY);
            }
        });
    }

    private void drawGrid(GuiGraphics graphics, int gridLeft, int gridTop, int mouseX, int mouseY) {
        drawScrollableGrid(graphics, this.backpackInventory, this.backpackScrollRow, gridLeft, gridTop, mouseX, mouseY);
    }

    /**
     * The 252x180 clip equals 14 columns and 10 rows of 18 px cells. Cell fills are inset 1 px so
     * the border takes the outer edge. drawGridItems runs after the cells, while the clip from
     * enableInterfaceScissor is still set.
     */
    private void drawScrollableGrid(
            GuiGraphics graphics,
            GridInventory inventory,
            int scrollRow,
            int gridLeft,
            int gridTop,
            int mouseX,
            int mouseY
    ) {
        int gridWidth = 252;
        int gridHeight = 180;
        enableInterfaceScissor(graphics, gridLeft, gridTop, gridLeft + gridWidth, gridTop + gridHeight);
        for (int visibleRow = 0; visibleRow < 10; visibleRow++) {
            int row = scrollRow + visibleRow;
            for (int column = 0; column < 14; column++) {
                int slotLeft = gridLeft + column * 18;
                int slotTop = gridTop + visibleRow * 18;
                boolean hovered = isMouseInside(mouseX, mouseY, slotLeft, slotTop, 18, 18);
                int fill = hovered ? 0xFF3A403B : 0xFF2C302D;
                int border = hovered ? 0xFF89918B : 0xFF555D57;
                graphics.m_280509_(slotLeft + 1, slotTop + 1, slotLeft + 18 - 1, slotTop + 18 - 1, fill);
                drawBorder(graphics, slotLeft, slotTop, 18, 18, border);
            }
        }
        drawGridItems(graphics, inventory, scrollRow, gridLeft, gridTop, mouseX, mouseY);
        graphics.m_280618_();
    }

    /**
     * The fill has alpha 0xEE, so what lies behind shows through slightly; the opaque border is
     * drawn over it.
     */
    private void drawPanel(GuiGraphics graphics, int left, int top, int panelWidth, int panelHeight) {
        int fill = 0xEE171917;
        int border = 0xFF858D87;
        graphics.m_280509_(left, top, left + panelWidth, top + panelHeight, fill);
        drawBorder(graphics, left, top, panelWidth, panelHeight, border);
    }
}
