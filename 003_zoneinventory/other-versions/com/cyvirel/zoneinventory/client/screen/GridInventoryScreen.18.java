/*
 * Client screen for a grid backpack that ranks and tests crafting, furnace and brewing recipes
 * against the items held in backpackInventory, draws a scrollable creative item grid with a search
 * box, and drives a beacon panel whose choices are sent to the server as an
 * ApplyBeaconEffectsPacket. Availability checks all read the same backpack entries, matching them
 * by ingredient test and counting by quantity. Scroll rows, the creative filter list and the
 * beacon selection are instance state shared between the drawing helpers and the click handlers.
 * Mouse clicks enter through m_6375_, which scales the coordinates and swaps the screen size only
 * for the duration of the handler.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.ApplyAnvilOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyBeaconEffectsPacket;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket;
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
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;

// Screen for the grid backpack.
public final class GridInventoryScreen extends Screen {
    /**
     * Source for every availability count and for beacon payment lookup; entries are matched by
     * stack and tracked by UUID.
     */
    private final GridInventory backpackInventory;
    /**
     * Index of the first enchant option row on view, added to the clicked row in
     * getEnchantOptionAt.
     */
    private int enchantScrollRow;
    private boolean beaconStationVisible;
    private BlockPos beaconStationPos;
    private int beaconLevels;
    /**
     * Zero or below means no primary effect chosen, which canApplyBeacon rejects.
     */
    private int selectedBeaconPrimaryEffectId;
    /**
     * Ranges over 0 to 2; handleBeaconClick only allows 1 or 2 when beaconLevels is at least 4.
     */
    private int selectedBeaconSecondaryMode;
    /**
     * May point at an entry that is gone or no longer tagged, so reads go through
     * getSelectedBeaconPayment, which filters such cases out.
     */
    private UUID selectedBeaconPaymentItemId;
    /**
     * The creative grid pages through this list ten items per row, and the header counter shows
     * its size.
     */
    private final List<ItemStack> filteredCreativeItems = new ArrayList<>();
    private int creativeScrollRow;
    private String creativeSearchText = "";
    private boolean creativeSearchFocused;
    /**
     * Starts from rememberedCraftGridView and decides whether craft scrolling uses the list limits
     * or the grid limits.
     */
    private boolean craftGridView = rememberedCraftGridView;

/**
 * Each category keeps two translation keys and resolves them through tr only when asked; FOOD uses
 * the same key for both names.
 */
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

private record EnchantOption(ResourceLocation id, Enchantment enchantment, String name, int level,
                                 int lapisCost, boolean compatible, boolean hasLevels, boolean hasLapis,
                                 boolean available) {
    }

private record SmithingOption(SmithingRecipe recipe, ItemStack resultStack, String resultName,
                                 ItemStack templateStack, ItemStack additionStack, UUID additionItemId,
                                 int templateAvailable, int additionAvailable, boolean available) {
    }

private record AnvilOption(ApplyAnvilOperationPacket.AnvilOperationType operationType,
                               UUID ingredientItemId, ItemStack ingredientStack, ItemStack resultStack,
                               String title, String detail, int cost, boolean available) {
    }

private record GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType operationType,
                                    UUID ingredientId, ItemStack ingredientStack, ItemStack resultStack,
                                    String title, String detail, String extra,
                                    List<GrindstoneEnchantLine> removedEnchantments, boolean available) {
    }

private record GrindstoneEnchantLine(Enchantment enchantment, String name) {
    }

