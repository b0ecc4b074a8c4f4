package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.inventory.EquipmentInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotDefinition;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import com.cyvirel.zoneinventory.network.CraftRecipePacket;
import com.cyvirel.zoneinventory.network.FillManualCraftingRecipePacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.item.trading.MerchantOffers;

public final class GridInventoryScreen extends Screen {
    private final EquipmentInventory equipmentInventory;
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private boolean furnaceStationVisible;
    private ItemStack furnaceInputStack;
    private ItemStack furnaceFuelStack;
    private ItemStack furnaceResultStack;
    private boolean brewingStationVisible;
    private ItemStack brewingBottle0Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle1Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle2Stack = ItemStack.f_41583_;
    private ItemStack brewingIngredientStack = ItemStack.f_41583_;
    private ItemStack brewingFuelStack = ItemStack.f_41583_;
    private int brewingScrollRow;
    private boolean loomStationVisible;
    private MerchantOffers merchantOffers = new MerchantOffers();
    private int merchantScrollRow;
    private int creativeScrollRow;
    private int craftScrollRow;
    private boolean craftGridView = GridInventoryScreen.rememberedCraftGridView;
    private int stonecutterScrollRow;
    private int furnaceScrollRow;

    private enum CraftCategory {
        WEAPONS("screen.zoneinventory.category.weapons", "screen.zoneinventory.category.weapons_short"),
        TOOLS("screen.zoneinventory.category.tools", "screen.zoneinventory.category.tools_short"),
        FOOD("screen.zoneinventory.category.food", "screen.zoneinventory.category.food"),
        BLOCKS("screen.zoneinventory.category.blocks", "screen.zoneinventory.category.blocks_short"),
        OTHER("screen.zoneinventory.category.other", "screen.zoneinventory.category.other_short");

        private final String displayNameKey;
        private final String shortNameKey;

        CraftCategory(String displayNameKey, String shortNameKey) {
            this.displayNameKey = displayNameKey;
            this.shortNameKey = shortNameKey;
        }

        public String getDisplayName() {
            return GridInventoryScreen.tr(this.displayNameKey);
        }

        public String getShortName() {
            return GridInventoryScreen.tr(this.shortNameKey);
        }
    }

    /**
     * Returns the category whose button contains the point, or null.
     */
    private CraftCategory getCraftCategoryAt(int mouseX, int mouseY) {
        CraftCategory[] categories = CraftCategory.values();
        int panelLeft = this.getCraftLeft();
        int panelWidth = this.getCraftPanelWidth();
        int top = this.getCraftCategoryTop();
        int availableWidth = panelWidth - 24;
        // Five buttons share four 2 px gaps. For example, panel width 200 leaves 176, and (176 -
        // 8) / 5 gives 33 px buttons. Leftover pixels from the integer division fall at the right
        // end.
        int totalGaps = (categories.length - 1) * 2;
        int buttonWidth = (availableWidth - totalGaps) / categories.length;
        int buttonHeight = 18;
        int startX = panelLeft + 12;

        for (int index = 0; index < categories.length; ++index) {
            int buttonX = startX + index * (buttonWidth + 2);
            if (this.isMouseInside(mouseX, mouseY, buttonX, top, buttonWidth, buttonHeight)) {
                return categories[index];
            }
        }

        // Points in the gaps or outside the row match no category.
        return null;
    }

    private boolean isMouseInsideCraftOnlyAvailableToggle(int mouseX, int mouseY) {
        // The view toggles are tested first, so a point where they overlap this toggle's area goes
        // to them.
        if (this.isMouseInsideCraftListViewToggle(mouseX, mouseY) || this.isMouseInsideCraftGridViewToggle(mouseX, mouseY)) {
            return false;
        } else {
            return this.isMouseInside(
                    mouseX,
                    mouseY,
                    this.getCraftToggleLeft(),
                    this.getCraftToggleTop() + 1,
                    this.getCraftOnlyAvailableToggleWidth(),
                    this.getCraftOnlyAvailableToggleHeight()
            );
        }
    }

