package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.AddCreativeItemPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.StonecutterRecipePacket;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.joml.Vector2i;
import org.lwjgl.glfw.GLFW;

/**
 * Screen for the grid inventory, with the build hotbar panel, item context menu, split dialog and
 * item tooltips. Layers are stacked by depth offset: icons at 100, durability bars at 240, counts
 * at 250 and 300, map preview at 480, context menu at 500 and split dialog at 510.
 */
public final class GridInventoryScreen extends Screen {
    /**
     * Set while a grid item is hovered and drawn later by drawDeferredGridTooltip, so items drawn
     * afterwards cannot cover it. An empty stack means there is no tooltip.
     */
    private ItemStack deferredGridTooltipStack = ItemStack.f_41583_;
    /**
     * When null, the context menu targets a grid item and offers the item options. Otherwise it
     * offers only unload and unequip.
     */
    private EquipmentSlotType contextMenuEquipmentSlot;
    private int contextMenuX;
    private int contextMenuY;
    private ItemStack splitDialogItemStack = ItemStack.f_41583_;
    private int splitDialogAmount;

    /**
     * Does nothing for an empty stack. The server gets the quantity, which is 1 or a full stack
     * when m_96638_() holds and the item can stack.
     */
    private void addCreativeItemToBackpack(ItemStack sourceStack) {
        if (sourceStack.m_41619_()) {
            return;
        }
        ItemStack copy = sourceStack.m_41777_();
        int quantity = 1;
        if (m_96638_() && copy.m_41741_() > 1) {
            quantity = copy.m_41741_();
        }
        copy.m_41764_(quantity);
        ModNetwork.sendToServer(new AddCreativeItemPacket(copy, quantity));
    }

    private void drawBuildPanel(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 278 fits 8 slots at a 34 px pitch plus a 5 px margin: the last slot spans 243 to 273,
        // and 273 + 5 = 278. The panel width of 40 is 5 + 30 + 5.
        int panelHeight = 278;
        int panelLeft = 4;
        // Vertically centred. On screens shorter than 278 px this goes negative and the panel is
        // clipped at both ends.
        int panelTop = (f_96544_ - panelHeight) / 2;

        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + 40, panelTop + panelHeight, 0xB8171917);
        drawBorder(guiGraphics, panelLeft, panelTop, 40, panelHeight, 0xAA707770);

