/*
 * Screen that turns mouse positions into targets on its panels (loom patterns, cartography
 * options, merchant offers, brewing, furnace, crafting and stonecutter recipes, creative items,
 * equipment slots) and draws the build hotbar and the backpack grid. Each hit-test rebuilds the
 * layout from the shared left/top helpers and the per-list scroll fields, so drawing and click
 * handling must use the same numbers. Crafting and creative additions are sent to the server
 * through ModNetwork. Grid drawing stores the hovered item's stack in deferredGridTooltipStack,
 * and drawDeferredGridTooltip later draws it, with a map preview when one is available.
 */
package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotDefinition;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.AddCreativeItemPacket;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import com.cyvirel.zoneinventory.network.CraftRecipePacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import java.util.List;
import java.util.UUID;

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
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.joml.Vector2i;

public final class GridInventoryScreen extends Screen {
    /**
     * Source of the slot definitions that getEquipmentSlotAt walks in order.
     */
    private final EquipmentInventory equipmentInventory;

    /**
     * In CURIOS mode getEquipmentSlotAt reports no slot at all.
     */
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    /**
     * The scroll fields hold the first visible entry of each list; hit-tests add the visible card
     * index to them, and in the craft grid view craftScrollRow counts whole rows of seven recipes.
     */
    private int brewingScrollRow;
    private MerchantOffers merchantOffers = new MerchantOffers();
    private int merchantScrollRow;
    private int creativeScrollRow;
    private int craftScrollRow;
    /**
     * Starts from rememberedCraftGridView and chooses, in getCraftRecipeAt, between the grid
     * hit-test and the card-button hit-test.
     */
    private boolean craftGridView = rememberedCraftGridView;
    private int stonecutterScrollRow;
    private int furnaceScrollRow;
    /**
     * Written by drawGridItem when an item is hovered and read by drawDeferredGridTooltip, so the
     * tooltip can be drawn in a separate pass after the grid items.
     */
    private ItemStack deferredGridTooltipStack = ItemStack.f_41583_;

