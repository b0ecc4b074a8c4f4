/*
 * Draws and hit-tests a grid-based inventory screen with a backpack grid, an optional external
 * container grid, a column of build slots, paged creative category tabs, a right-click context
 * menu and a split-amount dialog. Grid items are placed in 18-pixel cells offset by a per-grid
 * scroll row, and the hit tests map the mouse back to entries using the same arithmetic. Drag,
 * context-menu and split-dialog state is shared across methods through fields, so drawing depends
 * on what input handling last set. Overlays are layered by depth offsets, from 100 for icons up to
 * 510 for the split dialog, so later layers cover earlier ones.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.StonecutterRecipePacket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import org.lwjgl.glfw.GLFW;

public final class GridInventoryScreen extends Screen {
    /**
     * One creative tab as shown in the category bar: the long name is used for the hover tooltip
     * and the short name is drawn inside the button.
     */
    private record CreativeTabView(
            CreativeModeTab tab,
            String displayName,
            String shortName,
            boolean searchTab,
            List<ItemStack> items
    ) {
    }

    /**
     * Pixel positions and sizes for the category bar, one left arrow, one right arrow and a row of
     * equally wide tab buttons starting at tabStartX.
     */
    private record CreativeCategoryBarLayout(
            int top,
            int leftArrowX,
            int rightArrowX,
            int tabStartX,
            int arrowWidth,
            int tabWidth,
            int buttonHeight
    ) {
    }

    /**
     * Player's own grid; its entries are hit-tested and previewed against backpackScrollRow.
     */
    private final GridInventory backpackInventory;

    /**
     * In CURIOS mode the build slots are not hit-tested.
     */
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    /**
     * First grid row shown at the top of the backpack area; entry rows are drawn relative to it.
     */
    private int backpackScrollRow;

    private final GridInventory externalInventory;
    private int externalScrollRow;
    /**
     * When false the external grid gets no hit-testing at all, whatever externalInventory holds.
     */
    private final boolean externalContainerVisible;

    private final List<CreativeTabView> creativeTabs = new ArrayList<>();
    /**
     * Compared by reference against the entries of creativeTabs to mark the selected button.
     */
    private CreativeTabView selectedCreativeTab;
    /**
     * Zero-based page of the category bar; each page shows five tabs.
     */
    private int creativeCategoryPage;

    /**
     * Set when a grid item is being dragged; drawDraggedItem and the drop preview key off it.
     */
    private UUID draggedItemId;
    /**
     * Starts as the empty stack, which keeps drawDraggedItem from drawing anything.
     */
    private ItemStack draggedItemStack = ItemStack.f_41583_;
    /**
     * When true the dragged item came from the external grid, so no backpack drop preview is
     * drawn.
     */
    private boolean draggedFromExternal;

    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * -1 means no quick slot is being dragged; same rule for the build slot index below.
     */
    private int draggedQuickSlotIndex = -1;
    private int draggedBuildSlotIndex = -1;

    /**
     * Non-null when the context menu was opened on an equipment slot, which limits the menu to a
     * single unequip option.
     */
    private EquipmentSlotType contextMenuEquipmentSlot;
    private int contextMenuX;
    private int contextMenuY;
    /**
     * Empty until a split is requested; the dialog icon draws nothing for an empty stack.
     */
    private ItemStack splitDialogItemStack = ItemStack.f_41583_;
    private int splitDialogAmount;

    /**
     * Options are stacked in 20-pixel rows in a fixed order: equip if available, then drop for
     * non-stackables, or split, drop stack and drop all for stackables, then delete. The running
     * optionIndex must match the order used by the click handling so a click lands on the option
     * that was drawn.
     */
    private void drawContextMenu(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!isContextMenuOpen()) {
            return;
        }

        int menuHeight = getContextMenuHeight();
        guiGraphics.m_280168_().m_85836_();
        // Depth 500 puts the menu above the item, count and drag layers, which use 100 to 300.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);
        guiGraphics.m_280509_(contextMenuX, contextMenuY, contextMenuX + 126, contextMenuY + menuHeight, -266329055);
        drawBorder(guiGraphics, contextMenuX, contextMenuY, 126, menuHeight, -2037791);

        int optionIndex = 0;
        if (contextMenuEquipmentSlot != null) {
            drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.unequip"), optionIndex);
        } else {
            if (hasContextMenuEquipTarget()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.equip"), optionIndex);
                optionIndex++;
            }
            if (!isContextMenuStackable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.drop"), optionIndex);
                optionIndex++;
            } else {
                if (isContextMenuSplitAvailable()) {
                    drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.split"), optionIndex);
                    optionIndex++;
                }
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.drop_stack"), optionIndex);
                optionIndex++;
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.drop_all"), optionIndex);
            }
            // Delete is always the last option of the menu
            if (isContextMenuDeleteAvailable()) {
                // Delete is placed by the total option count rather than the running index, so it
                // stays on the last row even when earlier options are skipped.
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.delete"), getContextMenuOptionCount() - 1);
            }
        }

        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Modal overlay: a translucent fill over the whole screen, then a 260 by 76 box with title,
     * item icon, slider and two 74-pixel buttons.
     */
    private void drawSplitDialog(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!isSplitDialogOpen()) {
            return;
        }

        int left = getSplitDialogLeft();
        int top = getSplitDialogTop();
        guiGraphics.m_280168_().m_85836_();
        // Depth 510 keeps the dialog above the context menu drawn at 500.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 510.0F);
        guiGraphics.m_280509_(0, 0, f_96543_, f_96544_, -1728053248);
        guiGraphics.m_280509_(left, top, left + 260, top + 76, -14670815);
        drawBorder(guiGraphics, left, top, 260, 76, -2037791);

        // The title shows the currently chosen amount, so it updates as the slider moves.
        String title = tr("screen.zoneinventory.split_amount", splitDialogAmount);
        guiGraphics.m_280056_(f_96547_, title, left + 12, top + 10, -1906717, false);
        // The icon sits in a 24 by 24 area 38 pixels in from the right edge of the dialog.
        drawItemIconCentered(guiGraphics, splitDialogItemStack, left + 260 - 38, top + 7, 24, 24);

        drawSplitDialogSlider(guiGraphics, mouseX, mouseY, left, top);

        drawSplitDialogButton(guiGraphics, mouseX, mouseY, getSplitDialogConfirmLeft(), getSplitDialogButtonTop(), tr("screen.zoneinventory.split"), true);
        drawSplitDialogButton(guiGraphics, mouseX, mouseY, getSplitDialogCancelLeft(), getSplitDialogButtonTop(), tr("screen.zoneinventory.cancel"), true);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * The track is 4 pixels high, 34 pixels below the dialog top, and the thumb is a 6-pixel bar
     * reaching 5 above and 9 below the track top.
     */
    private void drawSplitDialogSlider(GuiGraphics guiGraphics, int mouseX, int mouseY, int dialogLeft, int dialogTop) {
        int trackLeft = getSplitDialogSliderLeft();
        int trackTop = dialogTop + 34;
        int trackWidth = getSplitDialogSliderWidth();
        guiGraphics.m_280509_(trackLeft, trackTop, trackLeft + trackWidth, trackTop + 4, -9932439);
        int thumbX = getSplitDialogThumbX();
        // Hover counts over the thumb or anywhere on the 14-pixel band around the track, since
        // clicking the track also moves the thumb.
        boolean hovered = isMouseInside(mouseX, mouseY, thumbX - 4, trackTop - 5, 8, 14)
                || isMouseInside(mouseX, mouseY, trackLeft, trackTop - 5, trackWidth, 14);
        guiGraphics.m_280509_(thumbX - 3, trackTop - 5, thumbX + 3, trackTop + 9, hovered ? -2037791 : -8945799);
    }

    /**
     * Buttons are a fixed 74 by 20; a disabled button never shows hover or press.
     */
    private void drawSplitDialogButton(GuiGraphics guiGraphics, int mouseX, int mouseY, int left, int top, String text, boolean enabled) {
        boolean hovered = enabled && isMouseInside(mouseX, mouseY, left, top, 74, 20);
        // Pressed state polls the left mouse button on the game window directly, so it shows only
        // while the button is physically held over the control.
        boolean pressed = hovered && GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        int fillColor;
        if (pressed) {
            fillColor = -11708593;
        } else if (hovered) {
            fillColor = -12827073;
        } else {
            fillColor = -14012372;
        }

        guiGraphics.m_280509_(left, top, left + 74, top + 20, fillColor);
        drawBorder(guiGraphics, left, top, 74, 20, hovered ? -2037791 : -9932439);
        // Text is centred horizontally by halving the space left after its width; it turns white
        // while pressed.
        guiGraphics.m_280056_(f_96547_, text, left + (74 - f_96547_.m_92895_(text)) / 2, top + 6, pressed ? -1 : -1906717, false);
    }

    /**
     * Draws one menu row at contextMenuY + 4 + 20 × optionIndex; for example index 2 lands 44
     * pixels below the menu top. Rows are 118 wide, leaving a 4-pixel margin inside the 126-pixel
     * menu.
     */
    private void drawContextMenuItem(GuiGraphics guiGraphics, int mouseX, int mouseY, String text, int optionIndex) {
        int itemX = contextMenuX + 4;
        int itemY = contextMenuY + 4 + optionIndex * 20;
        int itemWidth = 118;
        boolean hovered = isMouseInside(mouseX, mouseY, itemX, itemY, itemWidth, 20);
        boolean pressed = hovered && GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        int fillColor;
        if (pressed) {
            fillColor = -11708593;
        } else if (hovered) {
            fillColor = -12827073;
        } else {
            fillColor = -14012372;
        }
        int borderColor = hovered ? -2037791 : -9932439;

        guiGraphics.m_280509_(itemX, itemY, itemX + itemWidth, itemY + 20, fillColor);
        drawBorder(guiGraphics, itemX, itemY, itemWidth, 20, borderColor);
        guiGraphics.m_280056_(f_96547_, text, itemX + 6, itemY + 6, pressed ? -1 : -1906717, false);
    }

    /**
     * Draws the amount at 0.75 scale in the bottom-right corner of the area; amounts of 0 or 1
     * draw nothing.
     */
    private void drawQuantityOverlay(GuiGraphics guiGraphics, int quantity, int areaX, int areaY, int areaWidth, int areaHeight) {
        if (quantity <= 1) {
            return;
        }
        String quantityText = Integer.toString(quantity);
        float scale = 0.75F;
        float scaledTextWidth = f_96547_.m_92895_(quantityText) * scale;
        // 9 is used as the font line height, giving 6.75 pixels once scaled.
        float scaledTextHeight = 9.0F * scale;
        // The text is anchored 2 pixels in from the right and bottom edges, so its right edge
        // lines up whatever the digit count.
        float textX = areaX + areaWidth - scaledTextWidth - 2.0F;
        float textY = areaY + areaHeight - scaledTextHeight - 2.0F;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(textX, textY, 300.0F);
        // Scaling happens after the translate, so the text is drawn at 0,0 in the scaled space and
        // the corner position is not scaled.
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(f_96547_, quantityText, 0, 0, -1, true);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Icons are 16 by 16, so the durability bar is sized to that.
     */
    private void drawItemWithDurability(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        guiGraphics.m_280480_(stack, x, y);
        drawDurabilityBar(guiGraphics, stack, x, y, 16, 16);
    }

    /**
     * Sends the recipe id and a craft count to the server; a recipe without an id sends nothing.
     */
    private void stonecutRecipe(StonecutterRecipe recipe) {
        ResourceLocation recipeId = recipe.m_6423_();
        if (recipeId == null) {
            return;
        }

        // With shift held, request as many crafts as fill one result stack
        ItemStack result = getStonecutterResult(recipe);
        // Example: a result of 2 items with a stack limit of 64 gives 32 crafts. The inner max
        // guards a zero count, the outer keeps at least one craft, and an empty result always asks
        // for 1.
        int requestedCrafts = m_96638_() && !result.m_41619_()
                ? Math.max(1, result.m_41741_() / Math.max(1, result.m_41613_()))
                : 1;

        ModNetwork.sendToServer(new StonecutterRecipePacket(recipeId, requestedCrafts));
    }

    /**
     * The search field shares its left edge and width with the crafting search and is 18 pixels
     * high.
     */
    private boolean isMouseInsideStonecutterSearch(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftSearchLeft(), getStonecutterSearchTop(), getCraftSearchWidth(), 18);
    }

    private boolean isMouseInsideStonecutterOnlyAvailableToggle(int mouseX, int mouseY) {
        // The toggle row starts 4 pixels below the craft category top and is 14 pixels high.
        return isMouseInside(mouseX, mouseY, getCraftToggleLeft(), getCraftCategoryTop() + 4, getCraftListWidth(), 14);
    }

    /**
     * Draws the stack count right-aligned against the 16-pixel icon edge plus one pixel, near its
     * bottom; counts of 0 or 1 draw nothing.
     */
    private void drawStackCountOverlay(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        if (stack.m_41619_() || stack.m_41613_() <= 1) {
            return;
        }

        String countText = Integer.toString(stack.m_41613_());
        guiGraphics.m_280168_().m_85836_();
        // Depth 250 puts the count above the durability bar drawn at 240.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 250.0F);
        guiGraphics.m_280056_(f_96547_, countText, x + 17 - f_96547_.m_92895_(countText), y + 9, -1, true);
        guiGraphics.m_280168_().m_85849_();
    }

    // Vertical bar along the left edge, filled from the bottom by the remaining durability
    private void drawDurabilityBar(GuiGraphics guiGraphics, ItemStack stack, int x, int y, int width, int height) {
        // Skipped for empty stacks, items that can't be damaged, undamaged items and a zero
        // maximum, which also avoids a divide by zero.
        if (stack.m_41619_() || !stack.m_41763_() || stack.m_41773_() <= 0 || stack.m_41776_() <= 0) {
            return;
        }

        // Example: damage 25 of 100 gives 0.75 remaining; for a 16-pixel height the bar is 12
        // pixels, within the 14-pixel track, so the fill starts 3 pixels below y.
        float remaining = 1.0F - ((float) stack.m_41773_() / (float) stack.m_41776_());
        remaining = Math.max(0.0F, Math.min(1.0F, remaining));
        // At least one pixel is kept so an almost broken item still shows a sliver.
        int barHeight = Math.max(1, Math.round(height * remaining));
        int barColor = getDurabilityBarColor(remaining);

        int barX = x + 1;
        int barY = y + 1;
        int barWidth = 2;
        // The track leaves a one-pixel inset top and bottom; the bar height is then clamped to it.
        int barMaxHeight = Math.max(1, height - 2);
        barHeight = Math.min(barHeight, barMaxHeight);
        int filledTop = barY + barMaxHeight - barHeight;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 240.0F);
        guiGraphics.m_280509_(barX, barY, barX + barWidth, barY + barMaxHeight, -1441786864);
        guiGraphics.m_280509_(barX, filledTop, barX + barWidth, barY + barMaxHeight, barColor);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Two linear blends that meet at 0.5: above half the colour moves between the middle colour
     * and the full colour, below half between the low colour and the middle colour. For 0.75, t is
     * 0.5, halfway along the upper blend.
     */
    private int getDurabilityBarColor(float remaining) {
        if (remaining >= 0.5F) {
            float t = (remaining - 0.5F) / 0.5F;
            return interpolateRgb(-1652657, -11024547, t);
        }
        return interpolateRgb(-2074033, -1652657, remaining / 0.5F);
    }

    /**
     * Blends each 8-bit channel separately and rounds; amount is clamped to 0 to 1, input alpha is
     * ignored and the result is always fully opaque.
     */
    private int interpolateRgb(int from, int to, float amount) {
        amount = Math.max(0.0F, Math.min(1.0F, amount));
        int red = Math.round((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * amount);
        int green = Math.round((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * amount);
        int blue = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * amount);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * Scales the 16-pixel icon to the largest square that fits inside the area less a one-pixel
     * margin, then centres it. Example: a 24 by 24 area gives 22 pixels of room, scale 1.375, a
     * 22-pixel icon drawn 1 pixel in from each edge.
     */
    private void drawItemIconCentered(GuiGraphics guiGraphics, ItemStack stack, int areaX, int areaY, int areaWidth, int areaHeight) {
        if (stack.m_41619_()) {
            return;
        }

        final float iconBaseSize = 16.0F;
        float availableWidth = Math.max(1.0F, areaWidth - 2.0F);
        float availableHeight = Math.max(1.0F, areaHeight - 2.0F);
        float scale = Math.min(availableWidth / iconBaseSize, availableHeight / iconBaseSize);

        float renderedSize = iconBaseSize * scale;
        float iconX = areaX + (areaWidth - renderedSize) / 2.0F;
        float iconY = areaY + (areaHeight - renderedSize) / 2.0F;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(iconX, iconY, 100.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280480_(stack, 0, 0);
        guiGraphics.m_280168_().m_85849_();
        // The bar is drawn against the whole area rather than the scaled icon, so it hugs the
        // area's left edge.
        drawDurabilityBar(guiGraphics, stack, areaX, areaY, areaWidth, areaHeight);
    }

    /**
     * Draws the two page arrows, then up to five tab buttons for the current page, and a tooltip
     * with the full name of the hovered tab. Only the layout's positions are used, so the panel
     * arguments have no effect here.
     */
    private void drawCreativeCategories(
            GuiGraphics guiGraphics,
            int panelLeft,
            int panelWidth,
            int top,
            int mouseX,
            int mouseY
    ) {
        CreativeCategoryBarLayout layout = getCreativeCategoryBarLayout();
        drawCreativeCategoryArrow(
                guiGraphics,
                layout.leftArrowX(),
                layout.top(),
                layout.arrowWidth(),
                layout.buttonHeight(),
                "<",
                creativeCategoryPage > 0,
                isMouseInside(mouseX, mouseY, layout.leftArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())
        );
        drawCreativeCategoryArrow(
                guiGraphics,
                layout.rightArrowX(),
                layout.top(),
                layout.arrowWidth(),
                layout.buttonHeight(),
                ">",
                creativeCategoryPage < getMaxCreativeCategoryPage(),
                isMouseInside(mouseX, mouseY, layout.rightArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())
        );

        // Five category tabs are shown per page
        int firstTabIndex = creativeCategoryPage * 5;
        CreativeTabView hoveredTab = null;
        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int tabIndex = firstTabIndex + visibleIndex;
            // The last page can hold fewer than five tabs, so the loop stops at the end of the
            // list.
            if (tabIndex >= creativeTabs.size()) {
                break;
            }

            CreativeTabView category = creativeTabs.get(tabIndex);
            // Tabs are separated by a 2-pixel gap: the third tab starts at tabStartX + 2 ×
            // (tabWidth + 2).
            int buttonX = layout.tabStartX() + visibleIndex * (layout.tabWidth() + 2);
            int buttonY = layout.top();
            boolean selected = category == selectedCreativeTab;
            boolean hovered = isMouseInside(mouseX, mouseY, buttonX, buttonY, layout.tabWidth(), layout.buttonHeight());
            if (hovered) {
                hoveredTab = category;
            }

            int fillColor = selected ? -12498622 : hovered ? -13222857 : -14078678;
            int borderColor = selected || hovered ? -5524307 : -8945799;
            guiGraphics.m_280509_(buttonX, buttonY, buttonX + layout.tabWidth(), buttonY + layout.buttonHeight(), fillColor);
            drawBorder(guiGraphics, buttonX, buttonY, layout.tabWidth(), layout.buttonHeight(), borderColor);
            String text = category.shortName();
            float textScale = 0.6F;
            // Width is measured at the 0.6 text scale so centring uses the drawn size.
            int scaledTextWidth = Math.round(f_96547_.m_92895_(text) * textScale);
            drawScaledString(guiGraphics, text, buttonX + (layout.tabWidth() - scaledTextWidth) / 2, buttonY + 6, selected ? -1906717 : -6380129, textScale);
        }

        // The tooltip is suppressed while the context menu is open so it does not cover the menu.
        if (hoveredTab != null && !isContextMenuOpen()) {
            guiGraphics.m_280557_(f_96547_, Component.m_237113_(hoveredTab.displayName()), mouseX, mouseY);
        }
    }

    /**
     * A disabled arrow gets its own fill and dimmed text and never shows the hover border.
     */
    private void drawCreativeCategoryArrow(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int width,
            int height,
            String text,
            boolean enabled,
            boolean hovered
    ) {
        int fillColor = !enabled ? -14671073 : hovered ? -13222857 : -14078678;
        int borderColor = enabled && hovered ? -5524307 : -8945799;
        int textColor = enabled ? -1906717 : -10919591;
        guiGraphics.m_280509_(x, y, x + width, y + height, fillColor);
        drawBorder(guiGraphics, x, y, width, height, borderColor);
        guiGraphics.m_280056_(f_96547_, text, x + (width - f_96547_.m_92895_(text)) / 2, y + 5, textColor, false);
    }

    /**
     * Returns the first backpack entry, in the inventory's iteration order, whose cell rectangle
     * contains the mouse, or null. Entries wholly above the scroll row or starting on row 10 or
     * later are skipped; entries that cross the top edge are still tested.
     */
    private GridItemEntry getBackpackItemAt(int mouseX, int mouseY) {
        int gridLeft = getBackpackGridLeft();
        int gridTop = getBackpackGridTop();
        for (GridItemEntry entry : backpackInventory.getItems()) {
            int visibleY = entry.getY() - backpackScrollRow;
            // Example: with scroll row 3, an entry at row 2 with height 2 has visibleY -1 and
            // bottom 1, so it is kept.
            if (visibleY + entry.getHeight() <= 0 || visibleY >= 10) {
                continue;
            }
            int itemX = gridLeft + entry.getX() * 18;
            int itemY = gridTop + visibleY * 18;
            int itemWidth = entry.getWidth() * 18;
            int itemHeight = entry.getHeight() * 18;
            if (isMouseInside(mouseX, mouseY, itemX, itemY, itemWidth, itemHeight)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Same test as the backpack version, over the external grid with its own scroll row; returns
     * null whenever the external container is not shown.
     */
    private GridItemEntry getExternalItemAt(int mouseX, int mouseY) {
        if (!externalContainerVisible) {
            return null;
        }
        int gridLeft = getExternalGridLeft();
        int gridTop = getExternalGridTop();
        for (GridItemEntry entry : externalInventory.getItems()) {
            int visibleY = entry.getY() - externalScrollRow;
            if (visibleY + entry.getHeight() <= 0 || visibleY >= 10) {
                continue;
            }
            int itemX = gridLeft + entry.getX() * 18;
            int itemY = gridTop + visibleY * 18;
            int itemWidth = entry.getWidth() * 18;
            int itemHeight = entry.getHeight() * 18;
            if (isMouseInside(mouseX, mouseY, itemX, itemY, itemWidth, itemHeight)) {
                return entry;
            }
        }
        return null;
    }

    private int getBuildPanelHeight() {
        return 278;
    }

    private int getBuildPanelLeft() {
        return 4;
    }

    /**
     * Centres the 278-pixel panel vertically in the screen.
     */
    private int getBuildPanelTop() {
        return (f_96544_ - getBuildPanelHeight()) / 2;
    }

    /**
     * Eight 30-pixel slots are stacked every 34 pixels, 5 pixels inside the panel; slot 7 starts
     * at 243 and ends at 273, inside the 278-pixel panel. Returns -1 in CURIOS mode or when no
     * slot is hit.
     */
    private int getBuildSlotIndexAt(int mouseX, int mouseY) {
        if (viewMode == InventoryViewMode.CURIOS) {
            return -1;
        }
        int slotX = getBuildPanelLeft() + 5;
        for (int slotIndex = 0; slotIndex < 8; slotIndex++) {
            int slotY = getBuildPanelTop() + 5 + slotIndex * 34;
            if (isMouseInside(mouseX, mouseY, slotX, slotY, 30, 30)) {
                return slotIndex;
            }
        }
        return -1;
    }

    /**
     * Shows where a dragged backpack item would land: a rectangle the size of the item at the
     * snapped grid position, coloured by whether the inventory accepts that placement. Drags from
     * the external grid, a cursor outside the backpack grid or an id no longer in the backpack
     * draw nothing.
     */
    private void drawBackpackDropPreview(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (draggedItemId == null || draggedFromExternal || !isMouseInsideBackpackGrid(mouseX, mouseY)) {
            return;
        }

        GridItemEntry draggedEntry = backpackInventory.findItem(draggedItemId).orElse(null);
        if (draggedEntry == null) {
            return;
        }

        GridPosition position = getBackpackGridDropPosition(mouseX, mouseY);
        boolean canPlace = backpackInventory.canPlace(draggedEntry, position);
        int previewX = getBackpackGridLeft() + position.x() * 18;
        // The drop row is an absolute grid row, so the scroll row is subtracted to place it on
        // screen.
        int previewY = getBackpackGridTop() + (position.y() - backpackScrollRow) * 18;
        int previewWidth = draggedEntry.getWidth() * 18;
        int previewHeight = draggedEntry.getHeight() * 18;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 260.0F);
        // The fill is inset one pixel so the border drawn afterwards stays visible.
        guiGraphics.m_280509_(
                previewX + 1,
                previewY + 1,
                previewX + previewWidth - 1,
                previewY + previewHeight - 1,
                canPlace ? 1717348458 : 1723026765
        );
        drawBorder(guiGraphics, previewX, previewY, previewWidth, previewHeight, canPlace ? -7348067 : -2065798);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Draws the carried stack under the cursor for any drag source, whether grid item, equipment
     * slot, quick slot or build slot; nothing is drawn when no drag is active or the stack is
     * empty.
     */
    private void drawDraggedItem(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if ((draggedItemId == null && draggedEquipmentSlot == null && draggedQuickSlotIndex < 0 && draggedBuildSlotIndex < 0) || draggedItemStack.m_41619_()) {
            return;
        }

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        // The 8-pixel offset centres the 16-pixel icon on the cursor.
        drawItemWithDurability(guiGraphics, draggedItemStack, mouseX - 8, mouseY - 8);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Overrides the base screen method with a constant false.
     */
    public boolean m_7043_() {
        return false;
    }

}