    private int getCraftOnlyAvailableToggleWidth() {
        int visualWidth = 15 + this.f_96547_.m_92895_(tr("screen.zoneinventory.only_available"));
        int maxWidthBeforeViewToggle = this.getCraftViewListToggleLeft() - 4 - this.getCraftToggleLeft();
        // The width is the label plus 15 px, capped to end 4 px before the list toggle and never
        // below 10. For example, an 80 px label gives 95 unless the cap is smaller.
        return Math.max(10, Math.min(visualWidth, maxWidthBeforeViewToggle));
    }

    private int getCraftOnlyAvailableToggleHeight() {
        return 11;
    }

    private boolean isMouseInsideCraftListViewToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftViewListToggleLeft(), this.getCraftToggleTop(), 14, 14);
    }

    private boolean isMouseInsideCraftGridViewToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftViewGridToggleLeft(), this.getCraftToggleTop(), 14, 14);
    }

    private boolean isMouseInsideCraftSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftSearchLeft(), this.getCraftSearchTop(), this.getCraftSearchWidth(), 18);
    }

    private boolean isMouseInsideFurnaceOnlyAvailableToggle(int mouseX, int mouseY) {
        // The toggle spans the full list width at a fixed offset under the furnace slots.
        return this.isMouseInside(mouseX, mouseY, this.getCraftLeft() + 12, this.getFurnaceTop() + 126, this.getCraftListWidth(), 14);
    }

    private boolean isMouseInsideFurnaceSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getFurnaceSearchLeft(), this.getFurnaceSearchTop(), this.getFurnaceSearchWidth(), 18);
    }

    private boolean isMouseInsideBrewingOnlyAvailableToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftLeft() + 12, this.getBrewingTop() + 28 + 118, this.getCraftListWidth(), 14);
    }

    private boolean isMouseInsideBrewingSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getBrewingSearchLeft(), this.getBrewingSearchTop(), this.getBrewingSearchWidth(), 18);
    }

    private boolean isMouseInsideLoomSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getLoomSearchLeft(), this.getLoomSearchTop(), this.getLoomSearchWidth(), 18);
    }

    private boolean isMouseInsideFurnaceResultSlot(int mouseX, int mouseY) {
        return this.getFurnaceSlotAt(mouseX, mouseY) == 2;
    }

    private int getFurnaceSlotAt(int mouseX, int mouseY) {
        if (!this.furnaceStationVisible) {
            return -1;
        } else {
            int centerX = this.getCraftLeft() + this.getCraftPanelWidth() / 2;
            int top = this.getFurnaceTop();
            // Array order sets the slot ids 0, 1 and 2 used by getFurnaceSlotStack.
            // isMouseInsideFurnaceResultSlot depends on the third entry being index 2.
            int[][] slots = new int[][]{
                    {centerX - 13, top + 38},
                    {centerX - 64, top + 82},
                    {centerX + 38, top + 82}
            };

            for (int slot = 0; slot < slots.length; ++slot) {
                if (this.isMouseInside(mouseX, mouseY, slots[slot][0], slots[slot][1], 26, 26)) {
                    return slot;
                }
            }

            return -1;
        }
    }

    /**
     * Any id outside 0 to 2, including the -1 from a miss, yields ItemStack.f_41583_.
     */
    private ItemStack getFurnaceSlotStack(int slot) {
        switch (slot) {
            case 0:
                return this.furnaceInputStack;
            case 1:
                return this.furnaceFuelStack;
            case 2:
                return this.furnaceResultStack;
            default:
                return ItemStack.f_41583_;
        }
    }

    private int getBrewingSlotAt(int mouseX, int mouseY) {
        if (!this.brewingStationVisible) {
            return -1;
        } else {
            int centerX = this.getCraftLeft() + this.getCraftPanelWidth() / 2;
            int top = this.getBrewingTop() + 10;
            int[][] slots = new int[][]{
                    {centerX - 47, top + 82, 0},
                    {centerX - 13, top + 82, 1},
                    {centerX + 21, top + 82, 2},
                    {centerX - 13, top + 34, 4}
            };

            for (int[] slot : slots) {
                if (this.isMouseInside(mouseX, mouseY, slot[0], slot[1], 26, 26)) {
                    return slot[2];
                }
            }

            return -1;
        }
    }

    private ItemStack getBrewingSlotStack(int slot) {
        switch (slot) {
            case 0:
                return this.brewingBottle0Stack;
            case 1:
                return this.brewingBottle1Stack;
            case 2:
                return this.brewingBottle2Stack;
            case 3:
                return this.brewingIngredientStack;
            case 4:
                return this.brewingFuelStack;
            default:
                return ItemStack.f_41583_;
        }
    }

    private int getLoomSlotAt(int mouseX, int mouseY) {
        if (!this.loomStationVisible) {
            return -1;
        } else {
            int top = this.getLoomTop();
            int left = this.getCraftLeft();
            int slotY = top + 44;
            int groupWidth = 162;
            // The three loom slots span a 162 px group centred in the panel, at offsets 0, 68 and
            // 136. The last 26 px slot ends exactly at 162.
            int groupLeft = left + (this.getCraftPanelWidth() - groupWidth) / 2;
            int[][] slots = new int[][]{
                    {groupLeft, slotY, 0},
                    {groupLeft + 26 + 42, slotY, 1},
                    {groupLeft + 136, slotY, 2}
            };

            for (int[] slot : slots) {
                if (this.isMouseInside(mouseX, mouseY, slot[0], slot[1], 26, 26)) {
                    return slot[2];
                }
            }

            return -1;
        }
    }

    private int getLoomPatternIndexAt(int mouseX, int mouseY) {
        int gridLeft = this.getCraftLeft() + 12 + 8;
        int gridTop = this.getLoomTop() + 224;

        // Patterns form a fixed 7 × 4 grid of 22 px cells on a 25 px pitch. Indices run row by row
        // from 0 to 27 with no scroll offset.
        for (int index = 0; index < 28; ++index) {
            int column = index % 7;
            int row = index / 7;
            int slotX = gridLeft + column * 25;
            int slotY = gridTop + row * 25;
            if (this.isMouseInside(mouseX, mouseY, slotX, slotY, 22, 22)) {
                return index;
            }
        }

        return -1;
    }

    private boolean isMouseInsideLoomApplyButton(int mouseX, int mouseY) {
        int buttonWidth = 92;
        int buttonHeight = 20;
        int buttonLeft = this.getCraftLeft() + (this.getCraftPanelWidth() - buttonWidth) / 2;
        int buttonTop = this.getLoomTop() + 342 - 10;
        return this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
    }

    private int getCartographyMapSlotLeft() {
        return this.getCraftLeft() + (this.getCraftPanelWidth() - 26) / 2;
    }

    private CartographyOption getCartographyOptionAt(int mouseX, int mouseY) {
        List<CartographyOption> options = this.getCartographyOptions();
        int left = this.getCraftLeft() + 12;
        int top = this.getCartographyTop() + 28 + 162 + 14 + 5;

        // At most three cartography cards exist, each 58 px tall on a 63 px pitch.
        for (int index = 0; index < Math.min(options.size(), 3); ++index) {
            int cardTop = top + index * 63;
            if (this.isMouseInside(mouseX, mouseY, left, cardTop, this.getCraftListWidth(), 58)) {
                return options.get(index);
            }
        }

        return null;
    }

    private boolean isMouseInsideCartographyOptionButton(int mouseX, int mouseY, CartographyOption option) {
        List<CartographyOption> options = this.getCartographyOptions();
        int index = -1;
        // The card position is found by matching operationType, and the first match wins. An
        // option outside the first three has no drawn card, so it gets no button hit.
        for (int optionIndex = 0; optionIndex < options.size(); ++optionIndex) {
            if (options.get(optionIndex).operationType == option.operationType) {
                index = optionIndex;
                break;
            }
        }

        if (index >= 0 && index < 3) {
            int cardLeft = this.getCraftLeft() + 12;
            // This must give the same card top as getCartographyOptionAt: the same base offset
            // plus 63 px per card.
            int cardTop = this.getCartographyTop() + 28 + 162 + 14 + 5 + index * 63;
            int buttonWidth = 82;
            int buttonHeight = 18;
            int buttonLeft = cardLeft + this.getCraftListWidth() - buttonWidth - 6;
            int buttonTop = cardTop + 58 - buttonHeight - 6;
            return this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        } else {
            return false;
        }
    }

    private int getMerchantOfferIndexAt(int mouseX, int mouseY) {
        int left = this.getCraftLeft() + 12;
        int top = this.getMerchantListTop();

        // Up to five merchant cards are shown from merchantScrollRow. The loop stops once the
        // offer list runs out, so the returned index is always a valid offer.
        for (int visibleIndex = 0; visibleIndex < 5; ++visibleIndex) {
            int offerIndex = this.merchantScrollRow + visibleIndex;
            if (offerIndex >= this.merchantOffers.size()) {
                break;
            }

            int cardTop = top + visibleIndex * 39;
            if (this.isMouseInside(mouseX, mouseY, left, cardTop, this.getCraftListWidth(), 34)) {
                return offerIndex;
            }
        }

        return -1;
    }

    private int getBrewingTargetSlotForBackpackStack(ItemStack stack) {
        // Items.f_42593_ may only go to slot 4. Bottle stacks take the first of slots 0 to 2 that
        // accepts them, and anything else returns -1.
        if (stack.m_150930_(Items.f_42593_)) {
            return this.canAddToBrewingSlot(4, stack) ? 4 : -1;
        } else if (this.isBrewingBottleStack(stack)) {
            for (int slot = 0; slot < 3; ++slot) {
                if (this.canAddToBrewingSlot(slot, stack)) {
                    return slot;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    private boolean isBrewingBottleStack(ItemStack stack) {
        return stack.m_150930_(Items.f_42589_) || stack.m_150930_(Items.f_42736_) || stack.m_150930_(Items.f_42739_) || stack.m_150930_(Items.f_42590_);
    }

    private boolean canAddToBrewingSlot(int slot, ItemStack stack) {
        ItemStack slotStack = this.getBrewingSlotStack(slot);
        if (slotStack.m_41619_()) {
            return true;
        } else {
            // An occupied slot accepts the stack only if m_150942_ holds for both stacks and the
            // slot count is still below its m_41741_().
            return ItemStack.m_150942_(slotStack, stack) && slotStack.m_41613_() < slotStack.m_41741_();
        }
    }

    private EquipmentSlotType getEquipmentSlotAt(int mouseX, int mouseY) {
        // The CURIOS view does not hit-test equipment slots.
        if (this.viewMode == InventoryViewMode.CURIOS) {
            return null;
        } else {
            int gridLeft = this.getEquipmentGridLeft();
            int gridTop = this.getEquipmentGridTop();

            for (EquipmentSlotDefinition slot : this.equipmentInventory.getSlotDefinitions()) {
                // Slot definitions are in 10 px units. For example, x = 3 and width = 2 cover 30
                // to 50 px from the grid left.
                int slotX = gridLeft + slot.x() * 10;
                int slotY = gridTop + slot.y() * 10;
                int slotWidth = slot.width() * 10;
                int slotHeight = slot.height() * 10;
                if (this.isMouseInside(mouseX, mouseY, slotX, slotY, slotWidth, slotHeight)) {
                    return slot.type();
                }
            }

            return null;
        }
    }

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

    private AbstractCookingRecipe getFurnaceRecipeButtonAt(int mouseX, int mouseY) {
        List<AbstractCookingRecipe> recipes = this.getFilteredFurnaceRecipes();
        int buttonWidth = 78;
        int buttonHeight = 18;
        int listLeft = this.getCraftListLeft();
        int listTop = this.getFurnaceRecipeListTop();

        for (int visibleIndex = 0; visibleIndex < 3; ++visibleIndex) {
            int recipeIndex = this.furnaceScrollRow + visibleIndex;
            // The index is checked at both ends, so a scroll row past either end of the list gives
            // no hit rather than an exception.
            if (recipeIndex >= 0 && recipeIndex < recipes.size()) {
                int cardTop = listTop + visibleIndex * 57;
                int buttonLeft = listLeft + this.getCraftListWidth() - buttonWidth - 6;
                // Buttons sit 6 px in from the bottom-right corner of each card. With a 52 px card
                // and an 18 px button, the button top is at cardTop + 28.
                int buttonTop = cardTop + 52 - buttonHeight - 6;
                if (this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                    return recipes.get(recipeIndex);
                }
            }
        }

        return null;
    }

    private GridInventoryScreen.BrewingOption getBrewingRecipeButtonAt(int mouseX, int mouseY) {
        List<GridInventoryScreen.BrewingOption> options = this.getFilteredBrewingOptions();
        int buttonWidth = 72;
        int buttonHeight = 18;
        int listLeft = this.getCraftListLeft();
        int listTop = this.getBrewingRecipeListTop();

        for (int visibleIndex = 0; visibleIndex < 3; ++visibleIndex) {
            int recipeIndex = this.brewingScrollRow + visibleIndex;
            if (recipeIndex >= 0 && recipeIndex < options.size()) {
                int cardTop = listTop + visibleIndex * 63;
                int buttonLeft = listLeft + this.getCraftListWidth() - buttonWidth - 6;
                int buttonTop = cardTop + 58 - buttonHeight - 6;
                if (this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                    return options.get(recipeIndex);
                }
            }
        }

        return null;
    }

    private CraftingRecipe getCraftRecipeAt(int mouseX, int mouseY) {
        // The hit test follows the current view, so list-view button areas are ignored in grid
        // view.
        return this.craftGridView ? this.getCraftGridRecipeAt(mouseX, mouseY) : this.getCraftRecipeButtonAt(mouseX, mouseY);
    }

    private CraftingRecipe getCraftRecipeButtonAt(int mouseX, int mouseY) {
        List<CraftingRecipe> recipes = this.getFilteredCraftRecipes();
        int buttonWidth = 56;
        int buttonHeight = 18;

        for (int visibleIndex = 0; visibleIndex < 4; ++visibleIndex) {
            int recipeIndex = this.craftScrollRow + visibleIndex;
            if (recipeIndex >= 0 && recipeIndex < recipes.size()) {
                int cardLeft = this.getCraftListLeft();
                int cardTop = this.getCraftListTop() + visibleIndex * 73;
                int buttonLeft = cardLeft + this.getCraftListWidth() - buttonWidth - 6;
                // A 68 px card on a 73 px pitch puts the 18 px button at cardTop + 44.
                int buttonTop = cardTop + 68 - buttonHeight - 6;
                if (this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                    return recipes.get(recipeIndex);
                }
            }
        }

        return null;
    }

    private CraftingRecipe getCraftGridRecipeAt(int mouseX, int mouseY) {
        if (!this.isMouseInside(mouseX, mouseY, this.getCraftListLeft(), this.getCraftListTop(), this.getCraftListWidth(), this.getCraftListHeight())) {
            return null;
        } else {
            int relativeX = mouseX - this.getCraftListLeft();
            int relativeY = mouseY - this.getCraftListTop();
            int cellPitch = 31;
            int column = relativeX / cellPitch;
            int row = relativeY / cellPitch;
            // The column bound is needed because the list width can hold more than seven pitches,
            // and the row bound stops hits in a partial row below the visible grid.
            if (column >= 0 && column < 7 && row >= 0 && row < this.getCraftGridRowCount()) {
                // Cells are 26 px inside a 31 px pitch, so the 5 px gutter between cells hits
                // nothing. For example, relativeX 57 is column 1 with remainder 26, which lands in
                // the gutter and returns null.
                if (relativeX % cellPitch < 26 && relativeY % cellPitch < 26) {
                    // Grid view scrolls whole rows, so craftScrollRow counts rows of seven rather
                    // than recipes. For example, scroll 2, row 1, column 3 gives 14 + 7 + 3 = 24.
                    int recipeIndex = this.craftScrollRow * 7 + row * 7 + column;
                    List<CraftingRecipe> recipes = this.getFilteredCraftRecipes();
                    return recipeIndex >= 0 && recipeIndex < recipes.size() ? recipes.get(recipeIndex) : null;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    private StonecutterRecipe getStonecutterRecipeButtonAt(int mouseX, int mouseY) {
        List<StonecutterRecipe> recipes = this.getFilteredStonecutterRecipes();
        int buttonWidth = 56;
        int buttonHeight = 18;

        for (int visibleIndex = 0; visibleIndex < 4; ++visibleIndex) {
            int recipeIndex = this.stonecutterScrollRow + visibleIndex;
            if (recipeIndex >= 0 && recipeIndex < recipes.size()) {
                int cardTop = this.getStonecutterListTop() + visibleIndex * 73;
                int buttonLeft = this.getCraftListLeft() + this.getCraftListWidth() - buttonWidth - 6;
                int buttonTop = cardTop + 68 - buttonHeight - 6;
                if (this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                    return recipes.get(recipeIndex);
                }
            }
        }

        return null;
    }

    private void craftRecipe(CraftingRecipe recipe) {
        ResourceLocation recipeId = recipe.m_6423_();
        // A recipe without an id cannot be named in either packet, so the click is dropped.
        if (recipeId == null) {
            return;
        }
        // With the manual crafting panel enabled, the recipe is only sent to be filled in, and no
        // craft packet is sent.
        if (Config.manualCraftingPanel) {
            ModNetwork.sendToServer(new FillManualCraftingRecipePacket(recipeId));
            return;
        }
        ItemStack result = getRecipeResult(recipe);
        int requestedCrafts = 1;
        if (this.m_96638_() && !result.m_41619_()) {
            // When m_96638_() holds, the request is result.m_41741_() divided by
            // result.m_41613_(). For example, 64 / 4 gives 16 crafts. The inner Math.max avoids
            // dividing by zero, and the outer one keeps the request at one or more when the count
            // exceeds m_41741_().
            requestedCrafts = Math.max(1, result.m_41741_() / Math.max(1, result.m_41613_()));
        }
        ModNetwork.sendToServer(new CraftRecipePacket(recipeId, requestedCrafts));
    }

    private int getCreativeItemIndexAt(int mouseX, int mouseY) {
        int gridLeft = this.getCreativeGridLeft();
        int gridTop = this.getCreativeGridTop();
        int gridWidth = 180;
        int gridHeight = 126;
        if (!this.isMouseInside(mouseX, mouseY, gridLeft, gridTop, gridWidth, gridHeight)) {
            return -1;
        } else {
            int column = (mouseX - gridLeft) / 18;
            int visibleRow = (mouseY - gridTop) / 18;
            int actualRow = this.creativeScrollRow + visibleRow;
            // The grid is 10 columns by 7 visible rows of 18 px (180 / 18 and 126 / 18). Rows are
            // offset by creativeScrollRow. The index is not checked against any item count here.
            return actualRow * 10 + column;
        }
    }

    private boolean isMouseInsideCreativeSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCreativeSearchLeft(), this.getCreativeSearchTop(), this.getCreativeSearchWidth(), 18);
    }

    private record BrewingOption(UUID ingredientId, ItemStack ingredient, ItemStack source, ItemStack result, String name, String detail, int availableCount, boolean available) {
    }

    private record CartographyOption(ApplyCartographyOperationPacket.CartographyOperationType operationType, String title, ItemStack ingredient, String countText, String detail, boolean available) {
    }
}