    /**
     * Twenty-eight patterns sit in 7 columns by 4 rows of 22-pixel cells on a 25-pixel pitch, so
     * the 3-pixel gaps return -1; index 9, for example, is column 2, row 1, at gridLeft + 50,
     * gridTop + 25.
     */
    private int getLoomPatternIndexAt(int mouseX, int mouseY) {
        int buttonsLeft = getCraftLeft() + 12;
        int gridLeft = buttonsLeft + 8;
        int gridTop = getLoomTop() + 224;
        int cellSize = 25;
        for (int index = 0; index < 28; index++) {
            int column = index % 7;
            int row = index / 7;
            int slotX = gridLeft + column * cellSize;
            int slotY = gridTop + row * cellSize;
            if (isMouseInside(mouseX, mouseY, slotX, slotY, 22, 22)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The 92 by 20 button is centred across the craft panel with its top 332 pixels below the loom
     * top.
     */
    private boolean isMouseInsideLoomApplyButton(int mouseX, int mouseY) {
        int width = 92;
        int height = 20;
        int x = getCraftLeft() + (getCraftPanelWidth() - width) / 2;
        int y = getLoomTop() + 342 - 10;
        return isMouseInside(mouseX, mouseY, x, y, width, height);
    }

    /**
     * Centres a 26-pixel slot across the craft panel.
     */
    private int getCartographyMapSlotLeft() {
        return getCraftLeft() + (getCraftPanelWidth() - 26) / 2;
    }

    /**
     * Only the first three options are hit-tested: cards are 58 high on a 63-pixel step, starting
     * 209 pixels (28 + 162 + 14 + 5) below the cartography top; null means no card was hit.
     */
    private CartographyOption getCartographyOptionAt(int mouseX, int mouseY) {
        List<CartographyOption> options = getCartographyOptions();
        int left = getCraftLeft() + 12;
        int top = getCartographyTop() + 28 + 162 + 14 + 5;
        for (int index = 0; index < Math.min(options.size(), 3); index++) {
            int cardTop = top + index * 63;
            if (isMouseInside(mouseX, mouseY, left, cardTop, getCraftListWidth(), 58)) {
                return options.get(index);
            }
        }
        return null;
    }

    /**
     * The option's position is found by its first matching operationType, then an 82 by 18 button
     * inset 6 pixels from the card's lower-right corner is tested; for index 1 the button top is
     * cartography top + 209 + 63 + 58 - 24 = top + 306.
     */
    private boolean isMouseInsideCartographyOptionButton(int mouseX, int mouseY, CartographyOption option) {
        List<CartographyOption> options = getCartographyOptions();
        int optionIndex = -1;
        for (int index = 0; index < options.size(); index++) {
            if (options.get(index).operationType() == option.operationType()) {
                optionIndex = index;
                break;
            }
        }
        return optionIndex >= 0 && optionIndex < 3
                && isMouseInside(
                mouseX,
                mouseY,
                getCraftLeft() + 12 + getCraftListWidth() - 82 - 6,
                getCartographyTop() + 28 + 162 + 14 + 5 + optionIndex * 63 + 58 - 18 - 6,
                82,
                18
        );
    }

    /**
     * Up to five 34-pixel cards on a 39-pixel step are tested, starting at merchantScrollRow and
     * stopping at the end of the offers; the result is the absolute offer index, not the visible
     * one.
     */
    private int getMerchantOfferIndexAt(int mouseX, int mouseY) {
        int left = getCraftLeft() + 12;
        int top = getMerchantListTop();
        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int offerIndex = merchantScrollRow + visibleIndex;
            if (offerIndex >= merchantOffers.size()) {
                break;
            }
            int cardTop = top + visibleIndex * 39;
            if (isMouseInside(mouseX, mouseY, left, cardTop, getCraftListWidth(), 34)) {
                return offerIndex;
            }
        }
        return -1;
    }

    /**
     * A stack matching Items.f_42593_ can only go to slot 4; bottle stacks try slots 0, 1 and 2 in
     * order and take the first that accepts; anything else, or no room, gives -1.
     */
    private int getBrewingTargetSlotForBackpackStack(ItemStack stack) {
        if (stack.m_150930_(Items.f_42593_)) {
            return canAddToBrewingSlot(4, stack) ? 4 : -1;
        }
        if (isBrewingBottleStack(stack)) {
            for (int slot = 0; slot < 3; slot++) {
                if (canAddToBrewingSlot(slot, stack)) {
                    return slot;
                }
            }
        }
        return -1;
    }

    private boolean isBrewingBottleStack(ItemStack stack) {
        return stack.m_150930_(Items.f_42589_)
                || stack.m_150930_(Items.f_42736_)
                || stack.m_150930_(Items.f_42739_)
                || stack.m_150930_(Items.f_42590_);
    }

    /**
     * An empty slot accepts anything; otherwise ItemStack.m_150942_ must hold for the two stacks
     * and the slot's m_41613_ must be below its m_41741_, which checks for room without comparing
     * against the incoming stack's own m_41613_.
     */
    private boolean canAddToBrewingSlot(int slot, ItemStack stack) {
        ItemStack currentStack = getBrewingSlotStack(slot);
        if (currentStack.m_41619_()) {
            return true;
        }
        return ItemStack.m_150942_(currentStack, stack)
                && currentStack.m_41613_() < currentStack.m_41741_();
    }

    /**
     * Slot definitions are in 10-pixel units, so a slot at x 2, y 3, width 2, height 3 covers a 20
     * by 30 area at gridLeft + 20, gridTop + 30; the first definition containing the point wins,
     * and null means none did.
     */
    private EquipmentSlotType getEquipmentSlotAt(int mouseX, int mouseY) {
        if (viewMode == InventoryViewMode.CURIOS) {
            return null;
        }
        int gridLeft = getEquipmentGridLeft();
        int gridTop = getEquipmentGridTop();
        for (EquipmentSlotDefinition slot : equipmentInventory.getSlotDefinitions()) {
            int slotX = gridLeft + slot.x() * 10;
            int slotY = gridTop + slot.y() * 10;
            int slotWidth = slot.width() * 10;
            int slotHeight = slot.height() * 10;
            if (isMouseInside(mouseX, mouseY, slotX, slotY, slotWidth, slotHeight)) {
                return slot.type();
            }
        }
        return null;
    }

    /**
     * Only these ten slot types count as interactive; every other type returns false.
     */
    private boolean isInteractiveEquipmentSlot(EquipmentSlotType slotType) {
        return slotType == EquipmentSlotType.HELMET
                || slotType == EquipmentSlotType.CHEST
                || slotType == EquipmentSlotType.LEGS
                || slotType == EquipmentSlotType.BOOTS
                || slotType == EquipmentSlotType.BACKPACK
                || slotType == EquipmentSlotType.NIGHT_VISION
                || slotType == EquipmentSlotType.PRIMARY_WEAPON
                || slotType == EquipmentSlotType.PISTOL
                || slotType == EquipmentSlotType.KNIFE
                || slotType == EquipmentSlotType.OFFHAND;
    }

    /**
     * Three 52-pixel cards on a 57-pixel step, each with a 78 by 18 button inset 6 pixels from its
     * lower-right corner; indices outside the filtered list, including a negative scroll, are
     * skipped.
     */
    private AbstractCookingRecipe getFurnaceRecipeButtonAt(int mouseX, int mouseY) {
        List<AbstractCookingRecipe> recipes = getFilteredFurnaceRecipes();
        int buttonWidth = 78;
        int buttonHeight = 18;
        int listLeft = getCraftListLeft();
        int listTop = getFurnaceRecipeListTop();
        for (int visibleIndex = 0; visibleIndex < 3; visibleIndex++) {
            int recipeIndex = furnaceScrollRow + visibleIndex;
            if (recipeIndex < 0 || recipeIndex >= recipes.size()) {
                continue;
            }
            int cardTop = listTop + visibleIndex * 57;
            int buttonLeft = listLeft + getCraftListWidth() - buttonWidth - 6;
            int buttonTop = cardTop + 52 - buttonHeight - 6;
            if (isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                return recipes.get(recipeIndex);
            }
        }
        return null;
    }

    /**
     * Same layout rule as the furnace list, but with 58-pixel cards on a 63-pixel step and a
     * 72-pixel-wide button.
     */
    private BrewingOption getBrewingRecipeButtonAt(int mouseX, int mouseY) {
        List<BrewingOption> options = getFilteredBrewingOptions();
        int buttonWidth = 72;
        int buttonHeight = 18;
        int listLeft = getCraftListLeft();
        int listTop = getBrewingRecipeListTop();
        for (int visibleIndex = 0; visibleIndex < 3; visibleIndex++) {
            int recipeIndex = brewingScrollRow + visibleIndex;
            if (recipeIndex < 0 || recipeIndex >= options.size()) {
                continue;
            }
            int cardTop = listTop + visibleIndex * 63;
            int buttonLeft = listLeft + getCraftListWidth() - buttonWidth - 6;
            int buttonTop = cardTop + 58 - buttonHeight - 6;
            if (isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                return options.get(recipeIndex);
            }
        }
        return null;
    }

    private CraftingRecipe getCraftRecipeAt(int mouseX, int mouseY) {
        return craftGridView ? getCraftGridRecipeAt(mouseX, mouseY) : getCraftRecipeButtonAt(mouseX, mouseY);
    }

    /**
     * Four 68-pixel cards on a 73-pixel step below getCraftListTop, each with a 56 by 18 button in
     * its lower-right corner.
     */
    private CraftingRecipe getCraftRecipeButtonAt(int mouseX, int mouseY) {
        List<CraftingRecipe> recipes = getFilteredCraftRecipes();
        int buttonWidth = 56;
        int buttonHeight = 18;
        for (int visibleIndex = 0; visibleIndex < 4; visibleIndex++) {
            int recipeIndex = craftScrollRow + visibleIndex;
            if (recipeIndex < 0 || recipeIndex >= recipes.size()) {
                continue;
            }
            int cardLeft = getCraftListLeft();
            int cardTop = getCraftListTop() + visibleIndex * 73;
            int buttonLeft = cardLeft + getCraftListWidth() - buttonWidth - 6;
            int buttonTop = cardTop + 68 - buttonHeight - 6;
            if (isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                return recipes.get(recipeIndex);
            }
        }
        return null;
    }

    /**
     * For relativeX 57 the column is 1 with remainder 26, which falls in a gap and returns null;
     * for relativeX 70 it is column 2, remainder 8, a hit.
     */
    private CraftingRecipe getCraftGridRecipeAt(int mouseX, int mouseY) {
        if (!isMouseInside(mouseX, mouseY, getCraftListLeft(), getCraftListTop(), getCraftListWidth(), getCraftListHeight())) {
            return null;
        }
        int relativeX = mouseX - getCraftListLeft();
        int relativeY = mouseY - getCraftListTop();
        // Cells are 26 pixels wide, laid out every 31 pixels in a 7 x 9 grid
        int step = 31;
        int gridColumn = relativeX / step;
        int gridRow = relativeY / step;
        if (gridColumn < 0 || gridColumn >= 7 || gridRow < 0 || gridRow >= 9) {
            return null;
        }
        if (relativeX % step >= 26 || relativeY % step >= 26) {
            return null;
        }
        // With craftScrollRow 2, row 1 and column 3 the index is 14 + 7 + 3 = 24; it is
        // bounds-checked against the filtered list below.
        int recipeIndex = craftScrollRow * 7 + gridRow * 7 + gridColumn;
        List<CraftingRecipe> recipes = getFilteredCraftRecipes();
        return recipeIndex >= 0 && recipeIndex < recipes.size() ? recipes.get(recipeIndex) : null;
    }

    /**
     * Same card and button geometry as the crafting list, but measured from getStonecutterListTop.
     */
    private StonecutterRecipe getStonecutterRecipeButtonAt(int mouseX, int mouseY) {
        List<StonecutterRecipe> recipes = getFilteredStonecutterRecipes();
        int buttonWidth = 56;
        int buttonHeight = 18;
        for (int visibleIndex = 0; visibleIndex < 4; visibleIndex++) {
            int recipeIndex = stonecutterScrollRow + visibleIndex;
            if (recipeIndex < 0 || recipeIndex >= recipes.size()) {
                continue;
            }
            int cardTop = getStonecutterListTop() + visibleIndex * 73;
            int buttonLeft = getCraftListLeft() + getCraftListWidth() - buttonWidth - 6;
            int buttonTop = cardTop + 68 - buttonHeight - 6;
            if (isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                return recipes.get(recipeIndex);
            }
        }
        return null;
    }

    /**
     * Sends nothing when the recipe has no id.
     */
    private void craftRecipe(CraftingRecipe recipe) {
        ResourceLocation recipeId = recipe.m_6423_();
        if (recipeId == null) {
            return;
        }
        ItemStack result = getRecipeResult(recipe);
        int requestedCrafts = 1;
        // When m_96638_ holds, the count is the result's m_41741_ divided by its m_41613_, at
        // least 1; with 64 and 4 it requests 16 crafts.
        if (m_96638_() && !result.m_41619_()) {
            requestedCrafts = Math.max(1, result.m_41741_() / Math.max(1, result.m_41613_()));
        }
        ModNetwork.sendToServer(new CraftRecipePacket(recipeId, requestedCrafts));
    }

    /**
     * The grid is 10 columns by 7 visible rows of 18 pixels; with scroll 3, a point 40 right and
     * 20 down gives column 2, row 4, index 42, which is not checked against any item list here.
     */
    private int getCreativeItemIndexAt(int mouseX, int mouseY) {
        int gridLeft = getCreativeGridLeft();
        int gridTop = getCreativeGridTop();
        int gridWidth = 180;
        int gridHeight = 126;
        if (!isMouseInside(mouseX, mouseY, gridLeft, gridTop, gridWidth, gridHeight)) {
            return -1;
        }
        int column = (mouseX - gridLeft) / 18;
        int visibleRow = (mouseY - gridTop) / 18;
        int actualRow = creativeScrollRow + visibleRow;
        return actualRow * 10 + column;
    }

    private boolean isMouseInsideCreativeSearch(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCreativeSearchLeft(), getCreativeSearchTop(), getCreativeSearchWidth(), 18);
    }

    /**
     * Empty stacks send nothing; otherwise the quantity is 1, or the stack's m_41741_ when
     * m_96638_ holds and that value is above 1.
     */
    private void addCreativeItemToBackpack(ItemStack sourceStack) {
        if (sourceStack.m_41619_()) {
            return;
        }
        ItemStack stack = sourceStack.m_41777_();
        int quantity = 1;
        if (m_96638_() && stack.m_41741_() > 1) {
            quantity = stack.m_41741_();
        }
        // The quantity is written onto the stack and also sent as a separate packet field.
        stack.m_41764_(quantity);
        ModNetwork.sendToServer(new AddCreativeItemPacket(stack, quantity));
    }

    /**
     * A 40 by 278 panel, vertically centred at x 4, holds eight 30-pixel slots on a 34-pixel step;
     * the last slot ends at y + 273, leaving the same 5-pixel margin as at the top.
     */
    private void drawBuildPanel(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = 4;
        int y = (f_96544_ - 278) / 2;
        int width = 40;
        int height = 278;
        guiGraphics.m_280509_(x, y, x + width, y + height, -1206445801);
        drawBorder(guiGraphics, x, y, width, height, -1435469968);

        for (int slot = 0; slot < 8; slot++) {
            int slotX = x + 5;
            int slotY = y + 5 + slot * 34;
            boolean hovered = isMouseInside(mouseX, mouseY, slotX, slotY, 30, 30);
            int background = hovered ? -583582408 : -869716694;
            int border = hovered ? -5129805 : -9406608;
            guiGraphics.m_280509_(slotX, slotY, slotX + 30, slotY + 30, background);
            drawBorder(guiGraphics, slotX, slotY, 30, 30, border);
            guiGraphics.m_280056_(f_96547_, Integer.toString(slot + 1), slotX + 3, slotY + 3, -6380129, false);

            PlayerInventory.getBuildHotbarItem(slot).ifPresent(entry -> {
                drawItemWithDurability(guiGraphics, entry.getStack(), slotX + 7, slotY + 7);
                if (entry.getQuantity() > 1) {
                    String text = Integer.toString(entry.getQuantity());
                    // The pose is pushed and moved forward by 250 on z so the count is drawn over
                    // the item, then popped so later drawing is unaffected.
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 250.0F);
                    guiGraphics.m_280056_(f_96547_, text, slotX + 30 - f_96547_.m_92895_(text) - 2, slotY + 30 - 10, -1906717, true);
                    guiGraphics.m_280168_().m_85849_();
                }
            });
        }
    }

