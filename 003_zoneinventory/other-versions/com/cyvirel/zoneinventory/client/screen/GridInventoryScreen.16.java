/*
 * Holds the client-side state and helpers for the smithing, grindstone, loom and cartography
 * panels, and checks merchant costs against the backpack. Each panel tracks its selection as a
 * backpack entry id or an equipment slot, plus a copied stack. The sync methods look that id up
 * again in PlayerInventory's backpack and clear the selection when the entry is gone or no longer
 * fits. Grindstone option lists are rebuilt from the backpack on each call through
 * ApplyGrindstoneOperationPacket.simulate, and cartography options from the selected map's data.
 * Map data missing on the client is requested once per map id through RequestMapDataPacket.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.RequestMapDataPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.BannerPatternItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class GridInventoryScreen extends Screen {
    /**
     * Static, so it is shared by every instance of the screen and outlives any one of them.
     * getClientMapData falls back to it, keyed by map id, when the client level has no data for a
     * map.
     */
    private static final Map<Integer, MapItemSavedData> SYNCED_MAP_DATA = new HashMap<>();

    // ==================== Smithing panel state ====================
    private UUID smithingItemId;
    /**
     * When non-null, the smithing selection comes from this equipment slot, and smithingItemId is
     * null.
     */
    private EquipmentSlotType smithingEquipmentSlot;
    private ItemStack smithingItemStack = ItemStack.f_41583_;
    /**
     * Index of the first visible row in the smithing option list; a new selection resets it to 0.
     */
    private int smithingScrollRow;

    // ==================== Grindstone panel state ====================
    private UUID grindstoneItemId;
    private EquipmentSlotType grindstoneEquipmentSlot;
    private ItemStack grindstoneItemStack = ItemStack.f_41583_;
    /**
     * Starts from rememberedGrindstoneOnlyAvailable rather than a fixed default. When true,
     * getFilteredGrindstoneOptions leaves out the options added by addPotentialGrindstoneOptions.
     */
    private boolean grindstoneOnlyAvailable = rememberedGrindstoneOnlyAvailable;
    private int grindstoneScrollRow;

    // ==================== Loom panel state ====================
    @Nullable
    private BlockPos loomStationPos;
    @Nullable
    private UUID loomBannerItemId;
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    @Nullable
    private UUID loomDyeItemId;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    /**
     * One-shot flag for autoSelectInitialLoomDye. It is set before the scan, so a random dye is
     * picked at most once per screen instance, even when the backpack held no dye at that moment.
     */
    private boolean loomAutoDyeAttempted;
    @Nullable
    private UUID loomTemplateItemId;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    @Nullable
    private ResourceLocation selectedLoomPatternId;

    // ==================== Cartography panel state ====================
    @Nullable
    private UUID cartographyMapItemId;
    private ItemStack cartographyMapStack = ItemStack.f_41583_;
    @Nullable
    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    private boolean cartographyOnlyAvailable = rememberedCartographyOnlyAvailable;
    /**
     * Map ids already asked of the server, so RequestMapDataPacket is not sent again on every
     * selection. It belongs to one instance, so a new screen may ask again.
     */
    private final Set<Integer> requestedMapDataIds = new HashSet<>();

    /**
     * Stacks that are not smithing bases are ignored and leave the current selection as it was.
     * Choosing an equipment slot clears smithingItemId, so only one source of the base is active.
     */
    private void selectSmithingEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        if (!isSmithingBaseCandidate(stack)) {
            return;
        }

        smithingEquipmentSlot = slotType;
        smithingItemId = null;
        smithingItemStack = stack.m_41777_();
        smithingScrollRow = 0;
    }

    /**
     * Returns true if any smithing recipe from the client level's recipe manager accepts the stack
     * through m_266166_. Returns false while no minecraft instance or level is present.
     */
    private boolean isSmithingTemplateStack(ItemStack stack) {
        if (stack.m_41619_() || this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return false;
        }

        for (SmithingRecipe recipe : this.f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44113_)) {
            if (recipe.m_266166_(stack)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A stack counts as a base only if some recipe accepts it through m_266343_ and it is not also
     * a template, so a template stack never fills the base slot.
     */
    private boolean isSmithingBaseCandidate(ItemStack stack) {
        if (stack.m_41619_() || this.f_96541_ == null || this.f_96541_.f_91073_ == null || isSmithingTemplateStack(stack)) {
            return false;
        }

        for (SmithingRecipe recipe : this.f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44113_)) {
            if (recipe.m_266343_(stack)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Four rows are visible at once. For example, 10 options give a largest scroll row of 6, and 3
     * options give 0.
     */
    private int getMaxSmithingScrollRow(int optionCount) {
        return Math.max(0, optionCount - 4);
    }

    private int getSmithingListTop() {
        // The offsets add up to 107, so the list starts 31 pixels below the toggle row at
        // getSmithingTop() + 76. The toggle row is 14 pixels tall.
        return getSmithingTop() + 28 + 74 - 16 + 14 + 5 + 2;
    }

    private int getSmithingToggleTop() {
        return getSmithingTop() + 28 + 74 - 26;
    }

    private int getSmithingSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getSmithingSearchTop() {
        // 192 + 15 is the 207-pixel list height used in getSmithingOptionAt, so the 18-pixel
        // search box sits 6 pixels below the list.
        return getSmithingListTop() + 192 + 15 + 6;
    }

    private int getSmithingSearchWidth() {
        return getCraftListWidth();
    }

    private boolean isMouseInsideSmithingSearch(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getSmithingSearchLeft(), getSmithingSearchTop(), getSmithingSearchWidth(), 18);
    }

    private boolean isMouseInsideSmithingOnlyAvailableToggle(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getSmithingToggleTop(), getCraftListWidth(), 14);
    }

    /**
     * The input box is 26 by 26, starts 24 pixels right of the panel's center and lies 42 pixels
     * below the smithing top. The template box lies at the same height, 50 pixels left of the
     * center.
     */
    private boolean isMouseInsideSmithingInputSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        return isMouseInside(mouseX, mouseY, centerX + 24, getSmithingTop() + 42, 26, 26);
    }

    private boolean isMouseInsideSmithingTemplateSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        return isMouseInside(mouseX, mouseY, centerX - 50, getSmithingTop() + 42, 26, 26);
    }

    /**
     * Each row is 53 pixels tall, and its last 5 pixels are a gap that hits nothing. For example,
     * mouseY = top + 110 gives row 2 at offset 4, so the result is smithingScrollRow + 2. With
     * mouseY = top + 50 the offset is 50, so the result is -1. The method also returns -1 outside
     * the list box and past the end of the options.
     */
    private int getSmithingOptionAt(int mouseX, int mouseY, List<SmithingOption> options) {
        int left = getCraftLeft() + 12;
        int top = getSmithingListTop();
        int listHeight = 207;
        if (!isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), listHeight)) {
            return -1;
        }

        int visibleIndex = (mouseY - top) / 53;
        int rowOffset = (mouseY - top) % 53;
        if (rowOffset >= 48) {
            return -1;
        }

        int index = smithingScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    /**
     * An equipment slot takes precedence over a backpack id. The stack is copied again on each
     * call, so the panel shows the current item. If the slot or the entry has gone, the selection
     * is cleared.
     */
    private void syncGrindstoneSelection() {
        if (grindstoneEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(grindstoneEquipmentSlot).ifPresentOrElse(stack -> grindstoneItemStack = stack
                    .m_41777_(), () -> {
                grindstoneEquipmentSlot = null;
                grindstoneItemStack = ItemStack.f_41583_;
            });
            return;
        }

        if (grindstoneItemId == null) {
            grindstoneItemStack = ItemStack.f_41583_;
            return;
        }

        PlayerInventory.getBackpack().findItem(grindstoneItemId).ifPresentOrElse(entry -> grindstoneItemStack = entry
                .copyStack(), () -> {
            grindstoneItemId = null;
            grindstoneItemStack = ItemStack.f_41583_;
        });
    }

    /**
     * Looks up the banner, dye and template selections separately, and drops an entry whose item
     * no longer has the slot's item class. An empty dye selection triggers the one-time random dye
     * pick.
     */
    private void syncLoomSelection() {
        if (loomBannerItemId == null) {
            loomBannerStack = ItemStack.f_41583_;
        } else {
            PlayerInventory.getBackpack().findItem(loomBannerItemId).ifPresentOrElse(entry -> {
                if (isLoomBannerStack(entry.getStack())) {
                    loomBannerStack = entry.copyStack();
                } else {
                    loomBannerItemId = null;
                    loomBannerStack = ItemStack.f_41583_;
                }
            }, () -> {
                loomBannerItemId = null;
                loomBannerStack = ItemStack.f_41583_;
            });
        }

        if (loomDyeItemId == null) {
            loomDyeStack = ItemStack.f_41583_;
            autoSelectInitialLoomDye();
        } else {
            PlayerInventory.getBackpack().findItem(loomDyeItemId).ifPresentOrElse(entry -> {
                if (isLoomDyeStack(entry.getStack())) {
                    loomDyeStack = entry.copyStack();
                } else {
                    loomDyeItemId = null;
                    loomDyeStack = ItemStack.f_41583_;
                }
            }, () -> {
                loomDyeItemId = null;
                loomDyeStack = ItemStack.f_41583_;
            });
        }

        if (loomTemplateItemId == null) {
            loomTemplateStack = ItemStack.f_41583_;
        } else {
            PlayerInventory.getBackpack().findItem(loomTemplateItemId).ifPresentOrElse(entry -> {
                if (isLoomTemplateStack(entry.getStack())) {
                    loomTemplateStack = entry.copyStack();
                } else {
                    loomTemplateItemId = null;
                    loomTemplateStack = ItemStack.f_41583_;
                }
            }, () -> {
                loomTemplateItemId = null;
                loomTemplateStack = ItemStack.f_41583_;
            });
        }
    }

    /**
     * Picks one backpack entry holding a DyeItem uniformly at random and selects it. If the
     * backpack holds no dye, it does nothing, and because the flag is already set it will not try
     * again.
     */
    private void autoSelectInitialLoomDye() {
        if (loomAutoDyeAttempted) {
            return;
        }

        loomAutoDyeAttempted = true;
        List<GridItemEntry> dyes = new ArrayList<>();
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (isLoomDyeStack(entry.getStack())) {
                dyes.add(entry);
            }
        }

        if (dyes.isEmpty()) {
            return;
        }

        GridItemEntry selected = dyes.get(ThreadLocalRandom.current().nextInt(dyes.size()));
        loomDyeItemId = selected.getId();
        loomDyeStack = selected.copyStack();
    }

    /**
     * Sorts the item by class in the order banner, dye, template; the first match wins and other
     * items are ignored. A new banner or template clears the chosen pattern, while a new dye keeps
     * it.
     */
    private void selectLoomBackpackItem(GridItemEntry item) {
        if (isLoomBannerStack(item.getStack())) {
            loomBannerItemId = item.getId();
            loomBannerStack = item.copyStack();
            selectedLoomPatternId = null;
            return;
        }

        if (isLoomDyeStack(item.getStack())) {
            loomDyeItemId = item.getId();
            loomDyeStack = item.copyStack();
            return;
        }

        if (isLoomTemplateStack(item.getStack())) {
            loomTemplateItemId = item.getId();
            loomTemplateStack = item.copyStack();
            selectedLoomPatternId = null;
        }
    }

    private boolean isLoomBannerStack(ItemStack stack) {
        return stack.m_41720_() instanceof BannerItem;
    }

    private boolean isLoomDyeStack(ItemStack stack) {
        return stack.m_41720_() instanceof DyeItem;
    }

    private boolean isLoomTemplateStack(ItemStack stack) {
        return stack.m_41720_() instanceof BannerPatternItem;
    }

    /**
     * Needs a station, a banner and a dye with non-empty stacks, a chosen pattern, and
     * BannerBlockEntity.m_58504_ on the banner below 6. A template is needed only if the pattern's
     * requiresTemplate is set, and then the selected template stack must be the pattern's
     * templateItem.
     */
    private boolean isLoomApplyAvailable() {
        LoomPatternOption option = getSelectedLoomPattern();
        return loomStationPos != null
                && loomBannerItemId != null
                && loomDyeItemId != null
                && option != null
                && !loomBannerStack.m_41619_()
                && !loomDyeStack.m_41619_()
                && BannerBlockEntity.m_58504_(loomBannerStack) < 6
                && (!option.requiresTemplate
                || loomTemplateItemId != null && !loomTemplateStack.m_41619_() && loomTemplateStack.m_150930_(option.templateItem));
    }

    /**
     * The chosen operation is cleared together with the map, since each operation acts on the
     * selected map.
     */
    private void syncCartographySelection() {
        if (cartographyMapItemId == null) {
            cartographyMapStack = ItemStack.f_41583_;
            selectedCartographyOperation = null;
            return;
        }

        PlayerInventory.getBackpack().findItem(cartographyMapItemId).ifPresentOrElse(entry -> {
            if (isCartographyMapStack(entry.getStack())) {
                cartographyMapStack = entry.copyStack();
            } else {
                cartographyMapItemId = null;
                cartographyMapStack = ItemStack.f_41583_;
                selectedCartographyOperation = null;
            }
        }, () -> {
            cartographyMapItemId = null;
            cartographyMapStack = ItemStack.f_41583_;
            selectedCartographyOperation = null;
        });
    }

    /**
     * Only Items.f_42573_ stacks are taken. Selecting one resets the operation and may send a
     * request for the map's data.
     */
    private void selectCartographyBackpackItem(GridItemEntry item) {
        if (isCartographyMapStack(item.getStack())) {
            cartographyMapItemId = item.getId();
            cartographyMapStack = item.copyStack();
            selectedCartographyOperation = null;
            requestMapDataIfNeeded(item);
        }
    }

    private boolean isCartographyMapStack(ItemStack stack) {
        return stack.m_150930_(Items.f_42573_);
    }

    /**
     * Skips the request when the stack has no map id, when data is already found on the client or
     * in SYNCED_MAP_DATA, or when this screen has already asked for the id. The id is recorded
     * before sending, so a request with no reply is not retried by the same screen.
     */
    private void requestMapDataIfNeeded(GridItemEntry item) {
        if (!isCartographyMapStack(item.getStack())) {
            return;
        }

        Integer mapId = MapItem.m_151131_(item.getStack());
        if (mapId == null || getClientMapData(item.getStack()) != null || requestedMapDataIds.contains(mapId)) {
            return;
        }

        requestedMapDataIds.add(mapId);
        ModNetwork.sendToServer(new RequestMapDataPacket(item.getId(), mapId));
    }

    /**
     * Tries the client level's own data first and then the static cache. Returns null for stacks
     * other than Items.f_42573_, while no level is loaded, and when the stack has no map id.
     */
    @Nullable
    private MapItemSavedData getClientMapData(ItemStack stack) {
        if (!stack.m_150930_(Items.f_42573_) || Minecraft.m_91087_().f_91073_ == null) {
            return null;
        }

        Integer mapId = MapItem.m_151131_(stack);
        if (mapId == null) {
            return null;
        }

        MapItemSavedData mapData = MapItem.m_42853_(stack, Minecraft.m_91087_().f_91073_);
        return mapData != null ? mapData : SYNCED_MAP_DATA.get(mapId);
    }

    /**
     * Builds SCALE, COPY and LOCK options in that fixed order, and each needs map data to be
     * available. SCALE also needs f_77892_ false and f_77890_ below 4. Its detail text shows 1 <<
     * f_77890_ and then the next level capped at 4: for example, f_77890_ = 2 gives 4 and 8.
     */
    private List<CartographyOption> getCartographyOptions() {
        List<CartographyOption> options = new ArrayList<>();
        MapItemSavedData mapData = cartographyMapStack.m_41619_() ? null : getClientMapData(cartographyMapStack);

        addCartographyOption(options, ApplyCartographyOperationPacket.CartographyOperationType.SCALE, tr("screen.zoneinventory.scale_map"), new ItemStack(
                Items.f_42516_), countBackpackItem(Items.f_42516_), mapData != null && !mapData.f_77892_ && mapData.f_77890_ < 4, mapData == null
                ? ""
                : tr("screen.zoneinventory.scale_change", 1 << mapData.f_77890_, 1 << Math.min(4, mapData.f_77890_ + 1)));
        addCartographyOption(options, ApplyCartographyOperationPacket.CartographyOperationType.COPY, tr("screen.zoneinventory.copy_map"), new ItemStack(
                Items.f_42676_), countBackpackItem(Items.f_42676_), mapData != null, tr("screen.zoneinventory.copy_map_detail"));
        addCartographyOption(options, ApplyCartographyOperationPacket.CartographyOperationType.LOCK, tr("screen.zoneinventory.lock_map"), new ItemStack(
                Items.f_42027_), countBackpackItem(Items.f_42027_), mapData != null && !mapData.f_77892_, tr("screen.zoneinventory.lock_map_detail"));

        // When the only-available filter hides the selected operation, the selection is dropped,
        // so it never points at an option that is not listed.
        if (selectedCartographyOperation != null && options.stream().noneMatch(option -> option.operationType == selectedCartographyOperation)) {
            selectedCartographyOperation = null;
        }
        return options;
    }

    private void addCartographyOption(
            List<CartographyOption> options,
            ApplyCartographyOperationPacket.CartographyOperationType operationType,
            String title,
            ItemStack ingredient,
            int availableCount,
            boolean mapAllowsOperation,
            String detail
    ) {
        // An option is available when a map is selected, the map allows the operation and at least
        // one ingredient is in the backpack. The count text reads like "3 / 1": the amount in the
        // backpack over the one needed.
        boolean available = cartographyMapItemId != null && !cartographyMapStack.m_41619_() && mapAllowsOperation && availableCount > 0;
        if (cartographyOnlyAvailable && !available) {
            return;
        }

        options.add(new CartographyOption(operationType, title, ingredient, availableCount + " / 1", detail, available));
    }

    /**
     * Adds up quantities over every backpack entry of this item. For example, entries of 5 and 3
     * give 8.
     */
    private int countBackpackItem(Item item) {
        int total = 0;
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (entry.getStack().m_150930_(item)) {
                total += entry.getQuantity();
            }
        }
        return total;
    }

    /**
     * When both costs are the same item, they draw on one pool and the need is their sum. For
     * example, costs of 10 and 5 of one item need 15 in the backpack. Otherwise each cost is
     * checked on its own count. Offers where m_45380_ is true are never available.
     */
    private boolean isMerchantOfferAvailable(MerchantOffer offer) {
        if (offer.m_45380_()) {
            return false;
        }

        ItemStack costA = offer.m_45358_();
        ItemStack costB = offer.m_45364_();
        if (areSameMerchantCost(costA, costB)) {
            return countMatchingBackpackItems(costA) >= costA.m_41613_() + costB.m_41613_();
        }

        return countMatchingBackpackItems(costA) >= costA.m_41613_()
                && countMatchingBackpackItems(costB) >= costB.m_41613_();
    }

    /**
     * An empty cost returns 0 before the backpack is scanned. Otherwise the quantities of every
     * entry that passes matchesMerchantCost are summed.
     */
    private int countMatchingBackpackItems(ItemStack cost) {
        if (cost.m_41619_()) {
            return 0;
        }

        int total = 0;
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (matchesMerchantCost(entry.getStack(), cost)) {
                total += entry.getQuantity();
            }
        }
        return total;
    }

    private boolean areSameMerchantCost(ItemStack first, ItemStack second) {
        return !first.m_41619_() && !second.m_41619_() && matchesMerchantCost(first, second);
    }

    /**
     * Needs both stacks non-empty and ItemStack.m_41656_ to hold. When the cost has a tag, the
     * candidate must have one too, and NbtUtils.m_129235_ compares the two with a false flag. A
     * cost without a tag accepts candidates with or without a tag.
     */
    private boolean matchesMerchantCost(ItemStack candidate, ItemStack cost) {
        return !candidate.m_41619_()
                && !cost.m_41619_()
                && ItemStack.m_41656_(candidate, cost)
                && (
                !cost.m_41782_()
                        || candidate.m_41782_() && NbtUtils.m_129235_(cost.m_41783_(), candidate.m_41783_(), false)
        );
    }

    /**
     * Works like the equipment variant in reverse: a backpack selection clears
     * grindstoneEquipmentSlot, and stacks that are not candidates leave the selection unchanged.
     */
    private void selectGrindstoneBackpackItem(GridItemEntry item) {
        if (!isGrindstoneCandidate(item.getStack())) {
            return;
        }

        grindstoneItemId = item.getId();
        grindstoneEquipmentSlot = null;
        grindstoneItemStack = item.copyStack();
        grindstoneScrollRow = 0;
    }

    private void selectGrindstoneEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        if (!isGrindstoneCandidate(stack)) {
            return;
        }

        grindstoneEquipmentSlot = slotType;
        grindstoneItemId = null;
        grindstoneItemStack = stack.m_41777_();
        grindstoneScrollRow = 0;
    }

    /**
     * A non-empty stack qualifies if m_41793_ holds, if it is Items.f_42690_, or if m_41763_
     * holds.
     */
    private boolean isGrindstoneCandidate(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_41793_() || stack.m_150930_(Items.f_42690_) || stack.m_41763_());
    }

    /**
     * Adds a DISENCHANT option when simulating with an empty ingredient gives a non-empty result.
     * It then adds one COMBINE option for each backpack entry whose simulated combine is
     * non-empty. Potential options are added unless the filter is on. Finally the list is sorted
     * and the scroll row is clamped to the new size.
     */
    private List<GrindstoneOption> getFilteredGrindstoneOptions() {
        List<GrindstoneOption> options = new ArrayList<>();
        if (grindstoneItemStack.m_41619_()) {
            return options;
        }

        ApplyGrindstoneOperationPacket.OperationResult cleanResult = ApplyGrindstoneOperationPacket.simulate(
                grindstoneItemStack,
                ItemStack.f_41583_,
                ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT
        );
        if (!cleanResult.stack().m_41619_()) {
            options.add(new GrindstoneOption(
                    ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT,
                    null,
                    ItemStack.f_41583_,
                    cleanResult.stack(),
                    tr("screen.zoneinventory.remove_enchantments"),
                    "",
                    tr("screen.zoneinventory.receive_xp_about", cleanResult.experience()),
                    getRemovedEnchantLines(grindstoneItemStack),
                    true
            ));
        }

        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            // Keeps the selected entry from being combined with itself. An equipment selection has
            // a null id, so nothing is skipped in that case.
            if (grindstoneItemId != null && grindstoneItemId.equals(entry.getId())) {
                continue;
            }

            ItemStack ingredient = entry.copyStack();
            ApplyGrindstoneOperationPacket.OperationResult result = ApplyGrindstoneOperationPacket.simulate(
                    grindstoneItemStack,
                    ingredient,
                    ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE
            );
            if (result.stack().m_41619_()) {
                continue;
            }

            options.add(new GrindstoneOption(
                    ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE,
                    entry.getId(),
                    ingredient,
                    result.stack(),
                    tr("screen.zoneinventory.combine"),
                    tr(
                            "screen.zoneinventory.durability_combo",
                            getDurabilityPercent(grindstoneItemStack),
                            getDurabilityPercent(ingredient),
                            getDurabilityPercent(result.stack())
                    ),
                    getRemovedExperienceText(result.experience()),
                    List.of(),
                    true
            ));
        }

        if (!grindstoneOnlyAvailable) {
            addPotentialGrindstoneOptions(options);
        }

        // Compares second against first, so results with the highest durability percent come
        // first.
        options.sort((first, second) -> Integer.compare(getDurabilityPercent(second.resultStack), getDurabilityPercent(first.resultStack)));
        // Clamping here keeps the scroll row valid when the list has shrunk since the last call.
        grindstoneScrollRow = clamp(grindstoneScrollRow, 0, getMaxGrindstoneScrollRow(options.size()));
        return options;
    }

    /**
     * additionItemId may be null, so an option can exist without a backpack entry for its
     * addition.
     */
    private record SmithingOption(
            net.minecraft.world.item.crafting.SmithingRecipe recipe,
            ItemStack resultStack,
            String resultName,
            ItemStack templateStack,
            ItemStack additionStack,
            @Nullable UUID additionItemId,
            int templateAvailable,
            int additionAvailable,
            boolean available
    ) {
    }

    /**
     * ingredientId is null and ingredientStack is ItemStack.f_41583_ for DISENCHANT options;
     * COMBINE options carry the backpack entry's id and a copy of its stack.
     */
    private record GrindstoneOption(
            ApplyGrindstoneOperationPacket.GrindstoneOperationType operationType,
            @Nullable UUID ingredientId,
            ItemStack ingredientStack,
            ItemStack resultStack,
            String title,
            String detail,
            String extra,
            List<GrindstoneEnchantLine> removedEnchantments,
            boolean available
    ) {
    }

    /**
     * templateItem may be null; isLoomApplyAvailable reads it only when requiresTemplate is set.
     */
    private record LoomPatternOption(
            ResourceLocation id,
            String hashName,
            String name,
            @Nullable Item templateItem,
            boolean requiresTemplate
    ) {
    }

    /**
     * countText is preformatted by addCartographyOption as the backpack amount over the one
     * required.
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
