/*
 * Client-side logic for three item panels (enchanting, anvil and grindstone) that work on one item
 * picked from the backpack or from an equipment slot. Each panel keeps a copy of its item plus
 * either a backpack entry id or an equipment slot. The sync methods re-read that copy from
 * PlayerInventory and drop the selection once the source is gone. Anvil and grindstone options
 * come from running the packet classes' simulate methods on candidate ingredients, keeping only
 * non-empty results, and flagging whether the player can afford each one. Layout helpers turn
 * panel tops into hit boxes, and the option lookups map a mouse position plus the scroll row to a
 * list index.
 */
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
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

public final class GridInventoryScreen extends Screen {

    /**
     * Backpack entry id of the item being enchanted. The select methods keep it and
     * enchantingEquipmentSlot mutually exclusive, and a non-null slot takes precedence when
     * syncing.
     */
    private UUID enchantingItemId;
    private EquipmentSlotType enchantingEquipmentSlot;

    /**
     * A copy of the selected item, re-read by syncEnchantingSelection, so edits to it never touch
     * the inventory. The empty stack means nothing is selected.
     */
    private ItemStack enchantingItemStack = ItemStack.f_41583_;

    /**
     * Registry id of the enchantment last applied. Only getEnchantMagicColor reads it, and it is
     * cleared whenever the enchanting selection changes or disappears.
     */
    private ResourceLocation lastAppliedEnchantmentId;
    private int enchantScrollRow;

    /**
     * The anvil selection mirrors the enchanting one: either a backpack id or an equipment slot,
     * with the slot checked first by syncAnvilSelection.
     */
    private UUID anvilItemId;
    private EquipmentSlotType anvilEquipmentSlot;

    private ItemStack anvilItemStack = ItemStack.f_41583_;

    /**
     * When true, getFilteredAnvilOptions lists only affordable options built from real backpack
     * items and skips the registry-wide potential options.
     */
    private boolean anvilOnlyAvailable = rememberedAnvilOnlyAvailable;

    private int anvilScrollRow;
    private String anvilSearchText = "";
    private String anvilRenameText = "";
    /**
     * While the rename box is focused, syncAnvilRenameTextToSelection leaves anvilRenameText
     * alone, so a resync cannot overwrite what the user is typing.
     */
    private boolean anvilRenameFocused;

    private ItemStack grindstoneItemStack = ItemStack.f_41583_;

    private int grindstoneScrollRow;

    /**
     * One row in the anvil list. ingredientItemId is null for potential options built from the
     * registry, and such rows are never available because availability requires a backpack id.
     */
    private record AnvilOption(ApplyAnvilOperationPacket.AnvilOperationType operationType, UUID ingredientItemId,
                               ItemStack ingredientStack, ItemStack resultStack, String title, String detail,
                               int cost, boolean available) {
    }