/**
 * required is left mutable so getCraftMaterialLines can raise it once for each ingredient slot
 * that shares a name.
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

private record BrewingOption(UUID ingredientId, ItemStack ingredient, ItemStack source,
                                 ItemStack result, String name, String detail, int availableCount,
                                 boolean available) {
    }

private record BrewingRecipeCandidate(ItemStack ingredient, ItemStack source, ItemStack result) {
    }

private record LoomPatternOption(ResourceLocation id, String hashName, String name,
                                     Item templateItem, boolean requiresTemplate) {
    }

private record CartographyOption(ApplyCartographyOperationPacket.CartographyOperationType operationType,
                                     String title, ItemStack ingredient, String countText, String detail,
                                     boolean available) {
    }

// Blends each channel halfway toward 85 and returns the color fully opaque.
private int dimColor(int color) {
        int alpha = 0xFF000000;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        // Input alpha is dropped; for example white 0xFFFFFF gives (255+85)/2 = 170 per channel,
        // so 0xFFAAAAAA, and black gives 42 per channel.
        return alpha | ((red + 85) / 2) << 16 | ((green + 85) / 2) << 8 | ((blue + 85) / 2);
    }

private boolean isMouseInsideEnchantOnlyAvailableToggle(int mouseX, int mouseY) {
        // Hit area lies 86 pixels under the enchanting header offset, spans the craft list width
        // and is 14 pixels tall.
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getEnchantingTop() + 28 + 86, getCraftListWidth(), 14);
    }

private int getEnchantOptionAt(int mouseX, int mouseY, List<EnchantOption> options) {
        int listLeft = getCraftLeft() + 12;
        int listTop = getEnchantListTop();
        int listWidth = getCraftListWidth();
        // The list area is seven rows of 22 pixels; clicks outside it give -1.
        if (!isMouseInside(mouseX, mouseY, listLeft, listTop, listWidth, 22 * 7)) {
            return -1;
        }
        // For example listTop 100 and mouseY 150 give row 2, and with enchantScrollRow 3 the index
        // is 5, returned only if options has more than 5 entries.
        int row = (mouseY - listTop) / 22;
        int index = enchantScrollRow + row;
        return index >= 0 && index < options.size() ? index : -1;
    }

private boolean isMouseInsideEnchantInputSlot(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + getCraftPanelWidth() / 2 + 54, getEnchantingTop() + 50, 26, 26);
    }

/**
 * Matches when the lowercased result text or recipe id contains query; query is not lowercased
 * here, so a caller must pass it lowercased for the match to ignore case.
 */
private boolean matchesFurnaceSearch(AbstractCookingRecipe recipe, String query) {
        ItemStack result = recipe.m_8043_(f_96541_.f_91073_.m_9598_());
        String name = result.m_41786_().getString().toLowerCase(Locale.ROOT);
        if (name.contains(query)) {
            return true;
        }
        ResourceLocation recipeId = recipe.m_6423_();
        return recipeId != null && recipeId.toString().toLowerCase(Locale.ROOT).contains(query);
    }

private boolean isFurnaceRecipeAvailable(AbstractCookingRecipe recipe) {
        // Only the first ingredient is checked, and the recipe counts as available when the
        // backpack holds at least one item that passes it.
        if (recipe.m_7527_().isEmpty()) {
            return false;
        }
        return countIngredientAvailable(recipe.m_7527_().get(0)) > 0;
    }

private int getMaxFurnaceScrollRow(int recipeCount) {
        // Three recipes are shown at once, so for example 5 recipes allow scrolling to row 2.
        return Math.max(0, recipeCount - 3);
    }

private int getMaxBrewingScrollRow(int recipeCount) {
        return Math.max(0, recipeCount - 3);
    }

private boolean matchesCraftSearch(CraftingRecipe recipe, ItemStack result, String query) {
        String name = result.m_41786_().getString().toLowerCase(Locale.ROOT);
        if (name.contains(query)) {
            return true;
        }
        ResourceLocation recipeId = recipe.m_6423_();
        return recipeId != null && recipeId.toString().toLowerCase(Locale.ROOT).contains(query);
    }

/**
 * OTHER is true only when none of the four other tests pass, while one item can pass several of
 * the others at once.
 */
private boolean matchesCraftCategory(ItemStack stack, CraftCategory category) {
        Item item = stack.m_41720_();return switch (category) {
            case WEAPONS -> isWeaponItem(item);
            case TOOLS -> isToolItem(item);
            case FOOD -> stack.m_41614_();
            case BLOCKS -> item instanceof BlockItem;
            case OTHER -> !isWeaponItem(item) && !isToolItem(item) && !stack.m_41614_() && !(item instanceof BlockItem);
        };
    }

private ItemStack getRecipeResult(CraftingRecipe recipe) {
        // Without f_96541_ or its f_91073_ the result is f_41583_ instead of a lookup.
        if (f_96541_ == null || f_96541_.f_91073_ == null) {
            return ItemStack.f_41583_;
        }
        return recipe.m_8043_(f_96541_.f_91073_.m_9598_()).m_41777_();
    }

/**
 * Walks the ingredients in order and takes the first entry that passes and still has spare
 * quantity, recording its UUID once per slot; earlier picks are not revisited.
 */
private boolean isCraftRecipeAvailable(CraftingRecipe recipe) {
        List<UUID> usedItems = new ArrayList<>();
        for (Ingredient ingredient : recipe.m_7527_()) {
            // Slots for which m_43947_ is true need no item and are skipped.
            if (ingredient.m_43947_()) {
                continue;
            }
            GridItemEntry match = null;
            for (GridItemEntry entry : backpackInventory.getItems()) {
                if (!ingredient.test(entry.getStack())) {
                    continue;
                }
                // An entry can fill as many slots as its quantity; for example a quantity of 2
                // fills two slots and a third matching slot must find another entry or the method
                // returns false.
                int usedCount = countOccurrences(usedItems, entry.getId());
                if (usedCount < entry.getQuantity()) {
                    match = entry;
                    break;
                }
            }
            if (match == null) {
                return false;
            }
            usedItems.add(match.getId());
        }
        return true;
    }

