package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket;
import com.cyvirel.zoneinventory.network.ManualCraftingPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fml.ModList;

public final class GridInventoryScreen extends Screen {
    private final boolean craftingStationActive;
    private boolean stonecutterStationVisible;
    private boolean furnaceStationVisible;
    private boolean brewingStationVisible;
    private boolean loomStationVisible;
    private boolean cartographyStationVisible;
    private boolean merchantTradeVisible;
    private boolean enchantingStationVisible;
    private boolean beaconStationVisible;
    private boolean smithingStationVisible;
    private boolean anvilStationVisible;
    private boolean grindstoneStationVisible;
    private ItemStack grindstoneItemStack = ItemStack.f_41583_;
    /**
     * Both toggles start from remembered values, so the choice carries over to the next screen
     * opened.
     */
    private boolean grindstoneOnlyAvailable = rememberedGrindstoneOnlyAvailable;
    private int grindstoneScrollRow;
    private boolean jukeboxStationVisible;
    private final boolean externalContainerVisible;
    private boolean craftGridView = rememberedCraftGridView;
    private UUID draggedItemId;
    private ItemStack draggedItemStack = ItemStack.f_41583_;
    private int draggedItemQuantity;
    private boolean draggedFromExternal;
    /**
     * -1 means no grid slot is being dragged.
     */
    private int draggedManualCraftSlot = -1;
    private boolean manualCraftPickupMouseDown;
    private int manualCraftPickupStartX;
    private int manualCraftPickupStartY;
    private int draggedOffsetX;
    private int draggedOffsetY;
    /**
     * Insertion order is the painting order that the preview ranking and the encoded slot order
     * rely on. Repeated slots are not added twice.
     */
    private final LinkedHashSet<Integer> manualCraftDragSlots = new LinkedHashSet<>();
    private boolean manualCraftDragActive;

    private record GrindstoneOption(
            ApplyGrindstoneOperationPacket.GrindstoneOperationType operationType,
            UUID ingredientId,
            ItemStack ingredientStack,
            ItemStack resultStack,
            String title,
            String detail,
            String extra,
            List<GrindstoneEnchantLine> removedEnchantments,
            boolean available
    ) {
    }

