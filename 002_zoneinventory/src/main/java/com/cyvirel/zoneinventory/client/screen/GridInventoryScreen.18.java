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

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.BannerPatternItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class GridInventoryScreen extends Screen {

    /**
     * Shared by every instance of this screen and keyed by map id. getClientMapData reads it only
     * when the client level has no data for that id.
     */
    private static final Map<Integer, MapItemSavedData> SYNCED_MAP_DATA = new HashMap<>();

    private BlockPos loomStationPos;
    private UUID loomBannerItemId;
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    private UUID loomDyeItemId;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    private boolean loomAutoDyeAttempted;
    private UUID loomTemplateItemId;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    private ResourceLocation selectedLoomPatternId;

    private UUID cartographyMapItemId;
    private ItemStack cartographyMapStack = ItemStack.f_41583_;
    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    /**
     * Starts from the remembered value, so the only-available filter carries over between openings
     * of the screen.
     */
    private boolean cartographyOnlyAvailable = rememberedCartographyOnlyAvailable;
    /**
     * Ids requested while this screen instance is open. An id is never removed here, so a reply
     * that never arrives is not requested again until a new instance is created.
     */
    private final Set<Integer> requestedMapDataIds = new HashSet<>();

    private int smithingScrollRow;
    private UUID grindstoneItemId;
    private EquipmentSlotType grindstoneEquipmentSlot;
    private ItemStack grindstoneItemStack = ItemStack.f_41583_;

    private boolean grindstoneOnlyAvailable = rememberedGrindstoneOnlyAvailable;
    private int grindstoneScrollRow;

    private boolean isMouseInsideSmithingOnlyAvailableToggle(int mouseX, int mouseY) {
        int toggleX = getCraftLeft() + 12;
        int toggleY = getSmithingToggleTop();
        // The hit area is as wide as the option list and 14 pixels tall.
        return isMouseInside(mouseX, mouseY, toggleX, toggleY, getCraftListWidth(), 14);
    }

    private boolean isMouseInsideSmithingInputSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        // The input and template slots share one row, 26 pixels square. The input is at 24 right
        // of the panel centre and the template at 50 left of it.
        return isMouseInside(mouseX, mouseY, centerX + 24, getSmithingTop() + 42, 26, 26);
    }

    private boolean isMouseInsideSmithingTemplateSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        return isMouseInside(mouseX, mouseY, centerX - 50, getSmithingTop() + 42, 26, 26);
    }

    private int getSmithingOptionAt(int mouseX, int mouseY, List<SmithingOption> options) {
        int left = getCraftLeft() + 12;
        int top = getSmithingListTop();
        int listHeight = 207;
        if (!isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), listHeight)) {
            return -1;
        }
        // Each row is 53 pixels tall; the bottom part of a row is spacing, not a hit target.
        int visibleIndex = (mouseY - top) / 53;
        int rowOffset = (mouseY - top) % 53;
        // With rows 53 pixels apart, mouseY - top = 110 gives row 2 at offset 4, which is a hit.
        // An offset of 48 to 52 falls in the spacing and returns -1.
        if (rowOffset >= 48) {
            return -1;
        }
        // The 207-pixel list can contain a partial row, so the index is still checked against
        // options.size().
        int index = smithingScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    /**
     * An equipment-slot selection takes priority over a backpack id. The select methods keep only
     * one of the two set. If the item is gone, the selection is cleared instead of keeping a stale
     * stack.
     */
    private void syncGrindstoneSelection() {
        if (grindstoneEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(grindstoneEquipmentSlot)
                    .ifPresentOrElse(stack -> grindstoneItemStack = stack.m_41777_(), () -> {
                grindstoneEquipmentSlot = null;
                grindstoneItemStack = ItemStack.f_41583_;
            });
            return;
        }

        if (grindstoneItemId == null) {
            grindstoneItemStack = ItemStack.f_41583_;
            return;
        }

        PlayerInventory.getBackpack().findItem(grindstoneItemId)
                .ifPresentOrElse(entry -> grindstoneItemStack = entry.copyStack(), () -> {
            grindstoneItemId = null;
            grindstoneItemStack = ItemStack.f_41583_;
        });
    }

    /**
     * Each of the three loom inputs is checked separately. An id is cleared when its entry is
     * missing or now holds the wrong kind of item.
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
            // Runs only while no dye is selected. The attempt flag limits it to one try.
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
     * The flag is set before scanning, so a backpack with no dye is not scanned again on every
     * sync. A dye that is cleared later is not replaced automatically.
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
        // Picks one dye entry uniformly at random. With three dye entries, each has a one-in-three
        // chance.
        GridItemEntry selected = dyes.get(ThreadLocalRandom.current().nextInt(dyes.size()));
        loomDyeItemId = selected.getId();
        loomDyeStack = selected.copyStack();
    }

    /**
     * At most one branch matches, and they are tested in this order. Changing the banner or
     * template resets the chosen pattern. Changing the dye keeps it.
     */
    private void selectLoomBackpackItem(GridItemEntry item) {
        if (isLoomBannerStack(item.getStack())) {
            loomBannerItemId = item.getId();
            loomBannerStack = item.copyStack();
            selectedLoomPatternId = null;
        } else if (isLoomDyeStack(item.getStack())) {
            loomDyeItemId = item.getId();
            loomDyeStack = item.copyStack();
        } else if (isLoomTemplateStack(item.getStack())) {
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

    private boolean isLoomApplyAvailable() {
        LoomPatternOption option = getSelectedLoomPattern();
        return loomStationPos != null
                && loomBannerItemId != null
                && loomDyeItemId != null
                && option != null
                && !loomBannerStack.m_41619_()
                && !loomDyeStack.m_41619_()
                && BannerBlockEntity.m_58504_(loomBannerStack) < 6
                && (!option.requiresTemplate || loomTemplateItemId != null && !loomTemplateStack.m_41619_()
                && loomTemplateStack.m_150930_(option.templateItem));
    }

    /**
     * The selected operation depends on the map, so it is cleared whenever the map selection is
     * dropped.
     */
    private void syncCartographySelection() {
        if (cartographyMapItemId == null) {
            cartographyMapStack = ItemStack.f_41583_;
            selectedCartographyOperation = null;
            return;
        }

        PlayerInventory.getBackpack().findItem(cartographyMapItemId)
                .ifPresentOrElse(entry -> {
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
     * Choosing a new map resets the operation and may ask the server for its data.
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
     * Sends at most one request per map id for each screen instance. Nothing is sent when the
     * stack has no id or its data is already available.
     */
    private void requestMapDataIfNeeded(GridItemEntry item) {
        if (!isCartographyMapStack(item.getStack())) {
            return;
        }
        Integer mapId = MapItem.m_151131_(item.getStack());
        if (mapId == null || getClientMapData(item.getStack()) != null || requestedMapDataIds.contains(mapId)) {
            return;
        }
        // The id is recorded before sending, so repeated selection of the same map does not send a
        // second packet.
        requestedMapDataIds.add(mapId);
        ModNetwork.sendToServer(new RequestMapDataPacket(item.getId(), mapId));
    }

    /**
     * Returns null when the stack is not a map, there is no client level, or no map id can be
     * read. Otherwise data from the level is used first.
     */
    private MapItemSavedData getClientMapData(ItemStack stack) {
        if (!stack.m_150930_(Items.f_42573_) || Minecraft.m_91087_().f_91073_ == null) {
            return null;
        }
        Integer mapId = MapItem.m_151131_(stack);
        if (mapId == null) {
            return null;
        }
        MapItemSavedData mapData = MapItem.m_42853_(stack, Minecraft.m_91087_().f_91073_);
        if (mapData != null) {
            return mapData;
        }
        // Fall back to map data received from the server.
        return SYNCED_MAP_DATA.get(mapId);
    }

    private List<CartographyOption> getCartographyOptions() {
        List<CartographyOption> options = new ArrayList<>();
        MapItemSavedData mapData = cartographyMapStack.m_41619_() ? null : getClientMapData(cartographyMapStack);
        // The detail text shows the size change. mapData.f_77890_ = 2 gives "4" and "8". Math.min
        // keeps the second value at 16 once f_77890_ reaches 4, although scaling is already
        // refused at that point.
        addCartographyOption(options, ApplyCartographyOperationPacket.CartographyOperationType.SCALE,
                tr("screen.zoneinventory.scale_map"),
                new ItemStack(Items.f_42516_), countBackpackItem(Items.f_42516_),
                mapData != null && !mapData.f_77892_ && mapData.f_77890_ < 4,
                mapData == null ? "" : tr("screen.zoneinventory.scale_change",
                        1 << mapData.f_77890_, 1 << Math.min(4, mapData.f_77890_ + 1)));
        addCartographyOption(options, ApplyCartographyOperationPacket.CartographyOperationType.COPY,
                tr("screen.zoneinventory.copy_map"),
                new ItemStack(Items.f_42676_), countBackpackItem(Items.f_42676_),
                mapData != null, tr("screen.zoneinventory.copy_map_detail"));
        addCartographyOption(options, ApplyCartographyOperationPacket.CartographyOperationType.LOCK,
                tr("screen.zoneinventory.lock_map"),
                new ItemStack(Items.f_42027_), countBackpackItem(Items.f_42027_),
                mapData != null && !mapData.f_77892_, tr("screen.zoneinventory.lock_map_detail"));
        // A selection that the only-available filter hid is dropped, so the screen never keeps an
        // operation it does not list.
        if (selectedCartographyOperation != null
                && options.stream().noneMatch(option -> option.operationType == selectedCartographyOperation)) {
            selectedCartographyOperation = null;
        }
        return options;
    }

    private void addCartographyOption(List<CartographyOption> options,
            ApplyCartographyOperationPacket.CartographyOperationType operationType,
            String title,
            ItemStack ingredient,
            int availableCount,
            boolean mapAllowsOperation,
            String detail) {
        // Every operation costs one ingredient. With 3 in the backpack the count text reads "3 /
        // 1", and with none it reads "0 / 1" and the option is unavailable.
        boolean available = cartographyMapItemId != null
                && !cartographyMapStack.m_41619_()
                && mapAllowsOperation
                && availableCount > 0;
        // With the filter on, unavailable operations are left out entirely rather than shown
        // disabled.
        if (cartographyOnlyAvailable && !available) {
            return;
        }
        options.add(new CartographyOption(operationType, title, ingredient, availableCount + " / 1", detail, available));
    }

    /**
     * Adds quantities across all matching entries, so two entries of 5 and 3 count as 8. Returns 0
     * when nothing matches.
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

    private boolean isMerchantOfferAvailable(MerchantOffer offer) {
        if (offer.m_45380_()) {
            return false;
        }
        ItemStack costA = offer.m_45358_();
        ItemStack costB = offer.m_45364_();
        // When both costs are the same item they draw on one pool. Costs of 5 and 3 then need 8
        // matching items, not 5 and 3 counted from the same items twice.
        if (areSameMerchantCost(costA, costB)) {
            return countMatchingBackpackItems(costA) >= costA.m_41613_() + costB.m_41613_();
        }
        return countMatchingBackpackItems(costA) >= costA.m_41613_()
                && countMatchingBackpackItems(costB) >= costB.m_41613_();
    }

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
     * A cost with a tag requires a candidate with a matching tag. A cost without a tag accepts
     * candidates with or without one.
     */
    private boolean matchesMerchantCost(ItemStack candidate, ItemStack cost) {
        return !candidate.m_41619_()
                && !cost.m_41619_()
                && ItemStack.m_41656_(candidate, cost)
                && (!cost.m_41782_() || candidate.m_41782_()
                    && NbtUtils.m_129235_(cost.m_41783_(), candidate.m_41783_(), false));
    }

    private void selectGrindstoneBackpackItem(GridItemEntry item) {
        if (!isGrindstoneCandidate(item.getStack())) {
            return;
        }
        // A backpack selection clears any equipment slot and scrolls the option list back to the
        // top.
        grindstoneItemId = item.getId();
        grindstoneEquipmentSlot = null;
        grindstoneItemStack = item.copyStack();
        grindstoneScrollRow = 0;
    }

    private void selectGrindstoneEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        if (!isGrindstoneCandidate(stack)) {
            return;
        }
        // An equipment selection clears any backpack id and scrolls the option list back to the
        // top.
        grindstoneEquipmentSlot = slotType;
        grindstoneItemId = null;
        grindstoneItemStack = stack.m_41777_();
        grindstoneScrollRow = 0;
    }

    private boolean isGrindstoneCandidate(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_41793_() || stack.m_150930_(Items.f_42690_) || stack.m_41763_());
    }

    private List<GrindstoneOption> getFilteredGrindstoneOptions() {
        List<GrindstoneOption> options = new ArrayList<>();
        if (grindstoneItemStack.m_41619_()) {
            return options;
        }

        ApplyGrindstoneOperationPacket.OperationResult cleanResult =
                ApplyGrindstoneOperationPacket.simulate(grindstoneItemStack, ItemStack.f_41583_,
                        ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT);
        if (!cleanResult.stack().m_41619_()) {
            options.add(new GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT,
                    null, ItemStack.f_41583_, cleanResult.stack(), tr("screen.zoneinventory.remove_enchantments"), "",
                    tr("screen.zoneinventory.receive_xp_about", cleanResult.experience()),
                    getRemovedEnchantLines(grindstoneItemStack), true));
        }

        // The selected item itself is skipped so it is never offered as its own ingredient.
        // Entries whose simulated combine is empty are left out.
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (grindstoneItemId != null && grindstoneItemId.equals(entry.getId())) {
                continue;
            }

            ItemStack ingredient = entry.copyStack();
            ApplyGrindstoneOperationPacket.OperationResult result =
                    ApplyGrindstoneOperationPacket.simulate(grindstoneItemStack, ingredient,
                            ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE);
            if (result.stack().m_41619_()) {
                continue;
            }

            options.add(new GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE,
                    entry.getId(), ingredient, result.stack(), tr("screen.zoneinventory.combine"),
                    tr("screen.zoneinventory.durability_combo",
                            getDurabilityPercent(grindstoneItemStack),
                            getDurabilityPercent(ingredient),
                            getDurabilityPercent(result.stack())),
                    getRemovedExperienceText(result.experience()), List.of(), true));
        }
        // Potential options are added only when the filter is off. They are always marked
        // unavailable.
        if (!grindstoneOnlyAvailable) {
            addPotentialGrindstoneOptions(options);
        }

        // Options are ordered by result durability, highest first. List.sort is stable, so ties
        // keep the order in which they were added.
        options.sort((first, second) -> Integer.compare(
                getDurabilityPercent(second.resultStack),
                getDurabilityPercent(first.resultStack)));
        // Clamped after filtering because the option count can shrink between calls.
        grindstoneScrollRow = clamp(grindstoneScrollRow, 0, getMaxGrindstoneScrollRow(options.size()));
        return options;
    }

    private void addPotentialGrindstoneOptions(List<GrindstoneOption> options) {
        // The preview appears only if no real combine is available. For a stack whose m_41776_()
        // returns 250, the copy gets 125.
        if (grindstoneItemStack.m_41763_() && hasNoAvailableGrindstoneCombine(options)) {
            // Preview a combine with a half-damaged copy of the same item.
            ItemStack sameItem = grindstoneItemStack.m_41777_();
            sameItem.m_41721_(Math.min(sameItem.m_41776_(), sameItem.m_41776_() / 2));

            ApplyGrindstoneOperationPacket.OperationResult result =
                    ApplyGrindstoneOperationPacket.simulate(grindstoneItemStack, sameItem,
                            ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE);
            if (!result.stack().m_41619_()) {
                options.add(new GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE,
                        null, sameItem, result.stack(), tr("screen.zoneinventory.combine"),
                        tr("screen.zoneinventory.durability_combo",
                                getDurabilityPercent(grindstoneItemStack),
                                getDurabilityPercent(sameItem),
                                getDurabilityPercent(result.stack())),
                        tr("screen.zoneinventory.need_same_item"), List.of(), false));
            }
        }
    }

    private boolean hasNoAvailableGrindstoneCombine(List<GrindstoneOption> options) {
        return options.stream().noneMatch(option ->
                option.operationType == ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE
                        && option.available);
    }

    private String getRemovedExperienceText(int experience) {
        // Zero or negative experience shows the plain removal text instead of an experience
        // amount.
        return experience <= 0
                ? tr("screen.zoneinventory.normal_enchants_removed")
                : tr("screen.zoneinventory.receive_xp_about", experience);
    }

    private List<GrindstoneEnchantLine> getRemovedEnchantLines(ItemStack stack) {
        List<GrindstoneEnchantLine> removed = new ArrayList<>();
        getGrindstoneEnchantments(stack).forEach((enchantment, level) -> {
            // Curses are kept by the grindstone.
            if (!enchantment.m_6589_()) {
                removed.add(new GrindstoneEnchantLine(enchantment, enchantment.m_44700_(level).getString()));
            }
        });
        return removed;
    }

    private Map<Enchantment, Integer> getGrindstoneEnchantments(ItemStack stack) {
        // Stacks matching Items.f_42690_ are read through EnchantedBookItem. isGrindstoneCandidate
        // accepts them even when m_41793_() is false.
        if (stack.m_150930_(Items.f_42690_)) {
            return EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(stack));
        }
        return EnchantmentHelper.m_44831_(stack);
    }

    private int getGrindstoneListTop() {
        // Works out to getGrindstoneTop() + 119.
        return getGrindstoneTop() + 28 + 84 + 14 + 5 - 12;
    }

    private int getGrindstoneToggleTop() {
        // Works out to getGrindstoneTop() + 90, which places the toggle 29 pixels above the list
        // top.
        return getGrindstoneTop() + 28 + 84 - 10 - 12;
    }

    private record SmithingOption(
            SmithingRecipe recipe,
            ItemStack resultStack,
            String resultName,
            ItemStack templateStack,
            ItemStack additionStack,
            UUID additionItemId,
            int templateAvailable,
            int additionAvailable,
            boolean available) {
    }

    private record GrindstoneOption(
            ApplyGrindstoneOperationPacket.GrindstoneOperationType operationType,
            UUID ingredientId,
            ItemStack ingredientStack,
            ItemStack resultStack,
            String title,
            String detail,
            String extra,
            List<GrindstoneEnchantLine> removedEnchantments,
            boolean available) {
    }

    private record LoomPatternOption(
            ResourceLocation id,
            String hashName,
            String name,
            Item templateItem,
            boolean requiresTemplate) {
    }

    private record CartographyOption(
            ApplyCartographyOperationPacket.CartographyOperationType operationType,
            String title,
            ItemStack ingredient,
            String countText,
            String detail,
            boolean available) {
    }

    private record GrindstoneEnchantLine(
            Enchantment enchantment,
            String name) {
    }
}