/**
 * Sums the full quantity of every entry that passes the ingredient, so one large stack counts in
 * whole.
 */
private int countIngredientAvailable(Ingredient ingredient) {
        int count = 0;
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (ingredient.test(entry.getStack())) {
                count += entry.getQuantity();
            }
        }
        return count;
    }

/**
 * Groups ingredient slots by lowercased display name, so repeated slots become one line with
 * required equal to the slot count; for example three slots showing the same name give required 3.
 */
private List<CraftMaterialLine> getCraftMaterialLines(CraftingRecipe recipe) {
        Map<String, CraftMaterialLine> lines = new HashMap<>();
        for (Ingredient ingredient : recipe.m_7527_()) {
            if (ingredient.m_43947_()) {
                continue;
            }
            ItemStack displayStack = getIngredientDisplayStack(ingredient);
            // Falls back to a generic material label when m_41619_ is true for the display stack.
            String name = displayStack.m_41619_() ? tr("screen.zoneinventory.material") : displayStack.m_41786_().getString();
            String key = name.toLowerCase(Locale.ROOT);
            CraftMaterialLine line = lines.get(key);
            if (line == null) {
                // available is computed once from the first ingredient seen under this name, even
                // if later slots with the same name use a different ingredient.
                line = new CraftMaterialLine(displayStack, name, countIngredientAvailable(ingredient), 0);
            }
            line.required++;
            lines.put(key, line);
        }
        // Lines come out in HashMap order, which is not the recipe order.
        return new ArrayList<>(lines.values());
    }

private ItemStack getIngredientDisplayStack(Ingredient ingredient) {
        // Takes the first of the stacks from m_43908_, or f_41583_ when that array is empty.
        ItemStack[] stacks = ingredient.m_43908_();
        if (stacks.length == 0) {
            return ItemStack.f_41583_;
        }
        return stacks[0].m_41777_();
    }

private int getMaxCraftScrollRow(int recipeCount) {
        // The list view shows four recipes.
        return Math.max(0, recipeCount - 4);
    }

private int getMaxCurrentCraftScrollRow(int recipeCount) {
        if (!craftGridView) {
            return getMaxCraftScrollRow(recipeCount);
        }
        // Grid mode fits seven recipes per row and nine rows; for example 70 recipes make 10 rows,
        // so the maximum scroll row is 1.
        int rows = (int) Math.ceil(recipeCount / 7.0);
        return Math.max(0, rows - 9);
    }

private int getCurrentCraftVisibleRecipeCount() {
        return craftGridView ? getCraftGridVisibleRecipeCount() : 4;
    }

/**
 * Linear count using equals on each stored value, used to know how much of an entry is already
 * claimed.
 */
private int countOccurrences(List<UUID> values, UUID target) {
        int count = 0;
        for (UUID value : values) {
            if (value.equals(target)) {
                count++;
            }
        }
        return count;
    }

/**
 * Measures with f_96547_.m_92895_; when too wide, drops characters from the end until the text
 * plus an ellipsis fits.
 */