    private void drawCraftPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX,
            int mouseY) {
        List<CraftingRecipe> recipes = getFilteredCraftRecipes();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_,
                craftingStationActive ? tr("screen.zoneinventory.craft_table") : tr("screen.zoneinventory.craft"),
                left + 12, top + 10, -1906717, false);
        // In manual-panel mode the recipes are always drawn as a grid and the view toggle is not
        // offered.
        if (Config.manualCraftingPanel) {
            String countText = tr("screen.zoneinventory.recipes", recipes.size());
            guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10,
                    -6380129, false);
            drawCraftCategories(guiGraphics, left, panelWidth, getCraftCategoryTop(), mouseX, mouseY);
            drawCraftSearchBox(guiGraphics);
            drawManualCraftingPanel(guiGraphics, left, top, mouseX, mouseY);
            drawCraftOnlyAvailableToggle(guiGraphics, mouseX, mouseY);
            drawCraftRecipeGrid(guiGraphics, recipes, mouseX, mouseY);
            return;
        }
        String countText = tr("screen.zoneinventory.recipes", recipes.size());
        guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10,
                -6380129, false);
        drawCraftCategories(guiGraphics, left, panelWidth, getCraftCategoryTop(), mouseX, mouseY);
        drawCraftOnlyAvailableToggle(guiGraphics, mouseX, mouseY);
        drawCraftViewToggle(guiGraphics, mouseX, mouseY);
        if (craftGridView) {
            drawCraftRecipeGrid(guiGraphics, recipes, mouseX, mouseY);
        } else {
            drawCraftRecipeList(guiGraphics, recipes, mouseX, mouseY);
        }
        drawCraftSearchBox(guiGraphics);
    }

    private void drawManualCraftingPanel(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int gridLeft = getManualCraftGridLeft();
        int gridTop = getManualCraftGridTop();
        List<ItemStack> grid = PlayerInventory.getManualCraftingGrid();
        for (int slot = 0; slot < 9; slot++) {
            int column = slot % 3;
            int row = slot / 3;
            // Without a crafting table only the 2x2 corner is usable
            boolean enabled = craftingStationActive || column < 2 && row < 2;
            int x = gridLeft + column * 28;
            int y = gridTop + row * 28;
            boolean hovered = enabled && isMouseInside(mouseX, mouseY, x, y, 28, 28);
            // A slot that would receive items from the current drag is highlighted.
            boolean previewTarget = getManualCraftPreviewAdded(slot, grid.get(slot)) > 0;
            guiGraphics.m_280509_(x, y, x + 28, y + 28,
                    enabled ? previewTarget ? -12560572 : hovered ? -12959685 : -13881299 : -15197415);
            drawBorder(guiGraphics, x, y, 28, 28, enabled ? previewTarget ? -5711953 : -11182761 : -13354955);
            // The slot being dragged from is drawn empty, so its item shows only under the cursor.
            ItemStack stack = slot == draggedManualCraftSlot ? ItemStack.f_41583_
                    : getManualCraftPreviewStack(slot, grid.get(slot));
            if (!stack.m_41619_()) {
                guiGraphics.m_280480_(stack, x + 6, y + 6);
                guiGraphics.m_280370_(f_96547_, stack, x + 6, y + 6);
            }
        }
        drawCraftingTweaksButtons(guiGraphics, mouseX, mouseY);
        guiGraphics.m_280056_(f_96547_, "\u2192", gridLeft + 98, gridTop + 36, -6380129, false);
        int resultLeft = getManualCraftResultLeft();
        int resultTop = getManualCraftResultTop();
        boolean resultHovered = isMouseInside(mouseX, mouseY, resultLeft, resultTop, 28, 28);
        guiGraphics.m_280509_(resultLeft, resultTop, resultLeft + 28, resultTop + 28,
                resultHovered ? -12562364 : -13881299);
        drawBorder(guiGraphics, resultLeft, resultTop, 28, 28, resultHovered ? -2037791 : -11182761);
        ItemStack result = getManualCraftResult();
        if (!result.m_41619_()) {
            guiGraphics.m_280480_(result, resultLeft + 6, resultTop + 6);
            guiGraphics.m_280370_(f_96547_, result, resultLeft + 6, resultTop + 6);
            if (resultHovered) {
                guiGraphics.m_280153_(f_96547_, result, mouseX, mouseY);
            }
        }
    }

    private boolean isCraftingTweaksAvailable() {
        return ModList.get().isLoaded("craftingtweaks");
    }

    private void drawCraftingTweaksButtons(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!isCraftingTweaksAvailable()) {
            return;
        }
        // The middle button's label and tooltip switch with this state.
        boolean spreadMode = m_96638_();
        String[] labels = {"R", spreadMode ? "S" : "=", "X"};
        String[] tooltipKeys = {"screen.zoneinventory.crafting_tweaks.rotate",
                spreadMode ? "screen.zoneinventory.crafting_tweaks.spread"
                        : "screen.zoneinventory.crafting_tweaks.balance",
                "screen.zoneinventory.crafting_tweaks.clear"};
        for (int index = 0; index < 3; index++) {
            int left = getCraftingTweakButtonLeft();
            int top = getCraftingTweakButtonTop(index);
            boolean hovered = isMouseInside(mouseX, mouseY, left, top, 16, 16);
            guiGraphics.m_280509_(left, top, left + 16, top + 16, hovered ? -12959685 : -13881299);
            drawBorder(guiGraphics, left, top, 16, 16, hovered ? -5711953 : -11182761);
            guiGraphics.m_280137_(f_96547_, labels[index], left + 8, top + 4, hovered ? -1906717 : -6380129);
            // Tooltips are suppressed while slots are being painted, so they do not cover the
            // grid.
            if (hovered && !manualCraftDragActive) {
                guiGraphics.m_280557_(f_96547_, Component.m_237115_(tooltipKeys[index]), mouseX, mouseY);
            }
        }
    }

    private int getCraftingTweakButtonLeft() {
        // The button column sits 4 pixels left of the grid.
        return getManualCraftGridLeft() - 16 - 4;
    }

    private int getCraftingTweakButtonTop(int index) {
        // The buttons are 16 pixels tall, so a 20-pixel step leaves a 4-pixel gap.
        return getManualCraftGridTop() + index * 20;
    }

    private int getCraftingTweakButtonAt(int mouseX, int mouseY) {
        if (!isCraftingTweaksAvailable()) {
            return -1;
        }
        for (int index = 0; index < 3; index++) {
            if (isMouseInside(mouseX, mouseY, getCraftingTweakButtonLeft(), getCraftingTweakButtonTop(index), 16, 16)) {
                return index;
            }
        }
        return -1;
    }

    private int getManualCraftGridLeft() {
        return getCraftLeft() + 24;
    }

    private boolean isManualCraftPanelVisible() {
        // The manual grid is hidden whenever any station, external container or creative panel
        // takes the area.
        return Config.manualCraftingPanel && !externalContainerVisible && !jukeboxStationVisible
                && !furnaceStationVisible && !brewingStationVisible && !enchantingStationVisible
                && !smithingStationVisible && !anvilStationVisible && !grindstoneStationVisible && !loomStationVisible
                && !cartographyStationVisible && !stonecutterStationVisible && !merchantTradeVisible
                && !beaconStationVisible && !isCreativePanelVisible();
    }

    private int getManualCraftGridTop() {
        return getCraftTop() + 76;
    }

    private int getManualCraftResultLeft() {
        // The grid is 84 pixels wide (3 x 28) and the arrow sits at +98, so the result slot lies
        // to the right of the arrow.
        return getManualCraftGridLeft() + 126;
    }

    private int getManualCraftResultTop() {
        // Offset by one slot height, the result lines up with the middle row.
        return getManualCraftGridTop() + 28;
    }

    private int getManualCraftSlotAt(int mouseX, int mouseY) {
        if (!Config.manualCraftingPanel) {
            return -1;
        }
        // Integer division rounds toward zero, so up to 27 pixels left of or above the grid still
        // gives column or row 0. The explicit >= checks below reject those positions.
        int column = (mouseX - getManualCraftGridLeft()) / 28;
        int row = (mouseY - getManualCraftGridTop()) / 28;
        if (mouseX >= getManualCraftGridLeft() && mouseY >= getManualCraftGridTop() && column >= 0 && column < 3
                && row >= 0 && row < 3 && (craftingStationActive || column < 2 && row < 2)) {
            return row * 3 + column;
        }
        return -1;
    }

    private void paintManualCraftSlot(int slot) {
        // Painting happens only while a stack or a grid slot is being dragged, and never while the
        // dragged item comes from an external container.
        if (slot >= 0 && (draggedItemId != null || draggedManualCraftSlot >= 0)
                && (draggedItemId == null || !draggedFromExternal)) {
            // Dragging back over an already painted slot drops every slot painted after it
            if (manualCraftDragSlots.contains(slot)) {
                boolean removeFollowing = false;
                Iterator<Integer> iterator = manualCraftDragSlots.iterator();
                while (iterator.hasNext()) {
                    int current = iterator.next();
                    if (removeFollowing) {
                        iterator.remove();
                        continue;
                    }
                    if (current == slot) {
                        removeFollowing = true;
                    }
                }
                // The revisited slot itself stays painted. Only the later slots are dropped.
                return;
            }
            manualCraftDragSlots.add(slot);
        }
    }

    // Packs the painted slots in order, 4 bits each, stored as slot + 1 so that 0 means "none"
    private long encodeManualCraftSlotOrder() {
        long encoded = 0L;
        int index = 0;
        for (int slot : manualCraftDragSlots) {
            // Each slot is 0..8, so slot + 1 is 1..9 and fits in 4 bits. Example: slots 0,4,8
            // encode as 1 | 5<<4 | 9<<8 = 0x951.
            encoded |= (long) (slot + 1) << index * 4;
            index++;
        }
        return encoded;
    }

    private void startDraggingManualCraftSlot(int slot, ItemStack stack, int mouseX, int mouseY) {
        // Any earlier drag state is cleared before this slot's pickup is recorded.
        clearDraggedItem();
        draggedManualCraftSlot = slot;
        draggedItemStack = stack.m_41777_();
        draggedItemQuantity = stack.m_41613_();
        // The pickup starts with the mouse down, and its start position is kept so later movement
        // can be measured from it.
        manualCraftPickupMouseDown = true;
        manualCraftPickupStartX = mouseX;
        manualCraftPickupStartY = mouseY;
        // An offset of 8 centres the 16-pixel item icon on the cursor.
        draggedOffsetX = 8;
        draggedOffsetY = 8;
    }

    private void moveManualCraftingStack(int sourceSlot, int targetSlot) {
        // Out-of-range or identical slots are ignored. The local grid is updated first, then the
        // server is told.
        if (sourceSlot >= 0 && sourceSlot < 9 && targetSlot >= 0 && targetSlot < 9 && sourceSlot != targetSlot) {
            PlayerInventory.moveManualCraftingStack(sourceSlot, targetSlot);
            ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.MOVE_SLOT,
                    sourceSlot << 4 | targetSlot, null, false, 0L));
        }
    }

    private void returnManualCraftingStackToBackpack(int slot) {
        if (slot >= 0 && slot < 9) {
            PlayerInventory.returnManualCraftingStack(slot);
            ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.RETURN_SLOT, slot, null, false,
                    0L));
        }
    }

    private ItemStack getManualCraftPreviewStack(int slot, ItemStack current) {
        int added = getManualCraftPreviewAdded(slot, current);
        if (added <= 0) {
            return current;
        }
        // An empty slot previews the dragged item's type. An occupied slot keeps its own stack.
        ItemStack preview = current.m_41619_() ? draggedItemStack.m_41777_() : current.m_41777_();
        int currentCount = current.m_41619_() ? 0 : current.m_41613_();
        preview.m_41764_(Math.min(preview.m_41741_(), currentCount + added));
        return preview;
    }

    // How many dragged items would land in this slot if the drag were released now
    private int getManualCraftPreviewAdded(int slot, ItemStack current) {
        if (manualCraftDragActive && manualCraftDragSlots.contains(slot) && !draggedItemStack.m_41619_()
                && (current.m_41619_() || ItemStack.m_150942_(current, draggedItemStack))) {
            List<ItemStack> grid = PlayerInventory.getManualCraftingGrid();
            List<Integer> eligibleSlots = new ArrayList<>();
            for (int candidate : manualCraftDragSlots) {
                ItemStack target = grid.get(candidate);
                // Slots holding a different item get no share, so they are left out of the ranking
                // and the split.
                if (!target.m_41619_() && !ItemStack.m_150942_(target, draggedItemStack)) {
                    continue;
                }
                eligibleSlots.add(candidate);
            }
            int eligibleCount = eligibleSlots.size();
            int rank = eligibleSlots.indexOf(slot);
            if (eligibleCount <= 0) {
                return 0;
            }
            // A negative dragged quantity is treated as zero.
            int availableQuantity = Math.max(0, draggedItemQuantity);
            if (availableQuantity < eligibleCount) {
                if (availableQuantity <= 0) {
                    return 0;
                }
                // With fewer items than eligible slots, one item goes to each of the first
                // quantity-1 slots and the last goes to the final painted slot. Example: 2 items
                // over 4 slots gives 1,0,0,1.
                return rank >= availableQuantity - 1 && rank != eligibleCount - 1 ? 0 : 1;
            }
            // Enough items for every slot: split evenly, with the remainder going to the earliest
            // painted slots. Example: 10 items over 3 slots gives 4,3,3. The preview caps the
            // result at the maximum stack size.
            int base = availableQuantity / eligibleCount;
            int remainder = availableQuantity % eligibleCount;
            return base + (rank < remainder ? 1 : 0);
        }
        return 0;
    }

    private ItemStack getManualCraftResult() {
        // The result is empty until these client fields are set.
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            TransientCraftingContainer container = new TransientCraftingContainer(f_96541_.f_91074_.f_36095_, 3, 3);
            List<ItemStack> grid = PlayerInventory.getManualCraftingGrid();
            if (!craftingStationActive) {
                // Slots outside the 2x2 corner must be empty without a crafting table
                for (int slot : new int[]{2, 5, 6, 7, 8}) {
                    if (!grid.get(slot).m_41619_()) {
                        return ItemStack.f_41583_;
                    }
                }
            }
            for (int slot = 0; slot < 9; slot++) {
                // Copies are passed so that recipe matching and assembly cannot change the stacks
                // held in the grid.
                container.m_6836_(slot, grid.get(slot).m_41777_());
            }
            // This gives the first matching crafting recipe's result, or empty when none matches.
            return f_96541_.f_91073_.m_7465_().m_44015_(RecipeType.f_44107_, container, f_96541_.f_91073_)
                    .map(recipe -> recipe.m_5874_(container, f_96541_.f_91073_.m_9598_())).orElse(ItemStack.f_41583_);
        }
        return ItemStack.f_41583_;
    }

    private void drawGrindstonePanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
            int mouseX, int mouseY) {
        // The selection is synced first, so the listed operations match the current item.
        syncGrindstoneSelection();
        List<GrindstoneOption> options = getFilteredGrindstoneOptions();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.grindstone"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.operations", options.size());
        guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10,
                -6380129, false);
        drawGrindstoneWorkArea(guiGraphics, left, top, mouseX, mouseY);
        drawGrindstoneOnlyAvailableToggle(guiGraphics, left, getGrindstoneToggleTop(), mouseX, mouseY);
        drawGrindstoneOptionList(guiGraphics, options, left + 12, getGrindstoneListTop(), mouseX, mouseY);
    }

    private void drawGrindstoneOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        boolean hovered = isMouseInsideGrindstoneOnlyAvailableToggle(mouseX, mouseY);
        int checkboxSize = 10;
        guiGraphics.m_280509_(left + 12, top + 1, left + 12 + checkboxSize, top + 1 + checkboxSize,
                hovered ? -13486030 : -14341595);
        drawBorder(guiGraphics, left + 12, top + 1, checkboxSize, checkboxSize,
                grindstoneOnlyAvailable ? -2299938 : -9932439);
        if (grindstoneOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left + 12, top + 1, -1906717);
        }
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.only_available"), left + 12 + checkboxSize + 5,
                top + 2, hovered ? -1906717 : -6380129, false);
    }

    private void drawGrindstoneWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int slotX = left + 12;
        int slotY = top + 44;
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.selected_item"), slotX, slotY - 14, -6380129, false);
        drawSimpleSlot(guiGraphics, slotX, slotY, grindstoneItemStack, mouseX, mouseY);
        if (grindstoneItemStack.m_41619_()) {
            return;
        }
        int textLeft = slotX + 36;
        guiGraphics.m_280056_(f_96547_,
                trimToWidth(grindstoneItemStack.m_41786_().getString(), getCraftListWidth() - 44), textLeft, slotY,
                -1906717, false);
        String durability = tr("screen.zoneinventory.condition", getDurabilityPercent(grindstoneItemStack));
        guiGraphics.m_280056_(f_96547_, durability, textLeft, slotY + 13, -6380129, false);
        drawGrindstoneDurabilityBar(guiGraphics, textLeft, slotY + 25, getCraftListWidth() - 44, 5,
                grindstoneItemStack);
    }

    private void drawGrindstoneDurabilityBar(GuiGraphics guiGraphics, int left, int top, int width, int height,
            ItemStack stack) {
        guiGraphics.m_280509_(left, top, left + width, top + height, -14802145);
        // Items without durability show a full bar in a separate colour.
        if (!stack.m_41763_()) {
            guiGraphics.m_280509_(left, top, left + width, top + height, -9793675);
            return;
        }
        int percent = getDurabilityPercent(stack);
        // Integer math truncates. Example: a width of 100 at 37% fills 37 pixels.
        int filled = width * percent / 100;
        // Above 65% uses one colour, above 30% a second, and 30% or less a third.
        int color = percent > 65 ? -10111889 : percent > 30 ? -2968741 : -2528673;
        guiGraphics.m_280509_(left, top, left + filled, top + height, color);
    }

    private void drawGrindstoneOptionList(GuiGraphics guiGraphics, List<GrindstoneOption> options, int left, int top,
            int mouseX, int mouseY) {
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.available_operations"), left, top - 12, -6380129,
                false);
        // Three cards are visible, each 73 pixels tall. Example: scroll row 2 with 4 options draws
        // options 2 and 3 plus one empty card.
        int maxIndex = Math.min(options.size(), grindstoneScrollRow + 3);
        for (int index = grindstoneScrollRow; index < maxIndex; index++) {
            drawGrindstoneOptionCard(guiGraphics, options.get(index), left, top + (index - grindstoneScrollRow) * 73,
                    mouseX, mouseY);
        }
        // Fill the remaining visible rows with empty cards
        for (int visibleIndex = maxIndex - grindstoneScrollRow; visibleIndex < 3; visibleIndex++) {
            drawEmptyGrindstoneCard(guiGraphics, left, top + visibleIndex * 73);
        }
    }
}