        for (int index = 0; index < 8; index++) {
            int slotX = panelLeft + 5;
            int slotY = panelTop + 5 + index * 34;
            boolean hovered = isMouseInside(mouseX, mouseY, slotX, slotY, 30, 30);
            int fillColor = hovered ? 0xDD373D38 : 0xCC292D2A;
            int borderColor = hovered ? 0xFFB1B9B3 : 0xFF707770;

            guiGraphics.m_280509_(slotX, slotY, slotX + 30, slotY + 30, fillColor);
            drawBorder(guiGraphics, slotX, slotY, 30, 30, borderColor);
            guiGraphics.m_280056_(f_96547_, Integer.toString(index + 1), slotX + 3, slotY + 3,
                    0xFF9EA59F, false);

            PlayerInventory.getBuildHotbarItem(index).ifPresent(entry -> {
                drawItemWithDurability(guiGraphics, entry.getStack(), slotX + 7, slotY + 7);
                if (entry.getQuantity() > 1) {
                    String quantityText = Integer.toString(entry.getQuantity());
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 250.0f);
                    // Right-aligned with 2 px padding and raised 10 px from the slot bottom.
                    guiGraphics.m_280056_(f_96547_, quantityText,
                            slotX + 30 - f_96547_.m_92895_(quantityText) - 2,
                            slotY + 30 - 10,
                            0xFFE2E7E3,
                            true);
                    guiGraphics.m_280168_().m_85849_();
                }
            });
        }
    }

    private void drawGridItems(GuiGraphics guiGraphics, GridInventory inventory, int scrollRow, int gridLeft, int gridTop,
            int mouseX, int mouseY) {
        int firstVisibleRow = scrollRow;
        // Exclusive bound: rows scrollRow to scrollRow + 9 are visible.
        int lastVisibleRow = scrollRow + 10;
        for (GridItemEntry entry : inventory.getItems()) {
            int itemTopRow = entry.getY();
            int itemBottomRow = entry.getY() + entry.getHeight();
            // Items only partly inside the window are still drawn and may overhang the grid. For
            // example, with scrollRow 0, an item at row 8 with height 3 ends at 11, so it is kept
            // and its last row falls below the grid.
            if (itemBottomRow <= firstVisibleRow || itemTopRow >= lastVisibleRow) {
                continue;
            }

            // Each grid cell is 18 px, so a 2x3 item covers 36x54 px.
            int itemX = gridLeft + entry.getX() * 18;
            int itemY = gridTop + (entry.getY() - scrollRow) * 18;
            int itemWidth = entry.getWidth() * 18;
            int itemHeight = entry.getHeight() * 18;
            drawGridItem(guiGraphics, entry, itemX, itemY, itemWidth, itemHeight, mouseX, mouseY);
        }
    }

    private void drawGridItem(GuiGraphics guiGraphics, GridItemEntry entry, int x, int y, int itemWidth, int itemHeight, int mouseX,
            int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, x, y, itemWidth, itemHeight);
        int backgroundColor = hovered ? 0xDD465047 : 0xCC353B36;
        int borderColor = hovered ? 0xFFD3DDD5 : 0xFF89928B;
        // Inset by 1 px so the fill does not paint over the border ring.
        guiGraphics.m_280509_(x + 1, y + 1, x + itemWidth - 1, y + itemHeight - 1, backgroundColor);
        drawBorder(guiGraphics, x, y, itemWidth, itemHeight, borderColor);
        drawItemIconCentered(guiGraphics, entry.getStack(), x, y, itemWidth, itemHeight);
        drawQuantityOverlay(guiGraphics, entry.getQuantity(), x, y, itemWidth, itemHeight);
        if (hovered) {
            deferredGridTooltipStack = createTooltipStack(entry);
            requestMapDataIfNeeded(entry);
        }
    }

    // Tooltip copy with a valid stack size; the real quantity is carried in a tag.
    private ItemStack createTooltipStack(GridItemEntry entry) {
        ItemStack stack = entry.copyStack();
        // Clamps the count to the range 1 to the stack limit, treating a limit of 0 as 1. For
        // example, quantity 300 with a limit of 64 gives 64, and quantity 0 gives 1.
        int safeCount = Math.max(1, Math.min(entry.getQuantity(), Math.max(1, stack.m_41741_())));
        stack.m_41764_(safeCount);
        stack.m_41784_().m_128405_("ZoneInventoryTooltipQuantity", entry.getQuantity());
        return stack;
    }

    private void drawDeferredGridTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (deferredGridTooltipStack.m_41619_()) {
            return;
        }
        // An open context menu hides the item tooltip.
        if (isContextMenuOpen()) {
            return;
        }
        // The map preview replaces the plain tooltip only when it could be drawn.
        if (drawMapTooltipWithPreview(guiGraphics, deferredGridTooltipStack, mouseX, mouseY)) {
            return;
        }
        guiGraphics.m_280153_(f_96547_, deferredGridTooltipStack, mouseX, mouseY);
    }

    private boolean drawMapTooltipWithPreview(GuiGraphics guiGraphics, ItemStack stack, int mouseX, int mouseY) {
        // Returns false, so the caller falls back to the plain tooltip, when there is no level or
        // no map data.
        if (!stack.m_150930_(Items.f_42573_) || Minecraft.m_91087_().f_91073_ == null) {
            return false;
        }
        Integer mapId = MapItem.m_151131_(stack);
        MapItemSavedData mapData = getClientMapData(stack);
        if (mapId == null || mapData == null) {
            return false;
        }

        int size = 72;
        // 72 px map plus a 3 px frame on each side. The tooltip text is placed 6 px below this
        // box.
        int previewOuterSize = size + 6;
        int gap = 6;
        int tooltipHeight = estimateItemTooltipHeight(stack);
        int groupHeight = previewOuterSize + gap + tooltipHeight;
        // Keeps an 8 px screen margin. The max is applied last, so the left margin wins on a
        // screen too narrow for the preview. For example, width 320 and mouseX 300 give min(311,
        // 234) = 234.
        int left = Math.min(mouseX + 11, f_96543_ - previewOuterSize - 8);
        left = Math.max(8, left);
        // Uses the estimated text height so that the preview and the text together fit above the
        // bottom margin.
        int top = Math.min(mouseY - 7, f_96544_ - groupHeight - 8);
        top = Math.max(8, top);

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 480.0F);
        guiGraphics.m_280509_(left, top, left + previewOuterSize, top + previewOuterSize, 0xEE171917);
        drawBorder(guiGraphics, left, top, previewOuterSize, previewOuterSize, 0xFF858D87);
        drawMapPreview(guiGraphics, mapId, mapData, left + 3, top + 3, size);
        guiGraphics.m_280168_().m_85849_();

        List<FormattedCharSequence> tooltipLines = Screen.m_280152_(Minecraft.m_91087_(), stack).stream()
                .map(Component::m_7532_)
                .toList();
        guiGraphics.m_280547_(f_96547_, tooltipLines,
                exactTooltipPositioner(left + 3, top + previewOuterSize + gap), left, top);
        return true;
    }

    // Places the tooltip at the given position, clamped to stay on screen.
    private ClientTooltipPositioner exactTooltipPositioner(int left, int top) {
        return (screenWidth, screenHeight, mouseX, mouseY, tooltipWidth, tooltipHeight) -> new Vector2i(
                Math.max(4, Math.min(left, screenWidth - tooltipWidth - 4)),
                Math.max(4, Math.min(top, screenHeight - tooltipHeight - 4)));
    }

    private int estimateItemTooltipHeight(ItemStack stack) {
        // An empty line list still counts as one line.
        int lineCount = Math.max(1, Screen.m_280152_(Minecraft.m_91087_(), stack).size());
        // 8 px for the first line and 10 px for each further line, so 3 lines give 28.
        return lineCount == 1 ? 8 : 8 + (lineCount - 1) * 10;
    }

    private void drawContextMenu(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!isContextMenuOpen()) {
            return;
        }

        int menuHeight = getContextMenuHeight();
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);
        guiGraphics.m_280509_(contextMenuX, contextMenuY, contextMenuX + 126, contextMenuY + menuHeight,
                0xF0202421);
        drawBorder(guiGraphics, contextMenuX, contextMenuY, 126, menuHeight, 0xFFE0E7E1);

        // Options take consecutive indexes in this order, and the index sets each row's position.
        int optionIndex = 0;
        if (contextMenuEquipmentSlot != null) {
            if (isContextMenuUnloadAvailable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.unload"), optionIndex++);
            }
            drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.unequip"), optionIndex++);
        } else {
            if (hasContextMenuEquipTarget()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.equip"), optionIndex++);
            }
            if (isContextMenuMagazineLoadAvailable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.load"), optionIndex++);
            }
            if (isContextMenuMagazineUnloadAvailable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.unload"), optionIndex++);
            }
            if (isContextMenuUnloadAvailable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.unload"), optionIndex++);
            }
            if (!isContextMenuStackable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.drop"), optionIndex++);
            } else {
                if (isContextMenuSplitAvailable()) {
                    drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.split"), optionIndex++);
                }
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.drop_stack"), optionIndex++);
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.drop_all"), optionIndex++);
            }
            if (isContextMenuDeleteAvailable()) {
                // Delete always takes the last row, getContextMenuOptionCount() - 1, not the
                // running index.
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.delete"), getContextMenuOptionCount() - 1);
            }
        }
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawSplitDialog(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!isSplitDialogOpen()) {
            return;
        }

        int left = getSplitDialogLeft();
        int top = getSplitDialogTop();
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 510.0f);
        // Dims the whole screen behind the dialog.
        guiGraphics.m_280509_(0, 0, f_96543_, f_96544_, 0x99000000);
        guiGraphics.m_280509_(left, top, left + 260, top + 76, 0xFF202421);
        drawBorder(guiGraphics, left, top, 260, 76, 0xFFE0E7E1);

        String title = tr("screen.zoneinventory.split_amount", splitDialogAmount);
        guiGraphics.m_280056_(f_96547_, title, left + 12, top + 10, 0xFFE2E7E3,
                false);
        // The icon sits in a 24x24 box at the right edge of the 260 px dialog, 14 px from the
        // border.
        drawItemIconCentered(guiGraphics, splitDialogItemStack, left + 260 - 38, top + 7,
                24, 24);

        drawSplitDialogSlider(guiGraphics, mouseX, mouseY, left, top);
        drawSplitDialogButton(guiGraphics, mouseX, mouseY, getSplitDialogConfirmLeft(), getSplitDialogButtonTop(),
                tr("screen.zoneinventory.split"), true);
        drawSplitDialogButton(guiGraphics, mouseX, mouseY, getSplitDialogCancelLeft(), getSplitDialogButtonTop(),
                tr("screen.zoneinventory.cancel"), true);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawSplitDialogSlider(GuiGraphics guiGraphics, int mouseX, int mouseY, int dialogLeft, int dialogTop) {
        int trackLeft = getSplitDialogSliderLeft();
        int trackTop = dialogTop + 34;
        int trackWidth = getSplitDialogSliderWidth();
        guiGraphics.m_280509_(trackLeft, trackTop, trackLeft + trackWidth, trackTop + 4, 0xFF687169);

        int thumbX = getSplitDialogThumbX();
        // Hover covers the whole track height band as well as an 8 px band around the thumb. The
        // drawn thumb is 6 px wide and extends 5 px above and below the 4 px track.
        boolean hovered = isMouseInside(mouseX, mouseY, thumbX - 4, trackTop - 5, 8, 14)
                || isMouseInside(mouseX, mouseY, trackLeft, trackTop - 5, trackWidth, 14);
        guiGraphics.m_280509_(thumbX - 3, trackTop - 5, thumbX + 3, trackTop + 9,
                hovered ? 0xFFE0E7E1 : 0xFF777F79);
    }

    private void drawSplitDialogButton(GuiGraphics guiGraphics, int mouseX, int mouseY, int left, int top, String text,
            boolean enabled) {
        boolean hovered = enabled && isMouseInside(mouseX, mouseY, left, top, 74, 20);
        // The pressed look comes from polling the left mouse button each frame, so it lasts while
        // the button is held.
        boolean pressed = hovered && GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(),
                GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        int fillColor = pressed ? 0xFF4D574F : hovered ? 0xFF3C463F : 0xFF2A302C;
        guiGraphics.m_280509_(left, top, left + 74, top + 20, fillColor);
        drawBorder(guiGraphics, left, top, 74, 20,
                hovered ? 0xFFE0E7E1 : 0xFF687169);
        guiGraphics.m_280056_(f_96547_, text,
                left + (74 - f_96547_.m_92895_(text)) / 2, top + 6,
                pressed ? 0xFFFFFFFF : 0xFFE2E7E3, false);
    }

    private void drawContextMenuItem(GuiGraphics guiGraphics, int mouseX, int mouseY, String text, int optionIndex) {
        int itemX = contextMenuX + 4;
        // Rows are 20 px tall with no gap, starting 4 px inside the menu. Their 118 px width
        // leaves a 4 px inset on each side of the 126 px menu.
        int itemY = contextMenuY + 4 + optionIndex * 20;
        int itemWidth = 118;
        boolean hovered = isMouseInside(mouseX, mouseY, itemX, itemY, itemWidth, 20);
        boolean pressed = hovered && GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(),
                GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        int fillColor = pressed ? 0xFF4D574F : hovered ? 0xFF3C463F : 0xFF2A302C;
        int borderColor = hovered ? 0xFFE0E7E1 : 0xFF687169;
        guiGraphics.m_280509_(itemX, itemY, itemX + itemWidth, itemY + 20, fillColor);
        drawBorder(guiGraphics, itemX, itemY, itemWidth, 20, borderColor);
        guiGraphics.m_280056_(f_96547_, text, itemX + 6, itemY + 6, pressed ? 0xFFFFFFFF : 0xFFE2E7E3, false);
    }

    private void drawQuantityOverlay(GuiGraphics guiGraphics, int quantity, int areaX, int areaY, int areaWidth,
            int areaHeight) {
        // Single items show no count.
        if (quantity <= 1) {
            return;
        }

        String quantityText = Integer.toString(quantity);
        float scale = 0.75f;
        float scaledTextWidth = f_96547_.m_92895_(quantityText) * scale;
        float scaledTextHeight = f_96547_.f_92715_ * scale;
        // Position is computed in unscaled pixels, with 2 px padding from the bottom-right corner.
        // For example, a 12 px text scales to 9 px, so in a 36 px area it starts 25 px from the
        // left. The text is then drawn at 0,0 after the scale.
        float textX = areaX + areaWidth - scaledTextWidth - 2.0f;
        float textY = areaY + areaHeight - scaledTextHeight - 2.0f;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(textX, textY, 300.0f);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
        guiGraphics.m_280056_(f_96547_, quantityText, 0, 0, 0xFFFFFFFF, true);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawItemWithDurability(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        guiGraphics.m_280480_(stack, x, y);
        drawDurabilityBar(guiGraphics, stack, x, y, 16, 16);
    }

    private void stonecutRecipe(StonecutterRecipe recipe) {
        ResourceLocation recipeId = recipe.m_6423_();
        // Sends nothing for a recipe without an id.
        if (recipeId == null) {
            return;
        }

        ItemStack result = getStonecutterResult(recipe);
        // With shift held, request enough crafts to fill one stack of the result.
        int requestedCrafts = m_96638_() && !result.m_41619_()
                ? Math.max(1, result.m_41741_() / Math.max(1, result.m_41613_()))
                : 1;

        ModNetwork.sendToServer(new StonecutterRecipePacket(recipeId, requestedCrafts));
    }

    private boolean isMouseInsideStonecutterSearch(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftSearchLeft(), getStonecutterSearchTop(), getCraftSearchWidth(), 18);
    }

    private boolean isMouseInsideStonecutterOnlyAvailableToggle(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftToggleLeft(), getCraftCategoryTop() + 4, getCraftListWidth(), 14);
    }

    private void drawStackCountOverlay(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        if (stack.m_41619_() || stack.m_41613_() <= 1) {
            return;
        }

        String countText = Integer.toString(stack.m_41613_());
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 250.0f);
        // Right-aligned to 1 px past a 16 px icon, on its lower half.
        guiGraphics.m_280056_(f_96547_, countText, x + 17 - f_96547_.m_92895_(countText), y + 9, 0xFFFFFFFF, true);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawDurabilityBar(GuiGraphics guiGraphics, ItemStack stack, int x, int y, int width, int height) {
        // Also skips undamaged items and a non-positive maximum, which would otherwise divide by
        // zero.
        if (stack.m_41619_() || !stack.m_41763_() || stack.m_41773_() <= 0 || stack.m_41776_() <= 0) {
            return;
        }

        float remaining = 1.0f - (float) stack.m_41773_() / (float) stack.m_41776_();
        remaining = Math.max(0.0f, Math.min(1.0f, remaining));

        // At least 1 px, so an almost broken item still shows a bar.
        int barHeight = Math.max(1, Math.round(height * remaining));
        int barColor = getDurabilityBarColor(remaining);
        int barX = x + 1;
        int barY = y + 1;
        int barWidth = 2;
        int barMaxHeight = Math.max(1, height - 2);
        // Height is computed from the full area but capped to the track, which is inset 1 px at
        // top and bottom. For example, height 16 with damage 25 of 100 gives remaining 0.75, a bar
        // of 12 px against a 14 px track, and filledTop = y + 3.
        barHeight = Math.min(barHeight, barMaxHeight);
        // The fill grows upward from the bottom of the track.
        int filledTop = barY + barMaxHeight - barHeight;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 240.0f);
        guiGraphics.m_280509_(barX, barY, barX + barWidth, barY + barMaxHeight, 0xAA101410);
        guiGraphics.m_280509_(barX, filledTop, barX + barWidth, barY + barMaxHeight, barColor);
        guiGraphics.m_280168_().m_85849_();
    }

    private int getDurabilityBarColor(float remaining) {
        // Red to yellow over 0 to 0.5, then yellow to green over 0.5 to 1. For example, 0.75 lands
        // halfway between yellow and green.
        if (remaining >= 0.5f) {
            float t = (remaining - 0.5f) / 0.5f;
            return interpolateRgb(0xFFE6C84F, 0xFF57C75D, t);
        }
        return interpolateRgb(0xFFE05A4F, 0xFFE6C84F, remaining / 0.5f);
    }

    private int interpolateRgb(int from, int to, float amount) {
        // Interpolates each channel linearly after clamping the amount to 0 to 1. The alpha of
        // both inputs is ignored and the result is always opaque.
        amount = Math.max(0.0f, Math.min(1.0f, amount));
        int red = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * amount);
        int green = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * amount);
        int blue = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * amount);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    private void drawItemIconCentered(GuiGraphics guiGraphics, ItemStack stack, int areaX, int areaY, int areaWidth,
            int areaHeight) {
        if (stack.m_41619_()) {
            return;
        }

        float availableWidth = Math.max(1.0f, areaWidth - 2.0f);
        float availableHeight = Math.max(1.0f, areaHeight - 2.0f);
        // Scales the 16 px icon uniformly to fit the area less 1 px on each side. For example, a
        // 36x54 area gives scale 2.125 and a 34 px icon at offset (1, 10).
        float scale = Math.min(availableWidth / 16.0f, availableHeight / 16.0f);
        float renderedSize = 16.0f * scale;
        float iconX = areaX + (areaWidth - renderedSize) / 2.0f;
        float iconY = areaY + (areaHeight - renderedSize) / 2.0f;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(iconX, iconY, 100.0f);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
        guiGraphics.m_280480_(stack, 0, 0);
        guiGraphics.m_280168_().m_85849_();
        // Drawn after the icon over the full area, so its higher depth offset keeps it on top.
        drawDurabilityBar(guiGraphics, stack, areaX, areaY, areaWidth, areaHeight);
    }
}
