package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.ApplyAnvilOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyBeaconEffectsPacket;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket;
import com.cyvirel.zoneinventory.network.JukeboxActionPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;

public final class GridInventoryScreen extends Screen {
    private static final int JUKEBOX_DISC_X_OFFSET = 14;
    private static final int JUKEBOX_DISC_Y_OFFSET = 88;
    private static final int JUKEBOX_DISC_SIZE = 34;
    private static final int JUKEBOX_BUTTON_GAP = 5;
    private static final int JUKEBOX_QUEUE_Y_OFFSET = 126;
    private static final int JUKEBOX_BACKPACK_Y_OFFSET = 171;
    private static final int JUKEBOX_VOLUME_Y_OFFSET = 204;
    private static final int JUKEBOX_VOLUME_X_OFFSET = 66;
    private static final int JUKEBOX_VOLUME_RIGHT_MARGIN = 80;
    private static final int JUKEBOX_VOLUME_HEIGHT = 13;
    private static final int BEACON_POTION_GRID_X = 94;
    private static final int BEACON_POTION_SLOT_WIDTH = 39;
    private static final int BEACON_POTION_SLOT_HEIGHT = 26;
    private static final int BEACON_POTION_ROW_SPACING = 30;
    private static final int BEACON_EFFECTS_Y_OFFSET = 131;
    private static final int BEACON_PAYMENT_X_OFFSET = 29;
    private static final int BEACON_PAYMENT_Y_OFFSET = 114;
    private static final int BEACON_PAYMENT_SIZE = 28;
    private static final int BEACON_BUTTON_WIDTH = 101;
    private static final int BEACON_BUTTON_HEIGHT = 20;
    private static final int CRAFT_RECIPE_ROWS_VISIBLE = 4;
    private final GridInventory backpackInventory;
    private boolean beaconStationVisible;
    private BlockPos beaconStationPos;
    private int beaconLevels;
    private int selectedBeaconPrimaryEffectId;
    private int selectedBeaconSecondaryMode;
    private UUID selectedBeaconPaymentItemId;

    private boolean jukeboxStationVisible;
    private BlockPos jukeboxStationPos;
    private List<ItemStack> jukeboxTracks = new ArrayList<>();
    private final List<ItemStack> filteredCreativeItems = new ArrayList<>();

    private int creativeScrollRow;
    private String creativeSearchText = "";
    private boolean creativeSearchFocused;
    private boolean craftGridView = rememberedCraftGridView;

    /**
     * searchText must already be lower-cased by the caller, because only the result name and
     * recipe id are lower-cased here before the substring test.
     */
    private boolean matchesCraftSearch(CraftingRecipe recipe, ItemStack result, String searchText) {
        String resultName = result.m_41786_().getString().toLowerCase(Locale.ROOT);
        if (resultName.contains(searchText)) return true;
        // Falls back to the recipe id, so a search can match on the id text even when the display
        // name differs; a null id counts as no match.
        ResourceLocation recipeId = recipe.m_6423_();
        return recipeId != null
                && recipeId.toString().toLowerCase(Locale.ROOT).contains(searchText);
    }

    /**
     * WEAPONS, TOOLS, FOOD and BLOCKS may overlap for one item, while OTHER matches only when none
     * of the four does.
     */
    private boolean matchesCraftCategory(ItemStack resultStack, CraftCategory category) {
        Item resultItem = resultStack.m_41720_();
        return switch (category) {
            case WEAPONS -> isWeaponItem(resultItem);
            case TOOLS -> isToolItem(resultItem);
            case FOOD -> resultStack.m_41614_();
            case BLOCKS -> resultItem instanceof BlockItem;
            case OTHER -> !isWeaponItem(resultItem)
                    && !isToolItem(resultItem)
                    && !resultStack.m_41614_()
                    && !(resultItem instanceof BlockItem);
        };
    }

    private ItemStack getRecipeResult(CraftingRecipe recipe) {
        // Without f_96541_ or its f_91073_ there is nothing to resolve the result against, so the
        // empty stack is returned instead.
        if (f_96541_ == null || f_96541_.f_91073_ == null) return ItemStack.f_41583_;
        return recipe.m_8043_(f_96541_.f_91073_.m_9598_()).m_41777_();
    }