private String trimToWidth(String text, int maxWidth) {
        if (f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int end = text.length();
        while (end > 0 && f_96547_.m_92895_(text.substring(0, end) + ellipsis) > maxWidth) {
            end--;
        }
        // If nothing fits, end reaches 0 and the ellipsis alone is returned even if it is wider
        // than maxWidth.
        return text.substring(0, end) + ellipsis;
    }

/**
 * Draws the panel, the title, a right-aligned item counter, the category row, then the grid 22
 * pixels lower with its scrollbar, and the search box last.
 */
private void drawCreativePanel(GuiGraphics guiGraphics, int x, int y, int width, int height, int mouseX, int mouseY) {
        drawPanel(guiGraphics, x, y, width, height);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.creative"), x + 12, y + 10, -1906717, false);
        String counter = tr("screen.zoneinventory.items", filteredCreativeItems.size());
        guiGraphics.m_280056_(f_96547_, counter, x + width - 12 - f_96547_.m_92895_(counter), y + 10, -6380129, false);

        int categoryTop = y + 28;
        drawCreativeCategories(guiGraphics, x, width, categoryTop, mouseX, mouseY);

        int gridLeft = x + 12;
        int gridTop = categoryTop + 22;
        drawCreativeGrid(guiGraphics, gridLeft, gridTop, mouseX, mouseY);
        drawCreativeScrollbar(guiGraphics, gridLeft, gridTop);
        drawCreativeSearchBox(guiGraphics);
    }

private void drawCreativeSearchBox(GuiGraphics guiGraphics) {
        int left = getCreativeSearchLeft();
        int top = getCreativeSearchTop();
        int width = getCreativeSearchWidth();
        // Fill and border colors switch when the box has focus.
        int fill = creativeSearchFocused ? -14274518 : -14670560;
        int border = creativeSearchFocused ? -2037791 : -9932439;
        guiGraphics.m_280509_(left, top, left + width, top + 18, fill);
        drawBorder(guiGraphics, left, top, width, 18, border);

        // The placeholder label shows only while the text is empty and the box is not focused.
        String text = creativeSearchText.isEmpty() && !creativeSearchFocused ? tr("screen.zoneinventory.search") : creativeSearchText;
        int color = creativeSearchText.isEmpty() && !creativeSearchFocused ? -6380129 : -1906717;
        guiGraphics.m_280056_(f_96547_, text, left + 6, top + 5, color, false);

        // Blinking text cursor
        if (creativeSearchFocused && (f_96541_ == null || f_96541_.f_91065_.m_93079_() / 6 % 2 == 0)) {
            // Shown while the m_93079_ count divided by 6 is even, so it toggles every six counts,
            // and it stays on when f_96541_ is null; the x position follows the full text width,
            // so the cursor always sits at the end.
            int cursorX = left + 6 + f_96547_.m_92895_(creativeSearchText);
            guiGraphics.m_280509_(cursorX, top + 4, cursorX + 1, top + 18 - 4, -1906717);
        }
    }

private void drawCreativeGrid(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        // Ten columns by seven rows make 70 slots; for example creativeScrollRow 2 and slot 13
        // show item 33.
        int startIndex = creativeScrollRow * 10;
        int visibleSlots = 70;
        int endIndex = Math.min(filteredCreativeItems.size(), startIndex + visibleSlots);

        for (int visual = 0; visual < visibleSlots; visual++) {
            int column = visual % 10;
            int row = visual / 10;
            int slotLeft = left + column * 18;
            int slotTop = top + row * 18;
            boolean hovered = isMouseInside(mouseX, mouseY, slotLeft, slotTop, 18, 18);

            // Empty slots are still drawn so the grid keeps its shape when few items match.
            guiGraphics.m_280509_(slotLeft + 1, slotTop + 1, slotLeft + 18 - 1, slotTop + 18 - 1, hovered ? -12959685 : -13881299);
            drawBorder(guiGraphics, slotLeft, slotTop, 18, 18, hovered ? -7761525 : -11182761);

            int itemIndex = startIndex + visual;
            if (itemIndex < endIndex) {
                ItemStack stack = filteredCreativeItems.get(itemIndex);
                guiGraphics.m_280480_(stack, slotLeft + 1, slotTop + 1);
                // Tooltips are held back while a context menu is open.
                if (hovered && !isContextMenuOpen()) {
                    guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
                }
            }
        }
    }

private int getCreativeContentRows() {
        // Ceiling division by ten with a floor of seven rows, so for example 75 items give 8 rows
        // and a maximum scroll row of 1.
        return Math.max(7, (filteredCreativeItems.size() + 10 - 1) / 10);
    }

private int getMaxCreativeScrollRow() {
        return Math.max(0, getCreativeContentRows() - 7);
    }

private void drawCreativeScrollbar(GuiGraphics guiGraphics, int left, int top) {
        int maxRow = getMaxCreativeScrollRow();
        // No scrollbar is drawn when everything fits.
        if (maxRow <= 0) {
            return;
        }
        int totalRows = getCreativeContentRows();
        int gap = 3;
        int trackX = left + 10 * 18 + gap;
        int trackHeight = 7 * 18;
        guiGraphics.m_280509_(trackX, top, trackX + 4, top + trackHeight, -14407900);

        // Handle height is proportional to the share of rows in view with a 12-pixel minimum; for
        // example 14 rows on the 126-pixel track give 63 pixels, which then travel 63 pixels over
        // 7 scroll steps.
        int handleHeight = Math.max(12, trackHeight * 7 / totalRows);
        int travel = trackHeight - handleHeight;
        int handleY = top + travel * creativeScrollRow / maxRow;
        guiGraphics.m_280509_(trackX, handleY, trackX + 4, handleY + handleHeight, -8945799);
    }

private Optional<GridItemEntry> getSelectedBeaconPayment() {
        if (selectedBeaconPaymentItemId == null) {
            return Optional.empty();
        }
        // The tag is checked again so a stale selection reads as empty.
        return backpackInventory.findItem(selectedBeaconPaymentItemId).filter(entry -> entry.getStack().m_204117_(ItemTags.f_13164_));
    }

private void selectFirstBeaconPayment() {
        // Leaves a valid choice in place and picks only while the beacon panel is visible.
        if (!beaconStationVisible || getSelectedBeaconPayment().isPresent()) {
            return;
        }
        // Takes the first tagged entry in backpack order, or null when there is none.
        selectedBeaconPaymentItemId = backpackInventory.getItems()
            .stream()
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
        for (int index = 0; index < payments.size(); index++) {
            if (payments.get(index).getId().equals(selectedBeaconPaymentItemId)) {
                currentIndex = index;
                break;
            }
        }
        // A selection not found among the payments gives index -1, which wraps to the first; for
        // example with 3 payments, index 2 wraps to 0.
        selectedBeaconPaymentItemId = payments.get((currentIndex + 1) % payments.size()).getId();
    }

private boolean canApplyBeacon() {
        return beaconLevels > 0
            && selectedBeaconPrimaryEffectId > 0
            && getSelectedBeaconPayment().isPresent();
    }

/**
 * Tests regions in order: payment slot, effect buttons, secondary mode rows, apply button, second
 * button, then any point inside the panel; only the left button is handled.
 */
private boolean handleBeaconClick(int mouseX, int mouseY, int button) {
        if (!beaconStationVisible || button != 0) {
            return false;
        }
        int left = getCraftLeft();
        int top = getBeaconTop();
        int effectLeft = left + 12 + 82;
        if (isMouseInside(mouseX, mouseY, left + 29, top + 114, 28, 28)) {
            cycleBeaconPayment();
            return true;
        }
        // Five effects laid out three per row, with requiredLevels giving the beacon level each
        // needs at the same index; for example index 3 sits in column 0 of the second row.
        MobEffect[] effects = new MobEffect[] {
            MobEffects.f_19596_, MobEffects.f_19598_,
            MobEffects.f_19606_, MobEffects.f_19603_,
            MobEffects.f_19600_
        };
        int[] requiredLevels = new int[] {1, 1, 2, 2, 3};
        for (int index = 0; index < effects.length; index++) {
            int effectX = effectLeft + (index % 3) * 43;
            int effectY = top + 50 + (index / 3) * 30;
            if (isMouseInside(mouseX, mouseY, effectX, effectY, 39, 26)) {
                // Clicking a locked effect is consumed but changes nothing.
                if (beaconLevels >= requiredLevels[index]) {
                    selectedBeaconPrimaryEffectId = MobEffect.m_216882_(effects[index]);
                    if (selectedBeaconSecondaryMode == 2) {
                        selectedBeaconSecondaryMode = 2;
                    }
                }
                return true;
            }
        }
        for (int mode = 0; mode <= 2; mode++) {
            if (isMouseInside(mouseX, mouseY, effectLeft, top + 131 + mode * 18, 133, 16)) {
                // Mode 0 is always selectable, while the other modes need at least four levels.
                if (mode == 0 || beaconLevels >= 4) {
                    selectedBeaconSecondaryMode = mode;
                }
                return true;
            }
        }
        int buttonTop = top + getBeaconPanelHeight() - 29;
        if (isMouseInside(mouseX, mouseY, left + 12, buttonTop, 101, 20)) {
            // The packet is sent only when a level, a primary effect and a valid payment exist,
            // but the click is consumed either way.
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
        if (isMouseInside(mouseX, mouseY, left + 12 + 115, buttonTop, 101, 20)) {
            // The second button calls m_7379_.
            m_7379_();
            return true;
        }
        // Clicks anywhere inside the panel report as handled even when they hit no control.
        return isMouseInside(mouseX, mouseY, left, top, getCraftPanelWidth(), getBeaconPanelHeight());
    }

    /**
     * Divides the mouse position by getInterfaceScale and swaps in scaled dimensions so hit tests
     * use the scaled layout; the finally block restores f_96543_ and f_96544_ even when the
     * handler throws.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        float scale = getInterfaceScale();
        int previousWidth = f_96543_;
        int previousHeight = f_96544_;

        applyScaledInterfaceDimensions(scale, previousWidth, previousHeight);
        try {
            return mouseClickedInterface(mouseX / scale, mouseY / scale, button);
        } finally {
            f_96543_ = previousWidth;
            f_96544_ = previousHeight;
        }
    }
}