    /**
     * Rows from gridScrollRow up to gridScrollRow + 10 are visible; an item overlapping that
     * window is drawn even if it starts above it, so with scroll 9 an item at row 8 of height 3 is
     * drawn at gridTop - 18.
     */
    private void drawGridItems(GuiGraphics guiGraphics, GridInventory gridInventory, int gridScrollRow, int gridLeft, int gridTop, int mouseX, int mouseY) {
        int startRow = gridScrollRow;
        int endRow = gridScrollRow + 10;
        for (GridItemEntry item : gridInventory.getItems()) {
            int itemTopRow = item.getY();
            int itemBottomRow = item.getY() + item.getHeight();
            if (itemBottomRow <= startRow || itemTopRow >= endRow) {
                continue;
            }

            int itemX = gridLeft + item.getX() * 18;
            int itemY = gridTop + (item.getY() - gridScrollRow) * 18;
            int itemWidth = item.getWidth() * 18;
            int itemHeight = item.getHeight() * 18;

            drawGridItem(guiGraphics, item, itemX, itemY, itemWidth, itemHeight, mouseX, mouseY);
        }
    }

    private void drawGridItem(GuiGraphics guiGraphics, GridItemEntry item, int x, int y, int width, int height, int mouseX, int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, x, y, width, height);
        int background = hovered ? -582594489 : -868926666;
        int border = hovered ? -2892331 : -7761269;