    /**
     * Each non-empty ingredient claims one unit from the first entry that matches and still has
     * unclaimed quantity. Matching is first-fit with no backtracking. For example, three plank
     * ingredients against one entry of quantity 2 need a second matching entry for the third.
     */
    private boolean isCraftRecipeAvailable(CraftingRecipe recipe) {
        List<UUID> usedItemIds = new ArrayList<>();

        for (Ingredient ingredient : recipe.m_7527_()) {
            // Empty ingredients are blank grid cells and need no item.
            if (ingredient.m_43947_()) continue;
            GridItemEntry match = null;

            for (GridItemEntry entry : backpackInventory.getItems()) {
                if (ingredient.test(entry.getStack())
                        && countOccurrences(usedItemIds, entry.getId()) < entry.getQuantity()) {
                    match = entry;
                    break;
                }
            }

            if (match == null) return false;
            usedItemIds.add(match.getId());
        }

        return true;
    }

    /**
     * Adds up the full quantity of every matching entry, so a stack that fits several ingredients
     * is counted in full for each of them.
     */
    private int countIngredientAvailable(Ingredient ingredient) {
        int total = 0;
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (ingredient.test(entry.getStack())) total += entry.getQuantity();
        }
        return total;
    }

    /**
     * Ingredients are grouped by lower-cased display name. Two ingredients showing the same name
     * share one line and add to its required count. available is taken only from the first
     * ingredient seen under that name.
     */
    private List<CraftMaterialLine> getCraftMaterialLines(CraftingRecipe recipe) {
        Map<String, CraftMaterialLine> materials = new HashMap<>();

        for (Ingredient ingredient : recipe.m_7527_()) {
            if (ingredient.m_43947_()) continue;
            ItemStack stack = getIngredientDisplayStack(ingredient);
            // An ingredient with no display options is listed under the generic material label.
            String name = stack.m_41619_() ? tr("screen.zoneinventory.material") : stack.m_41786_().getString();
            String key = name.toLowerCase(Locale.ROOT);
            CraftMaterialLine line = materials.get(key);

            if (line == null) {
                line = new CraftMaterialLine(stack, name, countIngredientAvailable(ingredient), 0);
            }

            line.required++;
            materials.put(key, line);
        }

        return new ArrayList<>(materials.values());
    }

    private ItemStack getIngredientDisplayStack(Ingredient ingredient) {
        // The first option stands for the whole ingredient. The empty stack is returned when it
        // has no options.
        ItemStack[] items = ingredient.m_43908_();
        if (items.length == 0) return ItemStack.f_41583_;
        return items[0].m_41777_();
    }

    private int getMaxCraftScrollRow(int recipeCount) {
        return Math.max(0, recipeCount - CRAFT_RECIPE_ROWS_VISIBLE);
    }

    /**
     * Grid and manual views lay out 7 recipes per row, so scrolling counts grid rows. For example,
     * 30 recipes make ceil(30/7) = 5 rows, and with 3 visible rows the limit is 2. The list view
     * scrolls one recipe per row.
     */
    private int getMaxCurrentCraftScrollRow(int recipeCount) {
        if (craftGridView || isManualCraftPanelVisible()) {
            int totalRows = (int) Math.ceil(recipeCount / 7.0D);
            return Math.max(0, totalRows - getCraftGridRowCount());
        }
        return getMaxCraftScrollRow(recipeCount);
    }

    private int getCurrentCraftVisibleRecipeCount() {
        return craftGridView || isManualCraftPanelVisible() ? getCraftGridVisibleRecipeCount() : CRAFT_RECIPE_ROWS_VISIBLE;
    }

    private int countOccurrences(List<UUID> values, UUID value) {
        int count = 0;

        for (UUID current : values) {
            if (current.equals(value)) count++;
        }

        return count;
    }

    /**
     * Drops characters from the end until text plus "..." fits. If even "..." alone is too wide,
     * the loop stops at length 0 and returns just "...".
     */
    private String trimToWidth(String text, int maxWidth) {
        if (f_96547_.m_92895_(text) <= maxWidth) return text;

        String ellipsis = "...";
        int length = text.length();

        while (length > 0 && f_96547_.m_92895_(text.substring(0, length) + ellipsis) > maxWidth) {
            length--;
        }

        return text.substring(0, length) + ellipsis;
    }

    private enum CraftCategory {
        WEAPONS("screen.zoneinventory.category.weapons", "screen.zoneinventory.category.weapons_short"),
        TOOLS("screen.zoneinventory.category.tools", "screen.zoneinventory.category.tools_short"),
        /**
         * FOOD uses the same key for its full and short name.
         */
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
            return tr(displayNameKey);
        }

        public String getShortName() {
            return tr(shortNameKey);
        }
    }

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
     * required starts at 0 and is counted up once per matching ingredient while the lines are
     * built.
     */
    private static final class CraftMaterialLine {
        private final ItemStack displayStack;
        private final String name;
        private final int available;
        private int required;

        private CraftMaterialLine(ItemStack displayStack, String name, int available, int required) {
            this.displayStack = displayStack;
            this.name = name;
            this.available = available;
            this.required = required;
        }
    }

    private record EnchantOption(ResourceLocation id, Enchantment enchantment, String name, int level, int lapisCost,
            boolean compatible, boolean hasLevels, boolean hasLapis, boolean available) {}

    private record SmithingOption(SmithingRecipe recipe, ItemStack resultStack, String resultName,
            ItemStack templateStack, ItemStack additionStack, UUID additionItemId, int templateAvailable,
            int additionAvailable, boolean available) {}

    private record AnvilOption(ApplyAnvilOperationPacket.AnvilOperationType operationType, UUID ingredientItemId,
            ItemStack ingredientStack, ItemStack resultStack, String title, String detail, int cost, boolean available) {}

    private record GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType operationType,
            UUID ingredientId, ItemStack ingredientStack, ItemStack resultStack, String title, String detail,
            String extra, List<GrindstoneEnchantLine> removedEnchantments, boolean available) {}

    private record BrewingOption(UUID ingredientId, ItemStack ingredient, ItemStack source, ItemStack result,
            String name, String detail, int availableCount, boolean available) {}

    private record BrewingRecipeCandidate(ItemStack ingredient, ItemStack source, ItemStack result) {}

    private record LoomPatternOption(ResourceLocation id, String hashName, String name, Item templateItem,
            boolean requiresTemplate) {}

    private record CartographyOption(ApplyCartographyOperationPacket.CartographyOperationType operationType,
            String title, ItemStack ingredient, String countText, String detail, boolean available) {}

    private record GrindstoneEnchantLine(Enchantment enchantment, String name) {}

    private void drawCreativePanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
            int mouseX, int mouseY) {
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.creative"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.items", filteredCreativeItems.size());
        guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10,
                -6380129, false);
        int categoryTop = top + 28;
        drawCreativeCategories(guiGraphics, left, panelWidth, categoryTop, mouseX, mouseY);
        int gridLeft = left + 12;
        int gridTop = categoryTop + 22;
        drawCreativeGrid(guiGraphics, gridLeft, gridTop, mouseX, mouseY);
        drawCreativeScrollbar(guiGraphics, gridLeft, gridTop);
        drawCreativeSearchBox(guiGraphics);
    }

    private void drawCreativeSearchBox(GuiGraphics guiGraphics) {
        int left = getCreativeSearchLeft();
        int top = getCreativeSearchTop();
        int width = getCreativeSearchWidth();
        // The fill and border colours switch with focus. The placeholder shows only when the box
        // is both empty and unfocused.
        int fillColor = creativeSearchFocused ? -14274518 : -14670560;
        int borderColor = creativeSearchFocused ? -2037791 : -9932439;
        guiGraphics.m_280509_(left, top, left + width, top + 18, fillColor);
        drawBorder(guiGraphics, left, top, width, 18, borderColor);
        boolean showPlaceholder = creativeSearchText.isEmpty() && !creativeSearchFocused;
        String text = showPlaceholder ? tr("screen.zoneinventory.search") : creativeSearchText;
        int textColor = showPlaceholder ? -6380129 : -1906717;
        guiGraphics.m_280056_(f_96547_, text, left + 6, top + 5, textColor, false);

        // Blinking cursor while the search box has focus
        if (creativeSearchFocused && (f_96541_ == null || f_96541_.f_91065_.m_93079_() / 6 % 2 == 0)) {
            int cursorX = left + 6 + f_96547_.m_92895_(creativeSearchText);
            guiGraphics.m_280509_(cursorX, top + 4, cursorX + 1, top + 18 - 4, -1906717);
        }
    }

    /**
     * The grid is always 10 columns by 7 rows (70 slots) drawn from creativeScrollRow * 10. Slots
     * past the end of the filtered list are drawn empty.
     */
    private void drawCreativeGrid(GuiGraphics guiGraphics, int gridLeft, int gridTop, int mouseX, int mouseY) {
        int startIndex = creativeScrollRow * 10;
        int slotsToRender = 7 * 10;
        int endIndex = Math.min(filteredCreativeItems.size(), startIndex + slotsToRender);

        for (int visualIndex = 0; visualIndex < slotsToRender; visualIndex++) {
            int column = visualIndex % 10;
            int row = visualIndex / 10;
            int x = gridLeft + column * 18;
            int y = gridTop + row * 18;
            boolean slotHovered = isMouseInside(mouseX, mouseY, x, y, 18, 18);
            guiGraphics.m_280509_(x + 1, y + 1, x + 18 - 1, y + 18 - 1, slotHovered ? -12959685 : -13881299);
            drawBorder(guiGraphics, x, y, 18, 18, slotHovered ? -7761525 : -11182761);
            int itemIndex = startIndex + visualIndex;

            if (itemIndex < endIndex) {
                ItemStack stack = filteredCreativeItems.get(itemIndex);
                guiGraphics.m_280480_(stack, x + 1, y + 1);

                // The item tooltip is held back while a context menu is open so the two do not
                // overlap.
                if (slotHovered && !isContextMenuOpen()) {
                    guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
                }
            }
        }
    }

    private int getCreativeContentRows() {
        // Ceiling division with a floor of 7. For example, 95 items give (95 + 9) / 10 = 10 rows,
        // and anything up to 70 items gives 7, so one page never scrolls.
        return Math.max(7, (filteredCreativeItems.size() + 10 - 1) / 10);
    }

    private int getMaxCreativeScrollRow() {
        return Math.max(0, getCreativeContentRows() - 7);
    }

    private void drawCreativeScrollbar(GuiGraphics guiGraphics, int gridLeft, int gridTop) {
        int maxScroll = getMaxCreativeScrollRow();
        // This return also keeps maxScroll from being zero in the thumb position division below.
        if (maxScroll <= 0) return;
        int totalRows = getCreativeContentRows();
        int scrollbarLeft = gridLeft + 10 * 18 + 3;
        int scrollbarHeight = 7 * 18;
        guiGraphics.m_280509_(scrollbarLeft, gridTop, scrollbarLeft + 4, gridTop + scrollbarHeight, -14407900);
        // The thumb is sized to the visible share of rows, with a minimum of 12 px. For example,
        // 10 rows give 126 * 7 / 10 = 88 px, leaving 38 px of travel across 3 scroll rows.
        int thumbHeight = Math.max(12, scrollbarHeight * 7 / totalRows);
        int movableHeight = scrollbarHeight - thumbHeight;
        int thumbTop = gridTop + movableHeight * creativeScrollRow / maxScroll;
        guiGraphics.m_280509_(scrollbarLeft, thumbTop, scrollbarLeft + 4, thumbTop + thumbHeight, -8945799);
    }

    /**
     * A stored id only counts while the backpack still holds that entry and it still carries the
     * payment tag. Otherwise the result is empty and applying is blocked.
     */
    private Optional<GridItemEntry> getSelectedBeaconPayment() {
        if (selectedBeaconPaymentItemId == null) return Optional.empty();
        return backpackInventory.findItem(selectedBeaconPaymentItemId)
                .filter(entry -> entry.getStack().m_204117_(ItemTags.f_13164_));
    }

    private void selectFirstBeaconPayment() {
        // An existing valid choice is kept. Only a missing or stale one is replaced by the first
        // tagged entry, or by null when there is none.
        if (!beaconStationVisible || getSelectedBeaconPayment().isPresent()) return;
        selectedBeaconPaymentItemId = backpackInventory.getItems().stream()
                .filter(entry -> entry.getStack().m_204117_(ItemTags.f_13164_))
                .map(GridItemEntry::getId)
                .findFirst()
                .orElse(null);
    }

    private void cycleBeaconPayment() {
        List<GridItemEntry> payments = backpackInventory.getItems().stream()
                .filter(entry -> entry.getStack().m_204117_(ItemTags.f_13164_))
                .toList();
        if (payments.isEmpty()) {
            selectedBeaconPaymentItemId = null;
            return;
        }
        int currentIndex = -1;

        for (int i = 0; i < payments.size(); i++) {
            if (payments.get(i).getId().equals(selectedBeaconPaymentItemId)) {
                currentIndex = i;
                break;
            }
        }

        // An id that is not in the list leaves currentIndex at -1, so the cycle restarts at the
        // first payment. The last payment wraps back to the first.
        selectedBeaconPaymentItemId = payments.get((currentIndex + 1) % payments.size()).getId();
    }

    private boolean canApplyBeacon() {
        return beaconLevels > 0 && selectedBeaconPrimaryEffectId > 0 && getSelectedBeaconPayment().isPresent();
    }

    private boolean handleJukeboxClick(int mouseX, int mouseY, int button) {
        if (!jukeboxStationVisible || jukeboxStationPos == null) return false;
        int itemLeft = getCraftLeft();
        int itemTop = getCraftTop();

        if (button == 0 && isMouseInside(mouseX, mouseY, itemLeft + JUKEBOX_DISC_X_OFFSET, itemTop + JUKEBOX_DISC_Y_OFFSET, JUKEBOX_DISC_SIZE, 16)) {
            sendJukeboxAction(JukeboxActionPacket.Action.TOGGLE, 0, null);
            return true;
        }

        if (button == 0 && isMouseInside(mouseX, mouseY, itemLeft + JUKEBOX_DISC_X_OFFSET + JUKEBOX_DISC_SIZE + JUKEBOX_BUTTON_GAP, itemTop + JUKEBOX_DISC_Y_OFFSET, JUKEBOX_DISC_SIZE, 16)) {
            sendJukeboxAction(JukeboxActionPacket.Action.NEXT, 0, null);
            return true;
        }

        int trackIndex = getJukeboxRowIndexAt(mouseX, mouseY, itemLeft + JUKEBOX_DISC_X_OFFSET, itemTop + JUKEBOX_QUEUE_Y_OFFSET, true);

        // Right-click removes a queued track. The index is checked against the client's track list
        // before it is sent.
        if (button == 1 && trackIndex >= 0 && trackIndex < jukeboxTracks.size()) {
            sendJukeboxAction(JukeboxActionPacket.Action.REMOVE, trackIndex, null);
            return true;
        }

        int discIndex = getJukeboxRowIndexAt(mouseX, mouseY, itemLeft + JUKEBOX_DISC_X_OFFSET, itemTop + JUKEBOX_BACKPACK_Y_OFFSET, false);
        List<GridItemEntry> discs = getJukeboxBackpackDiscs();

        if (button == 0 && discIndex >= 0 && discIndex < discs.size()) {
            sendJukeboxAction(JukeboxActionPacket.Action.ADD, 0, discs.get(discIndex).getId());
            return true;
        }

        int sliderLeft = itemLeft + JUKEBOX_VOLUME_X_OFFSET;
        int sliderWidth = getCraftPanelWidth() - JUKEBOX_VOLUME_RIGHT_MARGIN;

        if (button == 0 && isMouseInside(mouseX, mouseY, sliderLeft, itemTop + JUKEBOX_VOLUME_Y_OFFSET, sliderWidth, JUKEBOX_VOLUME_HEIGHT)) {
            // The click position becomes a fraction clamped to 0..1. For example, 25 px into a 100
            // px slider gives 0.25.
            double volume = Math.max(0.0D, Math.min(1.0D, (mouseX - sliderLeft) / (double) sliderWidth));
            f_96541_.f_91066_.m_246669_(SoundSource.RECORDS).m_231514_(volume);
            return true;
        }

        // Any other click inside the panel is consumed so it does not reach what lies beneath.
        return isMouseInside(mouseX, mouseY, itemLeft, itemTop, getCraftPanelWidth(), getJukeboxPanelHeight());
    }

    // Returns the index of the slot under the mouse in a jukebox row, or -1 if none
    private int getJukeboxRowIndexAt(int mouseX, int mouseY, int rowLeft, int rowTop, boolean queue) {
        int itemStride = queue ? 20 : 21;
        int selectionSize = queue ? 18 : 19;
        int itemCount = queue ? 11 : 10;
        // Queue rows have 11 slots on a 20 px stride and backpack rows 10 on 21 px. The space
        // between slots returns -1. For example, in the queue, x offset 45 gives slot 2 (45 % 20 =
        // 5), while 38 gives 38 % 20 = 18, which is not below 18, so -1.
        if (mouseY < rowTop || mouseY >= rowTop + selectionSize) return -1;
        if (mouseX < rowLeft) return -1;
        int relativeX = mouseX - rowLeft;
        int index = relativeX / itemStride;
        if (index >= itemCount) return -1;
        return relativeX % itemStride < selectionSize ? index : -1;
    }

    private void sendJukeboxAction(JukeboxActionPacket.Action action, int index, UUID itemId) {
        ModNetwork.sendToServer(new JukeboxActionPacket(jukeboxStationPos, action, index, itemId));
    }

    private boolean handleBeaconClick(int mouseX, int mouseY, int button) {
        // Only left clicks are handled here. Other buttons fall through.
        if (!beaconStationVisible || button != 0) return false;
        int left = getCraftLeft();
        int top = getBeaconTop();
        int contentLeft = left + BEACON_POTION_GRID_X;

        if (isMouseInside(mouseX, mouseY, left + BEACON_PAYMENT_X_OFFSET, top + BEACON_PAYMENT_Y_OFFSET, BEACON_PAYMENT_SIZE, BEACON_PAYMENT_SIZE)) {
            cycleBeaconPayment();
            return true;
        }

        MobEffect[] effects = {
                MobEffects.f_19596_, MobEffects.f_19598_, MobEffects.f_19606_,
                MobEffects.f_19603_, MobEffects.f_19600_
        };
        // This array runs parallel to effects and holds the beacon level each effect needs.
        int[] requiredLevels = {1, 1, 2, 2, 3};

        for (int i = 0; i < effects.length; i++) {
            // Effects are laid out 3 per row on a 43 px stride, so index 3 starts the second row.
            int col = i % 3;
            int row = i / 3;
            int x = contentLeft + col * 43;
            int y = top + 50 + row * BEACON_POTION_ROW_SPACING;

            if (isMouseInside(mouseX, mouseY, x, y, BEACON_POTION_SLOT_WIDTH, BEACON_POTION_SLOT_HEIGHT)) {
                if (beaconLevels >= requiredLevels[i]) {
                    selectedBeaconPrimaryEffectId = MobEffect.m_216882_(effects[i]);

                    if (selectedBeaconSecondaryMode == 2) {
                        selectedBeaconSecondaryMode = 2;
                    }
                }

                // A click on an effect still locked by level is consumed without changing the
                // selection.
                return true;
            }
        }

        for (int mode = 0; mode <= 2; mode++) {
            if (isMouseInside(mouseX, mouseY, contentLeft, top + BEACON_EFFECTS_Y_OFFSET + mode * 18, 133, 16)) {
                // Mode 0 is always selectable. Modes 1 and 2 need beacon level 4 or more.
                if (mode == 0 || beaconLevels >= 4) selectedBeaconSecondaryMode = mode;
                return true;
            }
        }

        int buttonTop = top + getBeaconPanelHeight() - BEACON_BUTTON_HEIGHT - 9;
        int applyLeft = left + 12;
        int cancelLeft = left + 127;

        if (isMouseInside(mouseX, mouseY, applyLeft, buttonTop, BEACON_BUTTON_WIDTH, BEACON_BUTTON_HEIGHT)) {
            // The click on Apply is consumed even when nothing is sent.
            if (canApplyBeacon()) {
                ModNetwork.sendToServer(new ApplyBeaconEffectsPacket(
                        beaconStationPos,
                        selectedBeaconPaymentItemId,
                        selectedBeaconPrimaryEffectId,
                        selectedBeaconSecondaryMode
                ));
            }

            return true;
        }

        if (isMouseInside(mouseX, mouseY, cancelLeft, buttonTop, BEACON_BUTTON_WIDTH, BEACON_BUTTON_HEIGHT)) {
            m_7379_();
            return true;
        }

        return isMouseInside(mouseX, mouseY, left, top, getCraftPanelWidth(), getBeaconPanelHeight());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Coordinates are divided by the interface scale, so at scale 2 a click at x 300 is
        // handled at 150. The saved width and height are restored in finally, so even an exception
        // leaves them as they were.
        float scale = getInterfaceScale();
        int originalWidth = f_96543_;
        int originalHeight = f_96544_;
        applyScaledInterfaceDimensions(scale, originalWidth, originalHeight);

        try {
            return mouseClickedInterface(mouseX / scale, mouseY / scale, button);
        } finally {
            f_96543_ = originalWidth;
            f_96544_ = originalHeight;
        }
    }
}
