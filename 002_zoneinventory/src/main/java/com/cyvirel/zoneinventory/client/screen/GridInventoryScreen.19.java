package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.ApplyAnvilOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Screen with enchanting, anvil, grindstone, furnace and brewing panels. Each panel tracks its
 * selected item either by backpack id or by equipment slot, and the select methods always clear
 * the other of the two.
 */
public final class GridInventoryScreen extends Screen {
    private UUID enchantingItemId;
    private EquipmentSlotType enchantingEquipmentSlot;
    private ItemStack enchantingItemStack = ItemStack.f_41583_;
    private ResourceLocation lastAppliedEnchantmentId;
    private int enchantScrollRow;

    private UUID anvilItemId;
    private EquipmentSlotType anvilEquipmentSlot;
    private ItemStack anvilItemStack = ItemStack.f_41583_;
    /**
     * Starts from the class-wide rememberedAnvilOnlyAvailable, so the toggle carries over to a
     * newly opened screen.
     */
    private boolean anvilOnlyAvailable = GridInventoryScreen.rememberedAnvilOnlyAvailable;
    private int anvilScrollRow;
    private String anvilSearchText = "";
    private String anvilRenameText = "";
    private boolean anvilRenameFocused;

    private int grindstoneScrollRow;

    private record EnchantOption(
            ResourceLocation id,
            Enchantment enchantment,
            String name,
            int level,
            int lapisCost,
            boolean compatible,
            boolean hasLevels,
            boolean hasLapis,
            boolean available
    ) {}
    private record AnvilOption(
            ApplyAnvilOperationPacket.AnvilOperationType operationType,
            UUID ingredientItemId,
            ItemStack ingredientStack,
            ItemStack resultStack,
            String title,
            String detail,
            int cost,
            boolean available
    ) {}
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
    ) {}

    /**
     * Three grindstone rows fit in the list, so ten options give a maximum scroll row of 7.
     */
    private int getMaxGrindstoneScrollRow(int optionCount) {
        return Math.max(0, optionCount - 3);
    }

    private boolean isMouseInsideGrindstoneInputSlot(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getGrindstoneTop() + 44, 26, 26);
    }

    private boolean isMouseInsideGrindstoneOnlyAvailableToggle(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getGrindstoneToggleTop(), getCraftListWidth(), 14);
    }

    private int getGrindstoneOptionAt(int mouseX, int mouseY, List<GrindstoneOption> options) {
        int left = getCraftLeft() + 12;
        int top = getGrindstoneListTop();
        int width = getCraftListWidth();
        // 214 is three rows: two full 73 px pitches plus one 68 px row.
        int height = 214;
        if (!isMouseInside(mouseX, mouseY, left, top, width, height)) {
            return -1;
        }

        // Rows are 68 px tall on a 73 px pitch. For example, 150 px below the top gives visible
        // row 2 at offset 4.
        int visibleIndex = (mouseY - top) / 73;
        int rowOffset = (mouseY - top) % 73;
        // The gap between rows does not belong to any option
        if (rowOffset >= 68) {
            return -1;
        }
        int index = grindstoneScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    /**
     * The equipment slot wins over the backpack id. When the tracked item is gone, the selection
     * is cleared instead of showing a stale stack.
     */
    private void syncAnvilSelection() {
        if (anvilEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(anvilEquipmentSlot).ifPresentOrElse(stack -> {
                anvilItemStack = stack.m_41777_();
                syncAnvilRenameTextToSelection();
            }, () -> {
                anvilEquipmentSlot = null;
                anvilItemStack = ItemStack.f_41583_;
            });
            return;
        }
        if (anvilItemId == null) {
            anvilItemStack = ItemStack.f_41583_;
            return;
        }
        PlayerInventory.getBackpack().findItem(anvilItemId).ifPresentOrElse(entry -> {
            anvilItemStack = entry.copyStack();
            syncAnvilRenameTextToSelection();
        }, () -> {
            anvilItemId = null;
            anvilItemStack = ItemStack.f_41583_;
        });
    }

    private void syncAnvilRenameTextToSelection() {
        // Text the user is typing is not overwritten. An item without a custom name yields an
        // empty rename field.
        if (anvilRenameFocused || anvilItemStack.m_41619_()) {
            return;
        }
        anvilRenameText = anvilItemStack.m_41788_() ? anvilItemStack.m_41786_().getString() : "";
    }

    private void selectAnvilBackpackItem(GridItemEntry item) {
        anvilItemId = item.getId();
        anvilEquipmentSlot = null;
        anvilItemStack = item.copyStack();
        // Unlike the sync path, this resets the rename text even while the box is focused, because
        // a new item was picked.
        anvilRenameText = anvilItemStack.m_41788_() ? anvilItemStack.m_41786_().getString() : "";
        anvilScrollRow = 0;
    }

    private void selectAnvilEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        anvilEquipmentSlot = slotType;
        anvilItemId = null;
        anvilItemStack = stack.m_41777_();
        anvilRenameText = anvilItemStack.m_41788_() ? anvilItemStack.m_41786_().getString() : "";
        anvilScrollRow = 0;
    }

    private List<AnvilOption> getFilteredAnvilOptions() {
        List<AnvilOption> options = new ArrayList<>();
        if (anvilItemStack.m_41619_()) {
            return options;
        }

        // levels falls back to 0 when there is no player, so only options the f_35937_ flag covers
        // can count as available.
        String search = anvilSearchText.trim().toLowerCase(Locale.ROOT);
        int levels = f_96541_ != null && f_96541_.f_91074_ != null ? f_96541_.f_91074_.f_36078_ : 0;
        Set<String> seenPotentialOptions = new HashSet<>();
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            // The selected item cannot be its own ingredient.
            if (anvilItemId != null && anvilItemId.equals(entry.getId())) {
                continue;
            }
            ItemStack ingredient = entry.copyStack();
            addAnvilOptionIfPresent(options, entry.getId(), ingredient, ApplyAnvilOperationPacket.AnvilOperationType.REPAIR, levels, search, seenPotentialOptions);
            addAnvilOptionIfPresent(options, entry.getId(), ingredient, ApplyAnvilOperationPacket.AnvilOperationType.COMBINE, levels, search, seenPotentialOptions);
            addAnvilOptionIfPresent(options, entry.getId(), ingredient, ApplyAnvilOperationPacket.AnvilOperationType.BOOK, levels, search, seenPotentialOptions);
        }
        // Owned ingredients are processed first so their keys are already recorded. A potential
        // option with the same key is then suppressed.
        if (!anvilOnlyAvailable) {
            addPotentialAnvilOptions(options, levels, search, seenPotentialOptions);
        }
        // Clamps the scroll as a side effect, so a list that shrank never leaves the view past its
        // end.
        anvilScrollRow = clamp(anvilScrollRow, 0, getMaxAnvilScrollRow(options.size()));
        return options;
    }

    private void addAnvilOptionIfPresent(
            List<AnvilOption> options,
            UUID ingredientId,
            ItemStack ingredient,
            ApplyAnvilOperationPacket.AnvilOperationType operationType,
            int levels,
            String search,
            Set<String> seenPotentialOptions
    ) {
        ApplyAnvilOperationPacket.OperationResult result = ApplyAnvilOperationPacket.simulate(anvilItemStack, ingredient, operationType, f_96541_ == null ? null : f_96541_.f_91074_);
        // An empty simulated result means this operation does not apply to the pair.
        if (result.stack().m_41619_()) {
            return;
        }
        String title = getAnvilOperationTitle(operationType, result.stack());
        String detail = getAnvilOperationDetail(operationType, ingredient, result.stack());
        // A search matches the title, the detail or the ingredient's name. An empty search matches
        // everything.
        if (!search.isEmpty()
                && !title.toLowerCase(Locale.ROOT).contains(search)
                && !detail.toLowerCase(Locale.ROOT).contains(search)
                && !ingredient.m_41786_().getString().toLowerCase(Locale.ROOT).contains(search)) {
            return;
        }
        // Only owned ingredients (non-null id) can be available. The cost check is skipped when
        // the player's f_35937_ flag is set.
        boolean available = ingredientId != null
                && f_96541_ != null
                && f_96541_.f_91074_ != null
                && (f_96541_.f_91074_.m_150110_().f_35937_ || levels >= result.cost());
        if (anvilOnlyAvailable && !available) {
            return;
        }
        String optionKey = getAnvilOptionKey(operationType, ingredient);
        // Potential (not owned) options are shown once per key; owned ingredients are always listed
        if (!seenPotentialOptions.add(optionKey) && ingredientId == null) {
            return;
        }
        options.add(new AnvilOption(operationType, ingredientId, ingredient, result.stack(), title, detail, result.cost(), available));
    }

    private void addPotentialAnvilOptions(List<AnvilOption> options, int levels, String search, Set<String> seenPotentialOptions) {
        // Every registered item is tried as repair material. Items that do not repair the
        // selection produce no option.
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ItemStack ingredient = new ItemStack(item);
            if (ingredient.m_41619_()) {
                continue;
            }
            addAnvilOptionIfPresent(options, null, ingredient, ApplyAnvilOperationPacket.AnvilOperationType.REPAIR, levels, search, seenPotentialOptions);
        }
        if (anvilItemStack.m_41763_()) {
            // COMBINE is previewed against a copy of the selected stack itself, with m_41721_(0)
            // applied.
            ItemStack sameItem = anvilItemStack.m_41777_();
            sameItem.m_41721_(0);
            addAnvilOptionIfPresent(options, null, sameItem, ApplyAnvilOperationPacket.AnvilOperationType.COMBINE, levels, search, seenPotentialOptions);
        }
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if (!enchantment.m_6081_(anvilItemStack)) {
                continue;
            }
            // One book per registered enchantment that passes m_6081_ for the selected stack,
            // built at that enchantment's m_6586_ level.
            ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, enchantment.m_6586_()));
            addAnvilOptionIfPresent(options, null, book, ApplyAnvilOperationPacket.AnvilOperationType.BOOK, levels, search, seenPotentialOptions);
        }
    }

    private String getAnvilOptionKey(ApplyAnvilOperationPacket.AnvilOperationType operationType, ItemStack ingredient) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(ingredient.m_41720_());
        String enchantmentKey = "";
        // For the book item the stored enchantment list is part of the key, so books with
        // different enchantments stay distinct. For any other item the key ignores damage and
        // enchantments.
        if (ingredient.m_150930_(Items.f_42690_)) {
            enchantmentKey = EnchantedBookItem.m_41163_(ingredient).toString();
        }
        return operationType.name() + ":" + itemId + ":" + enchantmentKey;
    }

    private String getAnvilOperationTitle(ApplyAnvilOperationPacket.AnvilOperationType operationType, ItemStack resultStack) {
        return switch (operationType) {
            case REPAIR -> tr("screen.zoneinventory.repair_item");
            case COMBINE -> tr("screen.zoneinventory.combine_same_item");
            case BOOK -> tr("screen.zoneinventory.apply_enchantments");
        };
    }

    private String getAnvilOperationDetail(
            ApplyAnvilOperationPacket.AnvilOperationType operationType,
            ItemStack ingredient,
            ItemStack resultStack
    ) {
        if (operationType == ApplyAnvilOperationPacket.AnvilOperationType.REPAIR) {
            return tr(
                    "screen.zoneinventory.durability_change",
                    getDurabilityPercent(anvilItemStack),
                    getDurabilityPercent(resultStack)
            );
        }
        if (operationType == ApplyAnvilOperationPacket.AnvilOperationType.BOOK) {
            return getBookEnchantSummary(ingredient);
        }
        return tr(
                "screen.zoneinventory.durability_change",
                getDurabilityPercent(anvilItemStack),
                getDurabilityPercent(resultStack)
        );
    }

    private String getBookEnchantSummary(ItemStack bookStack) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(bookStack));
        // Only the first enchantment on the book is summarised. A book with none falls back to its
        // display name.
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            return entry.getKey().m_44700_(entry.getValue()).getString();
        }
        return bookStack.m_41786_().getString();
    }

    private int getDurabilityPercent(ItemStack stack) {
        // Stacks that are not damageable, or have no positive maximum, report 100.
        if (!stack.m_41763_() || stack.m_41776_() <= 0) {
            return 100;
        }
        // Integer division rounds down and the result is clamped to 0..100. Max 250 with damage 50
        // gives 80; damage 1 gives 99.
        return Math.max(0, Math.min(100, (stack.m_41776_() - stack.m_41773_()) * 100 / stack.m_41776_()));
    }

    private int getMaxAnvilScrollRow(int optionCount) {
        return Math.max(0, optionCount - 4);
    }

    private int getAnvilListTop() {
        // The list top is 139 px below the anvil top, 29 px under the toggle at +110.
        return getAnvilTop() + 28 + 92 + 14 + 5;
    }

    private int getAnvilToggleTop() {
        return getAnvilTop() + 28 + 92 - 10;
    }

    private int getAnvilSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getAnvilSearchTop() {
        // The search box sits 253 px below the list top: the 247 px list plus a 6 px gap.
        return getAnvilListTop() + 232 + 15 + 6;
    }

    private int getAnvilSearchWidth() {
        return getCraftListWidth();
    }

    private int getAnvilRenameLeft() {
        return getCraftLeft() + 12;
    }

    private int getAnvilRenameTop() {
        return getAnvilTop() + 74;
    }

    private int getAnvilRenameWidth() {
        // The rename box and its 82 px button share the list width with a 6 px gap, so the box is
        // the list width minus 88.
        return getCraftListWidth() - getAnvilRenameButtonWidth() - 6;
    }

    private int getAnvilRenameButtonLeft() {
        return getAnvilRenameLeft() + getAnvilRenameWidth() + 6;
    }

    private int getAnvilRenameButtonWidth() {
        return 82;
    }

    private boolean isMouseInsideAnvilSearch(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getAnvilSearchLeft(), getAnvilSearchTop(), getAnvilSearchWidth(), 18);
    }

    private boolean isMouseInsideAnvilRenameBox(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getAnvilRenameLeft(), getAnvilRenameTop(), getAnvilRenameWidth(), 18);
    }

    private boolean isMouseInsideAnvilRenameButton(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getAnvilRenameButtonLeft(), getAnvilRenameTop(), getAnvilRenameButtonWidth(), 18);
    }

    private boolean isMouseInsideAnvilOnlyAvailableToggle(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getAnvilToggleTop(), getCraftListWidth(), 14);
    }

    private boolean isMouseInsideAnvilInputSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        return isMouseInside(mouseX, mouseY, centerX - 13, getAnvilTop() + 42, 26, 26);
    }

    private int getAnvilOptionAt(int mouseX, int mouseY, List<AnvilOption> options) {
        int left = getCraftLeft() + 12;
        int top = getAnvilListTop();
        int width = getCraftListWidth();
        // 247 is four rows: three full 63 px pitches plus one 58 px row. This matches the maximum
        // scroll of count minus 4.
        int height = 247;
        if (!isMouseInside(mouseX, mouseY, left, top, width, height)) {
            return -1;
        }

        int visibleIndex = (mouseY - top) / 63;
        int rowOffset = (mouseY - top) % 63;
        // The gap between rows does not belong to any option
        if (rowOffset >= 58) {
            return -1;
        }
        int index = anvilScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    private boolean isAnvilRenameAvailable() {
        // The 50-character limit applies to the untrimmed text, while the comparison below uses
        // the trimmed text.
        if (anvilItemStack.m_41619_() || anvilRenameText.length() > 50 || f_96541_ == null || f_96541_.f_91074_ == null) {
            return false;
        }
        String currentName = anvilItemStack.m_41788_() ? anvilItemStack.m_41786_().getString() : "";
        // Clearing a custom name counts as a change, because an unnamed item compares as the empty
        // string. At least one level is required unless the f_35937_ flag is set.
        return !anvilRenameText.trim().equals(currentName)
                && (f_96541_.f_91074_.m_150110_().f_35937_ || f_96541_.f_91074_.f_36078_ >= 1);
    }

    private boolean isEnchantCompatibleWithExisting(Enchantment enchantment) {
        // Every enchantment already on the item must pass m_44695_ against the candidate, checked
        // one at a time.
        for (Enchantment existing : EnchantmentHelper.m_44831_(enchantingItemStack).keySet()) {
            if (!enchantment.m_44695_(existing)) {
                return false;
            }
        }
        return true;
    }

    private int countBackpackLapis() {
        int count = 0;
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (entry.getStack().m_150930_(Items.f_42534_)) {
                // Quantities of every lapis entry in the backpack are summed.
                count += entry.getQuantity();
            }
        }
        return count;
    }

    private int getEnchantLapisCost(int levelCost) {
        // Lapis cost is clamped to 1..3. A level cost of 0 still needs 1, and 5 needs 3.
        return Math.max(1, Math.min(3, levelCost));
    }

    private void syncEnchantingSelection() {
        if (enchantingEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(enchantingEquipmentSlot).ifPresentOrElse(stack -> {
                enchantingItemStack = stack.m_41777_();
            }, () -> {
                enchantingEquipmentSlot = null;
                enchantingItemStack = ItemStack.f_41583_;
                // Dropping the last applied id makes the panel colour fall back to the default.
                lastAppliedEnchantmentId = null;
            });
            return;
        }
        if (enchantingItemId == null) {
            enchantingItemStack = ItemStack.f_41583_;
            lastAppliedEnchantmentId = null;
            return;
        }

        PlayerInventory.getBackpack().findItem(enchantingItemId).ifPresentOrElse(entry -> {
            enchantingItemStack = entry.copyStack();
        }, () -> {
            enchantingItemId = null;
            enchantingItemStack = ItemStack.f_41583_;
            lastAppliedEnchantmentId = null;
        });
    }

    private void selectEnchantingBackpackItem(GridItemEntry item) {
        enchantingItemId = item.getId();
        enchantingEquipmentSlot = null;
        enchantingItemStack = item.copyStack();
        lastAppliedEnchantmentId = null;
        enchantScrollRow = 0;
    }

    private void selectEnchantingEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        enchantingEquipmentSlot = slotType;
        enchantingItemId = null;
        enchantingItemStack = stack.m_41777_();
        lastAppliedEnchantmentId = null;
        enchantScrollRow = 0;
    }

    private int getEnchantListTop() {
        return getEnchantingTop() + 28 + 86 + 14 + 5 + 14;
    }

    private int getEnchantSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getEnchantSearchTop() {
        return getEnchantListTop() + 154 + 6;
    }

    private int getEnchantSearchWidth() {
        return getCraftListWidth();
    }

    private boolean isMouseInsideEnchantSearch(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getEnchantSearchLeft(), getEnchantSearchTop(), getEnchantSearchWidth(), 18);
    }

    private int getEnchantMagicColor() {
        Enchantment enchantment = null;
        if (lastAppliedEnchantmentId != null) {
            enchantment = ForgeRegistries.ENCHANTMENTS.getValue(lastAppliedEnchantmentId);
        }
        if (enchantment == null) {
            // Default colour, used when nothing was applied or the id is no longer registered.
            return 0xFF91D7C5;
        }
        return getEnchantQualityColor(enchantment);
    }

    private int getEnchantQualityColor(Enchantment enchantment) {
        // The m_6589_ check takes precedence over any level.
        if (enchantment.m_6589_()) {
            return 0xFFE35A5A;
        }
        int level = enchantment.m_6586_();
        // Thresholds on m_6586_: 5 and up, 4, 2 to 3, and 1 each get their own colour.
        if (level >= 5) return 0xFFFFD56A;
        if (level >= 4) return 0xFFC083FF;
        if (level >= 2) return 0xFF77A7FF;
        return 0xFFE7EDE8;
    }

    /**
     * Averages each channel with 85 and forces full alpha. 0xFFFFD56A becomes 0xFFAA955F.
     */
    private int dimColor(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        red = (red + 85) / 2;
        green = (green + 85) / 2;
        blue = (blue + 85) / 2;
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    private boolean isMouseInsideEnchantOnlyAvailableToggle(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getEnchantingTop() + 28 + 86, getCraftListWidth(), 14);
    }

    private int getEnchantOptionAt(int mouseX, int mouseY, List<EnchantOption> options) {
        int left = getCraftLeft() + 12;
        int top = getEnchantListTop();
        // 154 px holds seven 22 px rows with no gap between them, so every pixel maps to a row.
        if (!isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 154)) {
            return -1;
        }

        int visibleIndex = (mouseY - top) / 22;
        int index = enchantScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    private boolean isMouseInsideEnchantInputSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        return isMouseInside(mouseX, mouseY, centerX + 54, getEnchantingTop() + 50, 26, 26);
    }

    /**
     * searchText must already be lower case, because only the recipe side is lowered here.
     */
    private boolean matchesFurnaceSearch(AbstractCookingRecipe recipe, String searchText) {
        ItemStack result = recipe.m_8043_(f_96541_.f_91073_.m_9598_());
        String displayName = result.m_41786_().getString().toLowerCase(Locale.ROOT);
        if (displayName.contains(searchText)) {
            return true;
        }
        ResourceLocation recipeId = recipe.m_6423_();
        return recipeId != null && recipeId.toString().toLowerCase(Locale.ROOT).contains(searchText);
    }

    private boolean isFurnaceRecipeAvailable(AbstractCookingRecipe recipe) {
        // Only the first ingredient decides availability. A recipe with no ingredients is never
        // available.
        if (recipe.m_7527_().isEmpty()) {
            return false;
        }

        Ingredient ingredient = recipe.m_7527_().get(0);
        return countIngredientAvailable(ingredient) > 0;
    }

    /**
     * Furnace and brewing lists both show three rows at a time.
     */
    private int getMaxFurnaceScrollRow(int recipeCount) {
        return Math.max(0, recipeCount - 3);
    }

    private int getMaxBrewingScrollRow(int recipeCount) {
        return Math.max(0, recipeCount - 3);
    }
}