        // The fill is inset one pixel so the border drawn next stays visible around it.
        guiGraphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, background);
        drawBorder(guiGraphics, x, y, width, height, border);

        drawItemIconCentered(guiGraphics, item.getStack(), x, y, width, height);
        drawQuantityOverlay(guiGraphics, item.getQuantity(), x, y, width, height);

        // Hovering records the tooltip stack for the later tooltip pass and asks for map data for
        // the hovered item.
        if (hovered) {
            deferredGridTooltipStack = createTooltipStack(item);
            requestMapDataIfNeeded(item);
        }
    }

    private ItemStack createTooltipStack(GridItemEntry item) {
        ItemStack tooltipStack = item.copyStack();
        // The count is clamped to between 1 and the stack's m_41741_ (itself at least 1); a
        // quantity of 300 with a limit of 64 shows 64 while the tag keeps 300.
        int tooltipCount = Math.max(1, Math.min(item.getQuantity(), Math.max(1, tooltipStack.m_41741_())));
        tooltipStack.m_41764_(tooltipCount);
        // The full quantity is kept in a tag, since the stack count is capped at the max stack size
        tooltipStack.m_41784_().m_128405_("ZoneInventoryTooltipQuantity", item.getQuantity());
        return tooltipStack;
    }

    /**
     * Nothing is drawn while the stack is empty or a context menu is open; a map preview, when
     * drawn, replaces the plain item tooltip.
     */
    private void drawDeferredGridTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (deferredGridTooltipStack.m_41619_()) {
            return;
        }
        if (isContextMenuOpen()) {
            return;
        }
        if (drawMapTooltipWithPreview(guiGraphics, deferredGridTooltipStack, mouseX, mouseY)) {
            return;
        }
        guiGraphics.m_280153_(f_96547_, deferredGridTooltipStack, mouseX, mouseY);
    }

    /**
     * Returns false unless the stack matches Items.f_42573_, a client level exists, and both a map
     * id and client map data are found, so the caller falls back to the plain tooltip.
     */
    private boolean drawMapTooltipWithPreview(GuiGraphics guiGraphics, ItemStack stack, int mouseX, int mouseY) {
        if (!stack.m_150930_(Items.f_42573_) || Minecraft.m_91087_().f_91073_ == null) {
            return false;
        }

        Integer mapId = MapItem.m_151131_(stack);
        MapItemSavedData mapData = getClientMapData(stack);
        if (mapId == null || mapData == null) {
            return false;
        }

        int mapSize = 72;
        int mapMarginX = 6;
        int mapMarginY = 6;
        int previewInnerSize = mapSize;
        int previewOuterSize = previewInnerSize + mapMarginX;
        int gap = 6;

        // The preview box is 78 pixels square (72 of map plus margins) with the tooltip 6 pixels
        // below it, and the whole group is kept 8 pixels inside the screen.
        int tooltipHeight = estimateItemTooltipHeight(stack);
        int groupHeight = previewOuterSize + gap + tooltipHeight;

        // With mouse at (500, 300), a 520 by 400 screen and a 28-pixel tooltip, left becomes
        // min(511, 434) = 434 and top becomes min(293, 400 - 112 - 8) = 280.
        int left = Math.min(mouseX + 11, this.f_96543_ - previewOuterSize - 8);
        left = Math.max(8, left);
        int top = Math.min(mouseY - 7, this.f_96544_ - groupHeight - 8);
        top = Math.max(8, top);

        // The preview is raised to z 480 inside a pushed pose so it sits above other screen
        // content, then the pose is restored.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 480.0F);
        guiGraphics.m_280509_(left, top, left + previewOuterSize, top + previewOuterSize, -300476137);
        drawBorder(guiGraphics, left, top, previewOuterSize, previewOuterSize, -8024697);
        drawMapPreview(guiGraphics, mapId, mapData, left + mapMarginX / 2, top + mapMarginY / 2, mapSize);
        guiGraphics.m_280168_().m_85849_();

        List<FormattedCharSequence> tooltipLines = m_280152_(Minecraft.m_91087_(), stack).stream()
                .map(Component::m_7532_)
                .toList();

        guiGraphics.m_280547_(
                f_96547_,
                tooltipLines,
                exactTooltipPositioner(left + mapMarginX / 2, top + previewOuterSize + gap),
                left,
                top
        );
        // True tells drawDeferredGridTooltip that the tooltip has been drawn.
        return true;
    }

    /**
     * Ignores the mouse and places the tooltip at the given corner, clamped 4 pixels inside the
     * screen; a 120-wide tooltip asked for at x 350 on a 400-wide screen moves to 276.
     */
    private ClientTooltipPositioner exactTooltipPositioner(int left, int top) {
        return (screenWidth, screenHeight, mouseX, mouseY, tooltipWidth, tooltipHeight) -> new Vector2i(
                Math.max(4, Math.min(left, screenWidth - tooltipWidth - 4)),
                Math.max(4, Math.min(top, screenHeight - tooltipHeight - 4))
        );
    }

    /**
     * One line counts as 8 pixels and each further line adds 10, so four lines give 38; an empty
     * line list is treated as one line.
     */
    private int estimateItemTooltipHeight(ItemStack stack) {
        int lineCount = Math.max(1, m_280152_(Minecraft.m_91087_(), stack).size());

        return lineCount == 1 ? 8 : 8 + (lineCount - 1) * 10;
    }

    /**
     * Data for one brewing card; getBrewingRecipeButtonAt returns the option whose button was hit
     * from the filtered list.
     */
    private record BrewingOption(
            UUID ingredientId,
            ItemStack ingredient,
            ItemStack source,
            ItemStack result,
            String name,
            String detail,
            int availableCount,
            boolean available
    ) {
    }

    /**
     * Data for one cartography card; operationType is the key isMouseInsideCartographyOptionButton
     * matches on to find the card's position.
     */
    private record CartographyOption(
            ApplyCartographyOperationPacket.CartographyOperationType operationType,
            String title,
            ItemStack ingredient,
            String countText,
            String detail,
            boolean available
    ) {
    }

}