    /**
     * One row in the grindstone list. In this file the only row built here is the unavailable
     * "need same item" combine preview, which has a null ingredientId and no removed enchantments.
     */
    private record GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType operationType,
                                    UUID ingredientId,
                                    ItemStack ingredientStack,
                                    ItemStack resultStack,
                                    String title,
                                    String detail,
                                    String extra,
                                    List<GrindstoneEnchantLine> removedEnchantments,
                                    boolean available) {
    }

    private record GrindstoneEnchantLine(Enchantment enchantment, String name) {
    }

    /**
     * Adds a greyed-out preview of combining the item with a second copy of itself, but only for
     * damageable items when no available COMBINE row exists yet. The second copy is set to half
     * its max damage, e.g. max 250 gives damage 125, i.e. 50% durability, and the simulated result
     * supplies the durability numbers shown in the detail text.
     */
    private void addPotentialGrindstoneOptions(List<GrindstoneOption> options) {
        if (!this.grindstoneItemStack.m_41763_() || !this.hasNoAvailableGrindstoneCombine(options)) {
            return;
        }
        ItemStack sameItem = this.grindstoneItemStack.m_41777_();
        sameItem.m_41721_(Math.min(sameItem.m_41776_(), sameItem.m_41776_() / 2));
        ApplyGrindstoneOperationPacket.OperationResult result =
                ApplyGrindstoneOperationPacket.simulate(this.grindstoneItemStack, sameItem, ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE);
        // An empty simulated result means the grindstone would not combine these stacks, so no
        // preview row is shown.
        if (result.stack().m_41619_()) {
            return;
        }
        options.add(new GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE, null, sameItem,
                result.stack(), tr("screen.zoneinventory.combine"), tr("screen.zoneinventory.durability_combo",
                getDurabilityPercent(this.grindstoneItemStack),
                getDurabilityPercent(sameItem),
                getDurabilityPercent(result.stack())), tr("screen.zoneinventory.need_same_item"),
                List.of(), false));
    }

    private boolean hasNoAvailableGrindstoneCombine(List<GrindstoneOption> options) {
        return options.stream()
                .noneMatch(option -> option.operationType == ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE
                        && option.available);
    }

    /**
     * A non-positive amount gets a generic removal message instead of an XP figure.
     */
    private String getRemovedExperienceText(int experience) {
        return experience <= 0 ? tr("screen.zoneinventory.normal_enchants_removed") : tr(
                "screen.zoneinventory.receive_xp_about",
                experience
        );
    }

    /**
     * Lists the enchantments a grindstone would strip, skipping curses because those stay on the
     * item. Each line's name includes the level.
     */
    private List<GrindstoneEnchantLine> getRemovedEnchantLines(ItemStack stack) {
        List<GrindstoneEnchantLine> removed = new ArrayList<>();
        this.getGrindstoneEnchantments(stack).forEach((enchantment, level) -> {
            if (!enchantment.m_6589_()) {
                removed.add(new GrindstoneEnchantLine(enchantment, enchantment.m_44700_(level).getString()));
            }
        });
        return removed;
    }

    /**
     * Enchanted books keep their enchantments in a separate stored list, so books are read from
     * that list and other items through EnchantmentHelper.
     */
    private Map<Enchantment, Integer> getGrindstoneEnchantments(ItemStack stack) {
        if (stack.m_150930_(Items.f_42690_)) {
            return EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(stack));
        }
        return EnchantmentHelper.m_44831_(stack);
    }

    private int getGrindstoneListTop() {
        // Resolves to the grindstone top plus 119. The toggle (top plus 90, height 14) ends at
        // plus 104, so the list starts 15 pixels below it.
        return this.getGrindstoneTop() + 26 + 86 + 14 + 5 - 12;
    }

    private int getGrindstoneToggleTop() {
        return this.getGrindstoneTop() + 26 + 86 - 10 - 12;
    }

    /**
     * Three rows are visible, so e.g. 5 options allow scroll rows 0 to 2, and 3 or fewer allow
     * only 0.
     */
    private int getMaxGrindstoneScrollRow(int optionCount) {
        return Math.max(0, optionCount - 3);
    }

    private boolean isMouseInsideGrindstoneInputSlot(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftLeft() + 12, this.getGrindstoneTop() + 44, 26, 26);
    }

    private boolean isMouseInsideGrindstoneOnlyAvailableToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftLeft() + 12, this.getGrindstoneToggleTop(), this.getCraftListWidth(), 14);
    }

    /**
     * Rows are 68 pixels tall on a 73-pixel stride, so the box spans 3 rows minus the trailing
     * 5-pixel gap, 214 pixels in all. For example, mouseY = top + 150 gives visible row 2 at
     * offset 4, so index = scroll + 2, while top + 70 lands in the gap (offset 70 ≥ 68) and
     * returns -1.
     */
    private int getGrindstoneOptionAt(int mouseX, int mouseY, List<GrindstoneOption> options) {
        int left = this.getCraftLeft() + 12;
        int top = this.getGrindstoneListTop();
        int listHeight = 73 * 3 - 5;
        if (!this.isMouseInside(mouseX, mouseY, left, top, this.getCraftListWidth(), listHeight)) {
            return -1;
        }

        int visibleIndex = (mouseY - top) / 73;
        int rowOffset = (mouseY - top) % 73;
        if (rowOffset >= 68) {
            return -1;
        }

        int index = this.grindstoneScrollRow + visibleIndex;
        // Rows beyond the option count, e.g. empty slots at the bottom of a short list, return -1
        // as well.
        return index >= 0 && index < options.size() ? index : -1;
    }

    /**
     * Re-copies the selected stack from its source so the panel reflects the latest inventory
     * state. If the slot is empty or the backpack entry is gone, the id or slot is cleared and the
     * stack becomes empty.
     */
    private void syncAnvilSelection() {
        if (this.anvilEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(this.anvilEquipmentSlot).ifPresentOrElse(stack -> {
                this.anvilItemStack = stack.m_41777_();
                this.syncAnvilRenameTextToSelection();
            }, () -> {
                this.anvilEquipmentSlot = null;
                this.anvilItemStack = ItemStack.f_41583_;
            });
            return;
        }

        if (this.anvilItemId == null) {
            this.anvilItemStack = ItemStack.f_41583_;
            return;
        }

        PlayerInventory.getBackpack().findItem(this.anvilItemId).ifPresentOrElse(entry -> {
            this.anvilItemStack = entry.copyStack();
            this.syncAnvilRenameTextToSelection();
        }, () -> {
            this.anvilItemId = null;
            this.anvilItemStack = ItemStack.f_41583_;
        });
    }

    private void syncAnvilRenameTextToSelection() {
        // Skipped while typing or with no item. Otherwise the box shows the item's custom name, or
        // stays blank when it has none.
        if (this.anvilRenameFocused || this.anvilItemStack.m_41619_()) {
            return;
        }

        this.anvilRenameText = this.anvilItemStack.m_41788_() ? this.anvilItemStack.m_41786_().getString() : "";
    }

    /**
     * Selecting a new item resets the rename text and scroll row unconditionally, unlike the sync
     * path, which honours rename focus.
     */
    private void selectAnvilBackpackItem(GridItemEntry item) {
        this.anvilItemId = item.getId();
        this.anvilEquipmentSlot = null;
        this.anvilItemStack = item.copyStack();
        this.anvilRenameText = this.anvilItemStack.m_41788_() ? this.anvilItemStack.m_41786_().getString() : "";
        this.anvilScrollRow = 0;
    }

    private void selectAnvilEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        this.anvilEquipmentSlot = slotType;
        this.anvilItemId = null;
        this.anvilItemStack = stack.m_41777_();
        this.anvilRenameText = this.anvilItemStack.m_41788_() ? this.anvilItemStack.m_41786_().getString() : "";
        this.anvilScrollRow = 0;
    }

    /**
     * Builds the visible anvil list. Each backpack item except the selected one is tried as a
     * REPAIR, COMBINE and BOOK ingredient in that order, and registry-wide potential options are
     * appended only when the only-available toggle is off. It also clamps anvilScrollRow, so
     * calling it can change scrolling.
     */
    private List<AnvilOption> getFilteredAnvilOptions() {
        List<AnvilOption> options = new ArrayList<>();
        if (this.anvilItemStack.m_41619_()) {
            return options;
        }

        String search = this.anvilSearchText.trim().toLowerCase(Locale.ROOT);
        // With no client or player, levels is 0, so only creative mode could make an option
        // affordable, and the player is null anyway so nothing is available.
        int levels = this.f_96541_ == null || this.f_96541_.f_91074_ == null ? 0 : this.f_96541_.f_91074_.f_36078_;
        // Shared across every call of addAnvilOptionIfPresent for this build. Keys recorded by
        // backpack options suppress identical registry-built potential options later on.
        Set<String> seenPotentialOptions = new HashSet<>();
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (this.anvilItemId != null && this.anvilItemId.equals(entry.getId())) {
                continue;
            }

            ItemStack ingredient = entry.copyStack();
            this.addAnvilOptionIfPresent(options, entry.getId(), ingredient, ApplyAnvilOperationPacket.AnvilOperationType.REPAIR,
                    levels, search, seenPotentialOptions);
            this.addAnvilOptionIfPresent(options, entry.getId(), ingredient, ApplyAnvilOperationPacket.AnvilOperationType.COMBINE,
                    levels, search, seenPotentialOptions);
            this.addAnvilOptionIfPresent(options, entry.getId(), ingredient, ApplyAnvilOperationPacket.AnvilOperationType.BOOK,
                    levels, search, seenPotentialOptions);
        }

        if (!this.anvilOnlyAvailable) {
            this.addPotentialAnvilOptions(options, levels, search, seenPotentialOptions);
        }

        // Four rows are visible, so e.g. 6 options clamp the scroll row into 0..2. This keeps the
        // list from scrolling past its end after a filter or selection change.
        this.anvilScrollRow = this.clamp(this.anvilScrollRow, 0, this.getMaxAnvilScrollRow(options.size()));
        return options;
    }

    private void addAnvilOptionIfPresent(List<AnvilOption> options,
                                         UUID ingredientId,
                                         ItemStack ingredient,
                                         ApplyAnvilOperationPacket.AnvilOperationType operationType,
                                         int levels,
                                         String search,
                                         Set<String> seenPotentialOptions) {
        // The simulation decides both whether the operation applies (non-empty stack) and its
        // level cost. The player may be null here.
        ApplyAnvilOperationPacket.OperationResult result =
                ApplyAnvilOperationPacket.simulate(this.anvilItemStack, ingredient, operationType, this.f_96541_ == null ? null : this.f_96541_.f_91074_);
        if (result.stack().m_41619_()) {
            return;
        }

        String title = this.getAnvilOperationTitle(operationType, result.stack());
        String detail = this.getAnvilOperationDetail(operationType, ingredient, result.stack());
        // A blank search keeps everything. Otherwise the lowercased search must appear in the
        // title, the detail or the ingredient's display name.
        if (!search.isEmpty() && !title.toLowerCase(Locale.ROOT).contains(search)
                && !detail.toLowerCase(Locale.ROOT).contains(search)
                && !ingredient.m_41786_().getString().toLowerCase(Locale.ROOT).contains(search)) {
            return;
        }

        // Only real backpack ingredients (non-null id) can be available, and the player must be in
        // creative mode or have at least the simulated cost in levels.
        boolean available = ingredientId != null && this.f_96541_ != null && this.f_96541_.f_91074_ != null
                && (this.f_96541_.f_91074_.m_150110_().f_35937_ || levels >= result.cost());
        if (this.anvilOnlyAvailable && !available) {
            return;
        }

        String optionKey = this.getAnvilOptionKey(operationType, ingredient);
        // The key is always recorded, but only potential options (null id) are dropped as
        // duplicates, so two backpack stacks of the same item both appear. For example, a backpack
        // iron ingot that already produced a repair row hides the registry's iron ingot repair
        // row.
        if (!seenPotentialOptions.add(optionKey) && ingredientId == null) {
            return;
        }

        options.add(new AnvilOption(operationType, ingredientId, ingredient, result.stack(), title, detail, result.cost(), available));
    }

    /**
     * Previews what the anvil could do with items the player may not have: each registered item as
     * a repair material, a full-durability copy of a damageable selected item for COMBINE, and a
     * max-level book for each enchantment that can go on the item.
     */
    private void addPotentialAnvilOptions(List<AnvilOption> options, int levels, String search, Set<String> seenPotentialOptions) {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ItemStack ingredient = new ItemStack(item);
            // Items whose default stack is empty are skipped before simulating.
            if (ingredient.m_41619_()) {
                continue;
            }
            this.addAnvilOptionIfPresent(options, null, ingredient, ApplyAnvilOperationPacket.AnvilOperationType.REPAIR,
                    levels, search, seenPotentialOptions);
        }

        if (this.anvilItemStack.m_41763_()) {
            ItemStack sameItem = this.anvilItemStack.m_41777_();
            // Damage 0 means the preview combines with an undamaged copy.
            sameItem.m_41721_(0);
            this.addAnvilOptionIfPresent(options, null, sameItem, ApplyAnvilOperationPacket.AnvilOperationType.COMBINE,
                    levels, search, seenPotentialOptions);
        }

        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if (!enchantment.m_6081_(this.anvilItemStack)) {
                continue;
            }
            ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, enchantment.m_6586_()));
            this.addAnvilOptionIfPresent(options, null, book, ApplyAnvilOperationPacket.AnvilOperationType.BOOK,
                    levels, search, seenPotentialOptions);
        }
    }

    /**
     * Key is operation, item id and, for enchanted books, the stored enchantment list. A max-level
     * book therefore differs from a lower-level book in the backpack, and both stay in the list.
     */
    private String getAnvilOptionKey(ApplyAnvilOperationPacket.AnvilOperationType operationType, ItemStack ingredient) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(ingredient.m_41720_());
        String enchantmentKey = "";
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

    /**
     * REPAIR and COMBINE both show durability before and after, from the selected item to the
     * result, while BOOK shows the book's enchantment.
     */
    private String getAnvilOperationDetail(ApplyAnvilOperationPacket.AnvilOperationType operationType, ItemStack ingredient, ItemStack resultStack) {
        if (operationType == ApplyAnvilOperationPacket.AnvilOperationType.REPAIR) {
            return tr("screen.zoneinventory.durability_change",
                    this.getDurabilityPercent(this.anvilItemStack), this.getDurabilityPercent(resultStack));
        }
        if (operationType == ApplyAnvilOperationPacket.AnvilOperationType.BOOK) {
            return this.getBookEnchantSummary(ingredient);
        }
        return tr("screen.zoneinventory.durability_change",
                this.getDurabilityPercent(this.anvilItemStack), this.getDurabilityPercent(resultStack));
    }

    /**
     * Returns the first stored enchantment with its level, by map iteration order, and falls back
     * to the book's display name when it stores none.
     */
    private String getBookEnchantSummary(ItemStack bookStack) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(bookStack));
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            return entry.getKey().m_44700_(entry.getValue()).getString();
        }
        return bookStack.m_41786_().getString();
    }

    /**
     * Non-damageable items or a non-positive max count as 100. Otherwise the remaining durability
     * is floored and kept in 0..100, e.g. max 250 and damage 100 give 150 × 100 / 250 = 60.
     */
    private int getDurabilityPercent(ItemStack stack) {
        if (!stack.m_41763_() || stack.m_41776_() <= 0) {
            return 100;
        }
        return Math.max(0, Math.min(100, (stack.m_41776_() - stack.m_41773_()) * 100 / stack.m_41776_()));
    }

    private int getMaxAnvilScrollRow(int optionCount) {
        return Math.max(0, optionCount - 4);
    }

    private int getAnvilListTop() {
        // Resolves to the anvil top plus 139, 15 pixels below the end of the 14-pixel toggle at
        // plus 110.
        return this.getAnvilTop() + 28 + 92 + 14 + 5;
    }

    private int getAnvilToggleTop() {
        return this.getAnvilTop() + 28 + 92 - 10;
    }

    private int getAnvilSearchLeft() {
        return this.getCraftLeft() + 12;
    }

    private int getAnvilSearchTop() {
        // Places the search box 253 pixels below the list top, under the four-row list, whose hit
        // box is 247 pixels tall.
        return this.getAnvilListTop() + 232 + 15 + 6;
    }

    private int getAnvilSearchWidth() {
        return this.getCraftListWidth();
    }

    private int getAnvilRenameLeft() {
        return this.getCraftLeft() + 12;
    }

    private int getAnvilRenameTop() {
        return this.getAnvilTop() + 74;
    }

    private int getAnvilRenameWidth() {
        // Leaves room on the same row for the fixed 82-pixel rename button and the 6-pixel gap
        // before it.
        return this.getCraftListWidth() - this.getAnvilRenameButtonWidth() - 6;
    }

    private int getAnvilRenameButtonLeft() {
        return this.getAnvilRenameLeft() + this.getAnvilRenameWidth() + 6;
    }

    private int getAnvilRenameButtonWidth() {
        return 82;
    }

    private boolean isMouseInsideAnvilSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getAnvilSearchLeft(), this.getAnvilSearchTop(), this.getAnvilSearchWidth(), 18);
    }

    private boolean isMouseInsideAnvilRenameBox(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getAnvilRenameLeft(), this.getAnvilRenameTop(), this.getAnvilRenameWidth(), 18);
    }

    private boolean isMouseInsideAnvilRenameButton(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getAnvilRenameButtonLeft(), this.getAnvilRenameTop(), this.getAnvilRenameButtonWidth(), 18);
    }

    private boolean isMouseInsideAnvilOnlyAvailableToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftLeft() + 12, this.getAnvilToggleTop(), this.getCraftListWidth(), 14);
    }

    /**
     * The input slot is a 26-pixel square centred horizontally in the craft panel.
     */
    private boolean isMouseInsideAnvilInputSlot(int mouseX, int mouseY) {
        int centerX = this.getCraftLeft() + this.getCraftPanelWidth() / 2;
        return this.isMouseInside(mouseX, mouseY, centerX - 13, this.getAnvilTop() + 42, 26, 26);
    }

    /**
     * Same scheme as the grindstone list, but with 4 rows of 58 pixels on a 63-pixel stride (box
     * height 247). For example, top + 130 gives row 2 at offset 4, and top + 60 hits the gap and
     * returns -1.
     */
    private int getAnvilOptionAt(int mouseX, int mouseY, List<AnvilOption> options) {
        int left = this.getCraftLeft() + 12;
        int top = this.getAnvilListTop();
        int listHeight = 63 * 4 - 5;
        if (!this.isMouseInside(mouseX, mouseY, left, top, this.getCraftListWidth(), listHeight)) {
            return -1;
        }

        int visibleIndex = (mouseY - top) / 63;
        int rowOffset = (mouseY - top) % 63;
        if (rowOffset >= 58) {
            return -1;
        }

        int index = this.anvilScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    private boolean isAnvilRenameAvailable() {
        // Names over 50 characters, an empty selection or a missing player rule out renaming.
        if (this.anvilItemStack.m_41619_() || this.anvilRenameText.length() > 50 || this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return false;
        }

        String currentName = this.anvilItemStack.m_41788_() ? this.anvilItemStack.m_41786_().getString() : "";
        // The trimmed text must differ from the current custom name (empty if none), so
        // re-entering the same name is not offered. Renaming needs creative mode or at least 1
        // level.
        return !this.anvilRenameText.trim().equals(currentName)
                && (this.f_96541_.f_91074_.m_150110_().f_35937_ || this.f_96541_.f_91074_.f_36078_ >= 1);
    }

    /**
     * True when every enchantment already on the selected item accepts the candidate, and also
     * when the item has none.
     */
    private boolean isEnchantCompatibleWithExisting(Enchantment enchantment) {
        return EnchantmentHelper.m_44831_(this.enchantingItemStack).keySet().stream()
                .allMatch(enchantment::m_44695_);
    }

    /**
     * Sums quantities over all lapis entries in the backpack, so several partial stacks count
     * together.
     */
    private int countBackpackLapis() {
        int count = 0;
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (entry.getStack().m_150930_(Items.f_42534_)) {
                count += entry.getQuantity();
            }
        }
        return count;
    }

    /**
     * Clamps the level cost into 1..3, e.g. 0 → 1, 2 → 2, 30 → 3.
     */
    private int getEnchantLapisCost(int levelCost) {
        return Math.max(1, Math.min(3, levelCost));
    }

    /**
     * Works like syncAnvilSelection, but also forgets the last applied enchantment whenever the
     * selection is lost.
     */
    private void syncEnchantingSelection() {
        if (this.enchantingEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(this.enchantingEquipmentSlot).ifPresentOrElse(stack ->
                            this.enchantingItemStack = stack.m_41777_(),
                    () -> {
                        this.enchantingEquipmentSlot = null;
                        this.enchantingItemStack = ItemStack.f_41583_;
                        this.lastAppliedEnchantmentId = null;
                    });
            return;
        }

        if (this.enchantingItemId == null) {
            this.enchantingItemStack = ItemStack.f_41583_;
            this.lastAppliedEnchantmentId = null;
            return;
        }

        PlayerInventory.getBackpack().findItem(this.enchantingItemId).ifPresentOrElse(entry ->
                        this.enchantingItemStack = entry.copyStack(),
                () -> {
                    this.enchantingItemId = null;
                    this.enchantingItemStack = ItemStack.f_41583_;
                    this.lastAppliedEnchantmentId = null;
                });
    }

    /**
     * Picking a new item resets the last applied enchantment and scrolls the enchantment list back
     * to the top.
     */
    private void selectEnchantingBackpackItem(GridItemEntry item) {
        this.enchantingItemId = item.getId();
        this.enchantingEquipmentSlot = null;
        this.enchantingItemStack = item.copyStack();
        this.lastAppliedEnchantmentId = null;
        this.enchantScrollRow = 0;
    }

    private void selectEnchantingEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        this.enchantingEquipmentSlot = slotType;
        this.enchantingItemId = null;
        this.enchantingItemStack = stack.m_41777_();
        this.lastAppliedEnchantmentId = null;
        this.enchantScrollRow = 0;
    }

    private int getEnchantListTop() {
        // Resolves to the enchanting top plus 147.
        return this.getEnchantingTop() + 28 + 86 + 14 + 5 + 14;
    }

    private int getEnchantSearchLeft() {
        return this.getCraftLeft() + 12;
    }

    private int getEnchantSearchTop() {
        // Two rows on a 77-pixel stride plus a 6-pixel gap put the search box 160 pixels below the
        // list top.
        return this.getEnchantListTop() + 77 * 2 + 6;
    }

    private int getEnchantSearchWidth() {
        return this.getCraftListWidth();
    }

    private boolean isMouseInsideEnchantSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getEnchantSearchLeft(), this.getEnchantSearchTop(), this.getEnchantSearchWidth(), 18);
    }

    /**
     * Uses the color of the last applied enchantment, and falls back to a fixed color when none is
     * set or the id no longer resolves in the registry.
     */
    private int getEnchantMagicColor() {
        Enchantment enchantment = null;
        if (this.lastAppliedEnchantmentId != null) {
            enchantment = ForgeRegistries.ENCHANTMENTS.getValue(this.lastAppliedEnchantmentId);
        }

        if (enchantment == null) {
            return 0xFF91D7C5;
        }

        return this.getEnchantQualityColor(enchantment);
    }

    /**
     * Curses are checked first. Other enchantments are ranked by maximum level (≥5, ≥4, ≥2,
     * otherwise the default), so the tier reflects the enchantment type and not the level applied.
     */
    private int getEnchantQualityColor(Enchantment enchantment) {
        if (enchantment.m_6589_()) {
            return 0xFFE35A5A;
        }
        int level = enchantment.m_6586_();
        if (level >= 5) {
            return 0xFFFFD56A;
        }
        if (level >= 4) {
            return 0xFFC083FF;
        }
        if (level >= 2) {
            return 0xFF77A7FF;
        }
        return 0xFFE7EDE8;
    }

}
