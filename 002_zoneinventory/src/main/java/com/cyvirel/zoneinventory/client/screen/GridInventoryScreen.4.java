package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchorLayout;
import com.cyvirel.zoneinventory.client.curios.CuriosSlotLayout;
import com.cyvirel.zoneinventory.client.curios.LayoutDirection;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.network.JukeboxActionPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.RefreshBrewingStationPacket;
import com.cyvirel.zoneinventory.network.RefreshFurnaceStationPacket;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class GridInventoryScreen extends Screen {
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private List<CuriosSlotWidget> curiosSlotWidgets = List.of();
    private boolean stonecutterStationVisible;
    private boolean furnaceStationVisible;
    private BlockPos furnaceStationPos;
    private boolean brewingStationVisible;
    private BlockPos brewingStationPos;
    private boolean loomStationVisible;
    private boolean cartographyStationVisible;
    private boolean merchantTradeVisible;
    private boolean enchantingStationVisible;
    private boolean beaconStationVisible;
    private boolean smithingStationVisible;
    private boolean anvilStationVisible;
    private boolean grindstoneStationVisible;
    private boolean jukeboxStationVisible;
    private BlockPos jukeboxStationPos;
    private int jukeboxRefreshTicker;
    private final boolean externalContainerVisible;
    private boolean craftSearchFocused;
    private int furnaceRefreshTicker;
    /**
     * Set by panels during drawing and drawn late in renderInterface.
     */
    private ItemStack deferredGridTooltipStack = ItemStack.f_41583_;
    private boolean interfaceSettingsOpen;
    private boolean interfaceScaleSliderDragging;
    /**
     * Edited by the settings slider and seeded from Config.interfaceScale when the dialog opens.
     */
    private float interfaceScaleDraft = 1.0F;

    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
    }

    private void renderInterface(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        promotePendingSingleClickIfReady();
        boolean splitDialogOpen = isSplitDialogOpen();
        boolean modalOpen = splitDialogOpen || this.interfaceSettingsOpen;
        // While the split dialog or settings dialog is open, the background panels get a pointer
        // far off screen, so none of them shows hover state under the modal.
        int backgroundMouseX = modalOpen ? -10000 : mouseX;
        int backgroundMouseY = modalOpen ? -10000 : mouseY;

        if (this.furnaceStationVisible && this.furnaceStationPos != null) {
            this.furnaceRefreshTicker++;

            if (this.furnaceRefreshTicker >= 10) {
                this.furnaceRefreshTicker = 0;
                ModNetwork.sendToServer(new RefreshFurnaceStationPacket(this.furnaceStationPos));
            }
        }
        if (this.brewingStationVisible && this.brewingStationPos != null) {
            // The brewing refresh shares furnaceRefreshTicker with the furnace refresh. The count
            // rises once per render call, so the interval depends on frame rate, not game ticks.
            this.furnaceRefreshTicker++;

            if (this.furnaceRefreshTicker >= 10) {
                this.furnaceRefreshTicker = 0;
                ModNetwork.sendToServer(new RefreshBrewingStationPacket(this.brewingStationPos));
            }
        }

        // Cleared every frame. A panel drawn below may set it, and it is drawn near the end so it
        // sits over later panels.
        this.deferredGridTooltipStack = ItemStack.f_41583_;

        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);

        // Worked values: panel width 252 + 24 = 276, panel height 28 + 180 + 8 + 56 + 12 = 284,
        // and totalHeight = max(316, 284) = 316.
        int backpackGridWidth = 252;
        int backpackGridHeight = 180;
        int backpackPanelWidth = backpackGridWidth + 24;
        int quickBarHeight = 56;
        int backpackPanelHeight = 28 + backpackGridHeight + 8 + quickBarHeight + 12;
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(equipmentSectionHeight, backpackPanelHeight);

        int contentTop = (this.f_96544_ - totalHeight) / 2;
        // In curios mode the backpack, an 8 px gap and the character panel are centred together.
        // Otherwise the 190 px equipment panel is centred alone and the backpack hangs 8 px to its
        // left.
        int equipmentLeft = this.viewMode == InventoryViewMode.CURIOS
                ? (this.f_96543_ - backpackPanelWidth - 8 - getCharacterPanelWidth()) / 2 + backpackPanelWidth + 8
                : (this.f_96543_ - 190) / 2;
        int equipmentTop = contentTop + (totalHeight - equipmentSectionHeight) / 2;
        int backpackLeft = equipmentLeft - 8 - backpackPanelWidth;
        // With the values above, the backpack sits (316 - 284) / 2 = 16 px below contentTop.
        int backpackTop = contentTop + (totalHeight - backpackPanelHeight) / 2;

        if (this.viewMode == InventoryViewMode.CURIOS) {
            drawCuriosPanel(guiGraphics, equipmentLeft, equipmentTop, backgroundMouseX, backgroundMouseY);
        } else {
            drawEquipmentPanel(guiGraphics, equipmentLeft, equipmentTop, backgroundMouseX, backgroundMouseY);
        }

        if (this.jukeboxStationVisible && this.jukeboxStationPos != null) {
            this.jukeboxRefreshTicker++;

            if (this.jukeboxRefreshTicker >= 20) {
                this.jukeboxRefreshTicker = 0;
                ModNetwork.sendToServer(new JukeboxActionPacket(
                        this.jukeboxStationPos, JukeboxActionPacket.Action.REFRESH, 0, null));
            }
        }

        drawPlayerStatusPanel(guiGraphics, equipmentLeft, equipmentTop + getCharacterPanelHeight() + 6);

        drawBackpackPanel(
                guiGraphics,
                backpackLeft,
                backpackTop,
                backpackPanelWidth,
                backpackPanelHeight,
                backgroundMouseX,
                backgroundMouseY
        );

        if (this.viewMode == InventoryViewMode.NORMAL) {
            drawBuildPanel(guiGraphics, backgroundMouseX, backgroundMouseY);
        }

        // At most one right-side panel is drawn, chosen in this order: an external container wins
        // over every station, and crafting is the fallback.
        if (this.viewMode != InventoryViewMode.CURIOS) {
            if (this.externalContainerVisible) {
                drawExternalPanel(
                        guiGraphics,
                        getExternalLeft(),
                        getExternalTop(),
                        getExternalPanelWidth(),
                        getExternalPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.jukeboxStationVisible) {
                drawJukeboxPanel(guiGraphics, getCraftLeft(), getCraftTop(), getCraftPanelWidth(), backgroundMouseX, backgroundMouseY);
            } else if (this.beaconStationVisible) {
                drawBeaconPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getBeaconTop(),
                        getCraftPanelWidth(),
                        getBeaconPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.brewingStationVisible) {
                drawBrewingPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getBrewingTop(),
                        getCraftPanelWidth(),
                        getBrewingPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.furnaceStationVisible) {
                drawFurnacePanel(
                        guiGraphics,
                        getCraftLeft(),
                        getFurnaceTop(),
                        getCraftPanelWidth(),
                        getFurnacePanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.enchantingStationVisible) {
                drawEnchantingPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getEnchantingTop(),
                        getCraftPanelWidth(),
                        getEnchantingPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.smithingStationVisible) {
                drawSmithingPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getSmithingTop(),
                        getCraftPanelWidth(),
                        getSmithingPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.anvilStationVisible) {
                drawAnvilPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getAnvilTop(),
                        getCraftPanelWidth(),
                        getAnvilPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.grindstoneStationVisible) {
                drawGrindstonePanel(
                        guiGraphics,
                        getCraftLeft(),
                        getGrindstoneTop(),
                        getCraftPanelWidth(),
                        getGrindstonePanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.loomStationVisible) {
                drawLoomPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getLoomTop(),
                        getCraftPanelWidth(),
                        getLoomPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.cartographyStationVisible) {
                drawCartographyPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getCartographyTop(),
                        getCraftPanelWidth(),
                        getCartographyPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.merchantTradeVisible) {
                drawMerchantPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getMerchantTop(),
                        getCraftPanelWidth(),
                        getMerchantPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.stonecutterStationVisible) {
                drawStonecutterPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getCraftTop(),
                        getCraftPanelWidth(),
                        getStonecutterPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (isCreativePanelVisible()) {
                drawCreativePanel(
                        guiGraphics,
                        getCreativeLeft(),
                        getCreativeTop(),
                        getCreativePanelWidth(),
                        getCreativePanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else {
                drawCraftPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getCraftTop(),
                        getCraftPanelWidth(),
                        getCraftPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            }
        }

        // Draw order sets stacking. The dragged item and vanilla widgets go first, then the
        // settings button, context menu, split dialog and grid tooltip, and the settings dialog
        // goes last so it covers everything.
        drawBackpackDropPreview(guiGraphics, mouseX, mouseY);
        drawDraggedItem(guiGraphics, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        drawInterfaceSettingsButton(guiGraphics, mouseX, mouseY);

        // The context menu and the deferred tooltip are hidden while any modal is open.
        if (!modalOpen) {
            drawContextMenu(guiGraphics, mouseX, mouseY);
        }

        drawSplitDialog(guiGraphics, mouseX, mouseY);

        if (!modalOpen) {
            drawDeferredGridTooltip(guiGraphics, mouseX, mouseY);
        }

        drawInterfaceSettingsDialog(guiGraphics, mouseX, mouseY);
    }

    private void drawInterfaceSettingsButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = 8;
        int top = 8;
        // The 22 px button at (8, 8) must match the hit test in handleInterfaceSettingsClick.
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, 22, 22);
        guiGraphics.m_280509_(left, top, left + 22, top + 22, hovered ? 0xFF373D38 : 0xFF292D2A);
        drawBorder(guiGraphics, left, top, 22, 22, hovered ? 0xFFE0E7E1 : 0xFF777F79);
        int iconColor = hovered ? 0xFFE0E7E1 : 0xFF9EA59F;

        // Draws three bars 5 px apart, starting 6 px down. The middle knob sits at x+8 and the
        // others at x+13.
        for (int row = 0; row < 3; row++) {
            int y = top + 6 + row * 5;
            guiGraphics.m_280509_(left + 5, y, left + 17, y + 1, iconColor);
            int knobX = left + (row == 1 ? 8 : 13);
            guiGraphics.m_280509_(knobX, y - 2, knobX + 3, y + 3, iconColor);
        }

        if (hovered && !this.interfaceSettingsOpen && !isContextMenuOpen()) {
            guiGraphics.m_280557_(this.f_96547_, Component.m_237115_("screen.zoneinventory.interface_settings"), mouseX, mouseY);
        }
    }

    private void drawInterfaceSettingsDialog(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!this.interfaceSettingsOpen) {
            return;
        }

        // The 280x132 size and the +20, +48 and +94 offsets must match
        // handleInterfaceSettingsClick and updateInterfaceScaleDraft, or clicks miss the drawn
        // controls.
        int left = (this.f_96543_ - 280) / 2;
        int top = (this.f_96544_ - 132) / 2;
        int sliderLeft = left + 20;
        int sliderTop = top + 48;
        int sliderWidth = 240;
        int knobX = sliderLeft + Math.round(getInterfaceScaleSliderValue() * sliderWidth);

        // Raising z by 600 inside a pushed pose puts the dialog above items and widgets drawn
        // earlier in the frame. The pose is popped at the end of this method.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 600.0F);
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
        guiGraphics.m_280509_(left, top, left + 280, top + 132, 0xFF202421);
        drawBorder(guiGraphics, left, top, 280, 132, 0xFFE0E7E1);
        guiGraphics.m_280653_(
                this.f_96547_,
                Component.m_237110_(
                        "screen.zoneinventory.interface_scale",
                        String.format(Locale.ROOT, "%.2fx", this.interfaceScaleDraft)
                ),
                this.f_96543_ / 2,
                top + 14,
                0xFFE2E7E3
        );

        guiGraphics.m_280509_(sliderLeft, sliderTop, sliderLeft + sliderWidth, sliderTop + 4, 0xFF4A514B);
        guiGraphics.m_280509_(sliderLeft, sliderTop, knobX, sliderTop + 4, 0xFF88B991);
        guiGraphics.m_280509_(knobX - 3, sliderTop - 5, knobX + 4, sliderTop + 9, 0xFFE0E7E1);
        drawBorder(guiGraphics, knobX - 3, sliderTop - 5, 7, 14, 0xFF69716B);

        int toggleLeft = left + 20;
        int toggleTop = top + 94;
        boolean toggleHovered = isMouseInside(mouseX, mouseY, toggleLeft, toggleTop, 240, 22);
        guiGraphics.m_280509_(toggleLeft, toggleTop, left + 280 - 20, toggleTop + 22, toggleHovered ? 0xFF303632 : 0xFF282D29);
        drawBorder(guiGraphics, toggleLeft, toggleTop, 240, 22, Config.manualCraftingPanel ? 0xFF88B991 : 0xFF69716B);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("screen.zoneinventory.manual_crafting_setting"), toggleLeft + 8, toggleTop + 7, 0xFFE2E7E3, false);
        String toggleValue = Component.m_237115_(Config.manualCraftingPanel ? "options.on" : "options.off").getString();
        // The value text is right-aligned 28 px inside the dialog edge, which is 8 px inside the
        // toggle's right border at left+260.
        guiGraphics.m_280056_(this.f_96547_, toggleValue, left + 280 - 28 - this.f_96547_.m_92895_(toggleValue), toggleTop + 7, Config.manualCraftingPanel ? 0xFF9ED5A8 : 0xFF9EA59F, false);

        guiGraphics.m_280168_().m_85849_();
    }

    private float getInterfaceScaleSliderValue() {
        // Maps a scale of 0.5..1.2 onto 0..1; a scale of 1.0 gives about 0.714. This is not
        // clamped, so a draft outside that range puts the knob off the track.
        return (this.interfaceScaleDraft - 0.5F) / 0.70000005F;
    }

    private void updateInterfaceScaleDraft(int mouseX) {
        int left = (this.f_96543_ - 280) / 2;
        int sliderLeft = left + 20;
        int sliderWidth = 240;
        // Clamped so dragging past either end pins the value to the end of the track.
        float sliderValue = Math.max(0.0F, Math.min(1.0F, (float) (mouseX - sliderLeft) / sliderWidth));
        // Rounded to two decimals. A pointer at the track midpoint gives 0.5 + 0.5 * 0.7 = 0.85.
        this.interfaceScaleDraft = Math.round((0.5F + sliderValue * 0.70000005F) * 100.0F) / 100.0F;
    }

    /**
     * Returns true when the click is consumed. While the dialog is open, every click is consumed,
     * including other buttons and clicks that close it.
     */
    private boolean handleInterfaceSettingsClick(int mouseX, int mouseY, int button) {
        if (!this.interfaceSettingsOpen) {
            if (button == 0 && isMouseInside(mouseX, mouseY, 8, 8, 22, 22)) {
                clearContextMenu();
                clearDraggedItem();
                // The draft is seeded from the saved scale each time the dialog opens, so earlier
                // slider edits are dropped.
                this.interfaceScaleDraft = Config.interfaceScale;
                this.interfaceSettingsOpen = true;
                return true;
            }
            return false;
        }

        if (button != 0) {
            return true;
        }

        int left = (this.f_96543_ - 280) / 2;
        int top = (this.f_96544_ - 132) / 2;
        int sliderLeft = left + 20;
        // The hit box starts at top+40, eight pixels above the drawn track at top+48. Its 22 px
        // height (top+40..top+62) covers the knob, which is drawn from sliderTop-5 to sliderTop+9.
        int sliderTop = top + 40;
        int sliderWidth = 240;

        if (isMouseInside(mouseX, mouseY, left + 20, top + 94, 240, 22)) {
            // The crafting-panel toggle is written to Config at once, unlike the scale, which only
            // changes the draft here.
            Config.setManualCraftingPanel(!Config.manualCraftingPanel);
            this.craftSearchFocused = false;
            clearDraggedItem();
            return true;
        }

        if (isMouseInside(mouseX, mouseY, sliderLeft, sliderTop, sliderWidth, 22)) {
            this.interfaceScaleSliderDragging = true;
            updateInterfaceScaleDraft(mouseX);
            return true;
        }

        // A click outside the 280x132 dialog closes it. This method writes nothing back to the
        // scale setting. Clicks inside on empty space are swallowed.
        if (!isMouseInside(mouseX, mouseY, left, top, 280, 132)) {
            this.interfaceSettingsOpen = false;
        }

        return true;
    }

    private void drawEquipmentPanel(
            GuiGraphics guiGraphics,
            int left,
            int top,
            int mouseX,
            int mouseY
    ) {
        drawPanel(guiGraphics, left, top, 190, 235);
        guiGraphics.m_280056_(
                this.f_96547_,
                tr("screen.zoneinventory.equipment"),
                left + 10,
                top + 10,
                0xFFE2E7E3,
                false
        );
        drawEquipmentExperienceBar(guiGraphics, left + 10, top + 24);

        drawPanelModeToggle(guiGraphics, left, top, mouseX, mouseY);

        int equipmentGridLeft = left + 10;
        int equipmentGridTop = top + 38;

        drawEquipmentSlots(guiGraphics, equipmentGridLeft, equipmentGridTop, mouseX, mouseY);

        int modelAreaLeft = left + 68;
        int modelAreaTop = top + 72;
        int modelAreaWidth = 54;
        int modelAreaHeight = 118;

        // 背景框顶部比模型区域向下缩进 bodyTopCut 像素。
        int bodyTopCut = 6;
        int bodyLeft = modelAreaLeft;
        int bodyTop = modelAreaTop + bodyTopCut;
        int bodyWidth = modelAreaWidth;
        int bodyHeight = modelAreaHeight - bodyTopCut;

        // The frame is 54x112 starting 6 px below the model area, while the model is drawn over
        // the full 118 px height, so it may rise above the frame.
        guiGraphics.m_280509_(
                bodyLeft,
                bodyTop,
                bodyLeft + bodyWidth,
                bodyTop + bodyHeight,
                0xFF222522
        );

        drawBorder(
                guiGraphics,
                bodyLeft,
                bodyTop,
                bodyWidth,
                bodyHeight,
                0xFF454A46
        );

        drawPlayerModel(
                guiGraphics,
                modelAreaLeft,
                modelAreaTop,
                modelAreaWidth,
                modelAreaHeight,
                mouseX,
                mouseY
        );
    }

    private void drawCuriosPanel(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        drawPanel(guiGraphics, left, top, 280, 260);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.curios"), left + 10, top + 10, 0xFFE2E7E3, false);

        // The model box is 64x112 centred on (left+140, top+132), spanning top+76..top+188. Curios
        // slots are laid out around the same centre.
        int modelCenterX = left + 140;
        int modelCenterY = top + 132;
        int modelLeft = modelCenterX - 32;
        int modelHeight = 112;
        int modelTop = modelCenterY - modelHeight / 2;
        int modelWidth = 64;
        guiGraphics.m_280509_(modelLeft, modelTop, modelLeft + modelWidth, modelTop + modelHeight, 0xFF222522);
        drawBorder(guiGraphics, modelLeft, modelTop, modelWidth, modelHeight, 0xFF454A46);
        drawPlayerModel(guiGraphics, modelLeft, modelTop, modelWidth, modelHeight, mouseX, mouseY);

        // Rebuilt on every draw, so the widget list always follows the player's current visible
        // slots.
        rebuildCuriosSlotWidgets(modelCenterX, modelCenterY);

        for (CuriosSlotWidget widget : this.curiosSlotWidgets) {
            drawCuriosSlot(guiGraphics, widget, mouseX, mouseY);
        }

        // The empty-state text is centred horizontally, 18 px above the 260 px panel's bottom.
        if (this.curiosSlotWidgets.isEmpty()) {
            String emptyText = tr("screen.zoneinventory.curios_no_slots");
            guiGraphics.m_280056_(
                    this.f_96547_,
                    emptyText,
                    left + (280 - this.f_96547_.m_92895_(emptyText)) / 2,
                    top + 260 - 18,
                    0xFF9EA59F,
                    false
            );
        }
    }

    private void rebuildCuriosSlotWidgets(int modelCenterX, int modelCenterY) {
        // With no client or no local player there is nothing to lay out, so the list becomes
        // empty.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            this.curiosSlotWidgets = List.of();
            return;
        }

        // EnumMap iterates in CuriosAnchor declaration order. Widgets are grouped by anchor in
        // that order, and within a group they follow the order from getVisibleSlots.
        Map<CuriosAnchor, List<CuriosSlotSnapshot>> grouped = new EnumMap<>(CuriosAnchor.class);

        for (CuriosSlotSnapshot slot : CuriosEquipmentBridge.getVisibleSlots(this.f_96541_.f_91074_)) {
            CuriosAnchor anchor = resolveCuriosDisplayAnchor(slot);
            grouped.computeIfAbsent(anchor, ignored -> new ArrayList<>()).add(slot);
        }

        List<CuriosSlotWidget> widgets = new ArrayList<>();

        for (Map.Entry<CuriosAnchor, List<CuriosSlotSnapshot>> entry : grouped.entrySet()) {
            CuriosAnchorLayout layout = CuriosSlotLayout.getLayout(entry.getKey());
            List<CuriosSlotSnapshot> slots = entry.getValue();

            for (int index = 0; index < slots.size(); index++) {
                int[] offset = getCuriosSlotOffset(layout, index, slots.size());
                widgets.add(new CuriosSlotWidget(
                        slots.get(index),
                        entry.getKey(),
                        modelCenterX + layout.offsetX() + offset[0] - 12,
                        modelCenterY + layout.offsetY() + offset[1] - 12
                ));
            }
        }

        this.curiosSlotWidgets = List.copyOf(widgets);
    }

    /**
     * Generic ring, hand and arm types resolve to the right-side anchor and are then split by
     * slotIndex parity: even goes left, odd goes right. Rings at indices 0, 1, 2 land left, right,
     * left. Other types keep the resolved anchor.
     */
    private CuriosAnchor resolveCuriosDisplayAnchor(CuriosSlotSnapshot slot) {
        CuriosAnchor anchor = CuriosSlotLayout.resolveAnchor(slot.slotType());
        String type = slot.slotType().toLowerCase(Locale.ROOT);

        if (anchor == CuriosAnchor.RING_RIGHT && ("ring".equals(type) || type.endsWith("_ring"))) {
            return slot.slotIndex() % 2 == 0 ? CuriosAnchor.RING_LEFT : CuriosAnchor.RING_RIGHT;
        }

        if (anchor == CuriosAnchor.HAND_RIGHT && ("hand".equals(type) || "hands".equals(type) || "gloves".equals(type))) {
            return slot.slotIndex() % 2 == 0 ? CuriosAnchor.HAND_LEFT : CuriosAnchor.HAND_RIGHT;
        }

        if (anchor == CuriosAnchor.ARM_RIGHT && ("arms".equals(type) || "bracelet".equals(type))) {
            return slot.slotIndex() % 2 == 0 ? CuriosAnchor.ARM_LEFT : CuriosAnchor.ARM_RIGHT;
        }

        return anchor;
    }

    /**
     * Returns {x, y} offsets from the anchor point. Vertical layouts stack downward and ignore
     * maxPerRow and total. Horizontal layouts fill rows of maxPerRow and centre each row on its
     * own slot count.
     */
    private int[] getCuriosSlotOffset(CuriosAnchorLayout layout, int index, int total) {
        // Clamped to at least 1 so the modulo and division below never divide by zero.
        int maxPerRow = Math.max(1, layout.maxPerRow());

        if (layout.direction() == LayoutDirection.VERTICAL) {
            return new int[]{0, index * layout.spacing()};
        }

        int column = index % maxPerRow;
        int row = index / maxPerRow;
        // The last row may be short. With maxPerRow 3, spacing 20 and total 5, row 0 is at -20, 0,
        // 20 and row 1 is at -10, 10. Integer division truncates: spacing 25 and two slots give
        // -12 and 13.
        int countInRow = Math.min(maxPerRow, total - row * maxPerRow);
        int centeredX = column * layout.spacing() - (countInRow - 1) * layout.spacing() / 2;
        return new int[]{centeredX, row * layout.spacing()};
    }

}
