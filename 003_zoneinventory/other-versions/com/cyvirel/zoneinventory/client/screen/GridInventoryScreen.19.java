/*
 * Holds the per-station selection, focus, scroll and filter state of the grid inventory screen and
 * routes every mouse click through it. The static remembered flags are shared by all instances of
 * the class: a toggle writes both its instance field and its static twin, and each new screen
 * copies the statics into its fields through the field initializers, so the choice lasts after the
 * screen is closed. The click router only changes local UI fields (selection, focus, scroll row,
 * filter flags) or hands work to helper methods and to ModNetwork.sendToServer. Inventory changes
 * are requested from the server, not applied here. Checks run in a fixed order, so an earlier
 * panel that consumes a click hides everything tested after it.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.ApplyAnvilOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyLoomPatternPacket;
import com.cyvirel.zoneinventory.network.ApplyMerchantTradePacket;
import com.cyvirel.zoneinventory.network.ApplySmithingRecipePacket;
import com.cyvirel.zoneinventory.network.ClearBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.ClearCuriosSlotPacket;
import com.cyvirel.zoneinventory.network.ClearQuickSlotPacket;
import com.cyvirel.zoneinventory.network.EnchantBackpackItemPacket;
import com.cyvirel.zoneinventory.network.EnchantEquipmentItemPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.RenameAnvilItemPacket;
import com.cyvirel.zoneinventory.network.StartBrewingRecipePacket;
import com.cyvirel.zoneinventory.network.StartFurnaceRecipePacket;
import com.cyvirel.zoneinventory.network.TakeFurnaceResultPacket;
import com.cyvirel.zoneinventory.network.TransferBrewingSlotPacket;
import com.cyvirel.zoneinventory.network.TransferFurnaceSlotPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class GridInventoryScreen extends Screen {
    /**
     * Shared by every screen instance. Each is written only when the user toggles the matching
     * control and is read as the initial value of an instance field when a screen is built. The
     * only-available filters start true and the two view-mode flags start false. The craft and
     * stonecutter only-available filters have no static twin, so they start true on every new
     * screen.
     */
    private static boolean rememberedCraftGridView;
    private static boolean rememberedFurnaceOnlyAvailable = true;
    private static boolean rememberedBrewingOnlyAvailable = true;
    private static boolean rememberedCartographyOnlyAvailable = true;
    private static boolean rememberedEnchantOnlyAvailable = true;
    private static boolean rememberedSmithingOnlyAvailable = true;
    private static boolean rememberedAnvilOnlyAvailable = true;
    private static boolean rememberedGrindstoneOnlyAvailable = true;
    private static boolean rememberedCreativePanelMode;

    /**
     * In CURIOS mode, clicks are handed to handleCuriosModeMouseClicked once the curios slot check
     * has run, and nothing later in the click router sees them.
     */
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;

    /**
     * The stonecutter panel is tested only after the general scrollbar drag check, unlike the
     * other station panels, which are tested before it.
     */
    private boolean stonecutterStationVisible;

    private boolean furnaceStationVisible;
    /**
     * Sent as the target in every furnace packet built in the click router. Nothing there checks
     * it for null, unlike brewingStationPos.
     */
    private BlockPos furnaceStationPos;
    /**
     * The click router calls m_41619_ on this field whenever the furnace panel is visible and the
     * click reaches the result-slot test, so it must be non-null while furnaceStationVisible is
     * true.
     */
    private ItemStack furnaceResultStack;

    private boolean brewingStationVisible;
    private BlockPos brewingStationPos;
    /**
     * Reset to 0 whenever the brewing only-available filter flips, so the list restarts from its
     * top after the filter changes.
     */
    private int brewingScrollRow;
    private boolean brewingSearchFocused;
    private boolean brewingOnlyAvailable = rememberedBrewingOnlyAvailable;

    private boolean loomStationVisible;
    private BlockPos loomStationPos;
    /**
     * Each loom slot is a pair of an item id and its stack. A right click on that slot clears both
     * halves together. The stacks start as ItemStack.f_41583_, not null.
     */
    private UUID loomBannerItemId;
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    private UUID loomDyeItemId;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    private UUID loomTemplateItemId;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    /**
     * Set by clicking a row of the filtered pattern list. Cleared once an apply packet is sent, so
     * every apply needs a fresh pick.
     */
    private ResourceLocation selectedLoomPatternId;
    private boolean loomSearchFocused;

    private boolean cartographyStationVisible;
    private BlockPos cartographyStationPos;
    private UUID cartographyMapItemId;
    private ItemStack cartographyMapStack = ItemStack.f_41583_;
    /**
     * Set by clicking anywhere on a cartography option row. Cleared when the map slot is
     * right-clicked or the only-available filter flips.
     */
    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    private boolean cartographyOnlyAvailable = rememberedCartographyOnlyAvailable;

    private boolean merchantTradeVisible;
    /**
     * Stays -1 until a merchant is shown. It is sent together with the clicked offer index in
     * ApplyMerchantTradePacket.
     */
    private int merchantEntityId = -1;
    /**
     * The clicked offer index is checked against size() before get, so an index outside the list
     * is ignored.
     */
    private MerchantOffers merchantOffers = new MerchantOffers();

    private boolean enchantingStationVisible;
    private BlockPos enchantingStationPos;
    /**
     * The enchant target is either a backpack item id or an equipment slot. When both are set, the
     * equipment slot wins and EnchantEquipmentItemPacket is sent.
     */
    private UUID enchantingItemId;
    private EquipmentSlotType enchantingEquipmentSlot;
    /**
     * Recorded at the moment an enchant packet is sent, before any reply arrives.
     */
    private ResourceLocation lastAppliedEnchantmentId;
    private boolean enchantOnlyAvailable = rememberedEnchantOnlyAvailable;
    private int enchantScrollRow;
    private boolean enchantSearchFocused;

    private boolean smithingStationVisible;
    private BlockPos smithingStationPos;
    /**
     * The template id goes into ApplySmithingRecipePacket as it stands. The click router requires
     * only the item id or the equipment slot to be set.
     */
    private UUID smithingTemplateId;
    private UUID smithingItemId;
    private EquipmentSlotType smithingEquipmentSlot;
    private boolean smithingOnlyAvailable = rememberedSmithingOnlyAvailable;
    private int smithingScrollRow;
    private boolean smithingSearchFocused;

    private boolean anvilStationVisible;
    private BlockPos anvilStationPos;
    private UUID anvilItemId;
    private EquipmentSlotType anvilEquipmentSlot;
    private boolean anvilOnlyAvailable = rememberedAnvilOnlyAvailable;
    private int anvilScrollRow;
    private boolean anvilSearchFocused;
    /**
     * Sent unchanged in RenameAnvilItemPacket when the rename button is clicked. It starts empty.
     */
    private String anvilRenameText = "";
    private boolean anvilRenameFocused;

    private boolean grindstoneStationVisible;
    private BlockPos grindstoneStationPos;
    private UUID grindstoneItemId;
    private EquipmentSlotType grindstoneEquipmentSlot;
    private boolean grindstoneOnlyAvailable = rememberedGrindstoneOnlyAvailable;
    private int grindstoneScrollRow;

    /**
     * Fixed for the screen's lifetime. While it is true, the shift-click build-slot shortcut and
     * the craft panel are skipped, and handleExternalTransferClick is offered left clicks.
     */
    private final boolean externalContainerVisible;

    /**
     * Rebuilt by rebuildCreativeFilter when a creative tab is picked. A clicked grid index is only
     * used if it falls inside this list.
     */
    private final List<ItemStack> filteredCreativeItems = new ArrayList<>();
    private CreativeTabView selectedCreativeTab;
    /**
     * Kept within 0 to getMaxCreativeCategoryPage() by clamp each time a page arrow is clicked.
     */
    private int creativeCategoryPage;
    private int creativeScrollRow;
    private boolean creativeSearchFocused;
    private boolean creativePanelMode = rememberedCreativePanelMode;

    /**
     * Starts at BLOCKS on each new screen. Picking another category resets craftScrollRow to 0.
     */
    private CraftCategory selectedCraftCategory = CraftCategory.BLOCKS;
    private int craftScrollRow;
    private boolean craftSearchFocused;
    private boolean craftOnlyAvailable = true;
    private boolean craftGridView = rememberedCraftGridView;

    private int stonecutterScrollRow;
    private boolean stonecutterSearchFocused;
    private boolean stonecutterOnlyAvailable = true;

    private int furnaceScrollRow;
    private boolean furnaceSearchFocused;
    private boolean furnaceOnlyAvailable = rememberedFurnaceOnlyAvailable;

    /**
     * A drag is in progress while either field is non-null. During a drag every click is consumed,
     * and only a right click clears it.
     */
    private UUID draggedItemId;
    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * Context menu state. Right clicks fill every field: the item id is null for an equipment
     * item, the quantity is 1 for equipment and the entry's quantity otherwise, and an equip
     * target is worked out only for backpack items.
     */
    private UUID contextMenuItemId;
    private ItemStack contextMenuItemStack = ItemStack.f_41583_;
    private boolean contextMenuFromExternal;
    private EquipmentSlotType contextMenuEquipmentSlot;
    private EquipmentSlotType contextMenuEquipTarget;
    private int contextMenuQuantity;

    /**
     * Routes a mouse click through the overlays, the visible station panels, the craft and creative panels,
     * the hotbar, quick and equipment slots and the backpack grid. While an item is being dragged, a right
     * click cancels the drag and every click is consumed.
     */
    private boolean mouseClickedInterface(double mouseX, double mouseY, int button) {
        // The beacon overlay, split dialog and context menu are offered the click first, in that
        // order. Each returns true when it used the click.
        if (handleBeaconClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleSplitDialogClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleContextMenuClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        // While something is being dragged, no slot or panel below sees the click. Button 1 calls
        // clearDraggedItem, and any other button is swallowed with no effect here.
        if (draggedItemId != null || draggedEquipmentSlot != null) {
            if (button == 1) {
                clearDraggedItem();
            }
            return true;
        }
        // A left click with m_96638_() true and no external container sends the backpack item
        // under the cursor to assignToFirstAvailableBuildSlot. This skips every station panel. A
        // click that misses the backpack falls through.
        if (button == 0 && m_96638_() && !externalContainerVisible) {
            GridItemEntry shiftClickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
            if (shiftClickedItem != null) {
                assignToFirstAvailableBuildSlot(shiftClickedItem);
                return true;
            }
        }
        // Only a curios slot with a non-empty stack is handled. A right click asks the server to
        // clear it and a left click starts a drag from it. Other buttons, and empty slots, fall
        // through.
        CuriosSlotWidget clickedCuriosSlot = getCuriosSlotAt((int) mouseX, (int) mouseY);
        if (clickedCuriosSlot != null && !clickedCuriosSlot.slot().stack().m_41619_()) {
            if (button == 1) {
                ModNetwork.sendToServer(new ClearCuriosSlotPacket(clickedCuriosSlot.slot().slotType(), clickedCuriosSlot.slot().slotIndex()));
                return true;
            }
            if (button == 0) {
                startDraggingCuriosSlot(clickedCuriosSlot);
                return true;
            }
        }
        // The whole result comes from the curios handler, whatever it returns.
        if (viewMode == InventoryViewMode.CURIOS) {
            return handleCuriosModeMouseClicked((int) mouseX, (int) mouseY, button);
        }
        // Every click reaching this point clears contextMenuItemId. The other context menu fields
        // keep their old values until a right click fills them again.
        contextMenuItemId = null;
        // The toggle area consumes the click even when the toggle is unavailable, so the click
        // cannot reach a panel drawn under it. Switching modes drops focus from three search
        // fields and resets both list scroll rows to 0.
        if (button == 0 && isMouseInsidePanelModeToggle((int) mouseX, (int) mouseY)) {
            if (!isPanelModeToggleAvailable()) {
                return true;
            }
            creativePanelMode = !creativePanelMode;
            rememberedCreativePanelMode = creativePanelMode;
            creativeSearchFocused = false;
            craftSearchFocused = false;
            furnaceSearchFocused = false;
            creativeScrollRow = 0;
            craftScrollRow = 0;
            return true;
        }
        // Furnace clicks are tested in order: search box, only-available toggle, result slot,
        // furnace slots, recipe buttons, scrollbar. Any other left click inside the furnace panel
        // rectangle is still consumed.
        if (button == 0 && furnaceStationVisible) {
            if (isMouseInsideFurnaceSearch((int) mouseX, (int) mouseY)) {
                furnaceSearchFocused = true;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
                return true;
            }
            // Any left click that misses the search box unfocuses it before the other targets are
            // tested.
            furnaceSearchFocused = false;
            // Flipping the filter also writes the static twin and resets the scroll row to 0.
            if (isMouseInsideFurnaceOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                furnaceOnlyAvailable = !furnaceOnlyAvailable;
                rememberedFurnaceOnlyAvailable = furnaceOnlyAvailable;
                furnaceScrollRow = 0;
                return true;
            }
            // The result slot only reacts while furnaceResultStack is non-empty. The packet
            // carries just the station position.
            if (!furnaceResultStack.m_41619_() && isMouseInsideFurnaceResultSlot((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new TakeFurnaceResultPacket(furnaceStationPos));
                return true;
            }
            // A slot index of -1 means no slot is under the cursor. The packet uses true and no
            // item id, unlike the brewing branch, which uses false plus a backpack item id to move
            // an item into a slot.
            int furnaceSlot = getFurnaceSlotAt((int) mouseX, (int) mouseY);
            if (furnaceSlot >= 0 && !getFurnaceSlotStack(furnaceSlot).m_41619_()) {
                ModNetwork.sendToServer(new TransferFurnaceSlotPacket(furnaceStationPos, true, furnaceSlot, null));
                return true;
            }
            // Clicking an unavailable recipe sends nothing and falls through to the scrollbar and
            // panel-area checks, which still consume it inside the panel.
            AbstractCookingRecipe clickedRecipe = getFurnaceRecipeButtonAt((int) mouseX, (int) mouseY);
            if (clickedRecipe != null && isFurnaceRecipeAvailable(clickedRecipe)) {
                ModNetwork.sendToServer(new StartFurnaceRecipePacket(furnaceStationPos, clickedRecipe.m_6423_()));
                return true;
            }
            // A scrollbar drag started here clears the creative, craft and furnace search focus.
            if (startScrollbarDrag((int) mouseX, (int) mouseY)) {
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                return true;
            }
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getFurnaceTop(), getCraftPanelWidth(), getFurnacePanelHeight())) {
                return true;
            }
        }
        // Brewing takes both buttons. A right click can only reach the slot transfer and the final
        // panel-area check, because every other test here requires button 0.
        if (brewingStationVisible && (button == 0 || button == 1)) {
            if (button == 0 && isMouseInsideBrewingSearch((int) mouseX, (int) mouseY)) {
                brewingSearchFocused = true;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
                return true;
            }
            brewingSearchFocused = false;
            if (button == 0 && isMouseInsideBrewingOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                brewingOnlyAvailable = !brewingOnlyAvailable;
                rememberedBrewingOnlyAvailable = brewingOnlyAvailable;
                brewingScrollRow = 0;
                return true;
            }
            int brewingSlot = getBrewingSlotAt((int) mouseX, (int) mouseY);
            // Slot transfers need a known station position and a non-empty slot. This is the only
            // branch in the brewing block open to a right click.
            if (brewingStationPos != null && brewingSlot >= 0 && !getBrewingSlotStack(brewingSlot).m_41619_()) {
                ModNetwork.sendToServer(new TransferBrewingSlotPacket(brewingStationPos, true, brewingSlot, null));
                return true;
            }
            // A left click on a backpack item asks getBrewingTargetSlotForBackpackStack where that
            // stack fits. A result of -1 means it fits nowhere, and the click falls through to the
            // recipe list and the later backpack handling.
            if (button == 0 && brewingStationPos != null) {
                GridItemEntry clickedBrewingItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedBrewingItem != null) {
                    int targetSlot = getBrewingTargetSlotForBackpackStack(clickedBrewingItem.getStack());
                    if (targetSlot >= 0) {
                        ModNetwork.sendToServer(new TransferBrewingSlotPacket(brewingStationPos, false, targetSlot, clickedBrewingItem.getId()));
                        return true;
                    }
                }
            }
            if (button == 0) {
                // Only an available option with a known station sends StartBrewingRecipePacket,
                // keyed by the option's ingredientId.
                BrewingOption clickedOption = getBrewingRecipeButtonAt((int) mouseX, (int) mouseY);
                if (clickedOption != null && clickedOption.available && brewingStationPos != null) {
                    ModNetwork.sendToServer(new StartBrewingRecipePacket(brewingStationPos, clickedOption.ingredientId));
                    return true;
                }
            }
            if (button == 0 && startScrollbarDrag((int) mouseX, (int) mouseY)) {
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                brewingSearchFocused = false;
                return true;
            }
            // Left or right clicks on empty parts of the brewing panel are consumed here.
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getBrewingTop(), getCraftPanelWidth(), getBrewingPanelHeight())) {
                return true;
            }
        }
        // Loom clicks are tested in order: search box, the three input slots, pattern list, apply
        // button, backpack items. Right clicks can only clear a slot or be swallowed by the panel
        // area.
        if (loomStationVisible && (button == 0 || button == 1)) {
            if (button == 0 && isMouseInsideLoomSearch((int) mouseX, (int) mouseY)) {
                loomSearchFocused = true;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                brewingSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
                return true;
            }
            loomSearchFocused = false;
            int loomSlot = getLoomSlotAt((int) mouseX, (int) mouseY);
            // Any click on an input slot is consumed. Only a right click clears it: index 0 clears
            // the banner, 1 clears the dye, and any other index clears the template.
            if (loomSlot >= 0) {
                if (button == 1) {
                    if (loomSlot == 0) {
                        loomBannerItemId = null;
                        loomBannerStack = ItemStack.f_41583_;
                    } else if (loomSlot == 1) {
                        loomDyeItemId = null;
                        loomDyeStack = ItemStack.f_41583_;
                    } else {
                        loomTemplateItemId = null;
                        loomTemplateStack = ItemStack.f_41583_;
                    }
                }
                return true;
            }
            if (button == 0) {
                // The pattern list is rebuilt from the current filter at click time, and the index
                // is checked against its size before use.
                int patternIndex = getLoomPatternIndexAt((int) mouseX, (int) mouseY);
                List<LoomPatternOption> patterns = getFilteredLoomPatterns();
                if (patternIndex >= 0 && patternIndex < patterns.size()) {
                    selectedLoomPatternId = patterns.get(patternIndex).id;
                    return true;
                }
                // The apply button always consumes the click. The packet is sent only when
                // isLoomApplyAvailable passes, and afterwards only the chosen pattern is cleared.
                // The banner, dye and template picks are kept.
                if (isMouseInsideLoomApplyButton((int) mouseX, (int) mouseY)) {
                    if (isLoomApplyAvailable()) {
                        ModNetwork.sendToServer(new ApplyLoomPatternPacket(loomStationPos, loomBannerItemId, loomDyeItemId, loomTemplateItemId, selectedLoomPatternId));
                        selectedLoomPatternId = null;
                    }
                    return true;
                }
                // One press both selects the backpack item for the loom and starts a pending drag,
                // so the same press can go on to become a drag.
                GridItemEntry clickedLoomItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedLoomItem != null) {
                    selectLoomBackpackItem(clickedLoomItem);
                    startPendingDraggingItem(clickedLoomItem, false, (int) mouseX, (int) mouseY);
                    return true;
                }
            }
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getLoomTop(), getCraftPanelWidth(), getLoomPanelHeight())) {
                return true;
            }
        }
        // Cartography takes both buttons. The map slot is a 26 by 26 box at
        // getCartographyMapSlotLeft() and 40 below the panel top. A right click there clears the
        // map and the chosen operation, and a left click is just consumed.
        if (cartographyStationVisible && (button == 0 || button == 1)) {
            int mapSlotX = getCartographyMapSlotLeft();
            int mapSlotY = getCartographyTop() + 40;
            if (isMouseInside((int) mouseX, (int) mouseY, mapSlotX, mapSlotY, 26, 26)) {
                if (button == 1) {
                    cartographyMapItemId = null;
                    cartographyMapStack = ItemStack.f_41583_;
                    selectedCartographyOperation = null;
                }
                return true;
            }
            // The toggle row sits 190 below the panel top (28 + 162), starts 12 right of
            // getCraftLeft() and is 180 wide by 14 high. For a panel top of 40 it spans y 230 to
            // 244.
            int toggleTop = getCartographyTop() + 28 + 162;
            if (button == 0 && isMouseInside((int) mouseX, (int) mouseY, getCraftLeft() + 12, toggleTop, 180, 14)) {
                cartographyOnlyAvailable = !cartographyOnlyAvailable;
                rememberedCartographyOnlyAvailable = cartographyOnlyAvailable;
                selectedCartographyOperation = null;
                return true;
            }
            if (button == 0) {
                // A click anywhere on an option row selects its operation. A packet is sent only
                // when the option is available and the click also lands inside that row's button.
                CartographyOption clickedOption = getCartographyOptionAt((int) mouseX, (int) mouseY);
                if (clickedOption != null) {
                    selectedCartographyOperation = clickedOption.operationType;
                    if (clickedOption.available && isMouseInsideCartographyOptionButton((int) mouseX, (int) mouseY, clickedOption)) {
                        ModNetwork.sendToServer(new ApplyCartographyOperationPacket(cartographyStationPos, cartographyMapItemId, clickedOption.operationType));
                    }
                    return true;
                }
                GridItemEntry clickedCartographyItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedCartographyItem != null) {
                    selectCartographyBackpackItem(clickedCartographyItem);
                    startPendingDraggingItem(clickedCartographyItem, false, (int) mouseX, (int) mouseY);
                    return true;
                }
            }
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getCartographyTop(), getCraftPanelWidth(), getCartographyPanelHeight())) {
                return true;
            }
        }
        // Merchant trades take left clicks only, and the scrollbar is tested before the offer
        // rows. Clicking an unavailable offer is consumed without sending anything.
        if (merchantTradeVisible && button == 0) {
            if (startScrollbarDrag((int) mouseX, (int) mouseY)) {
                return true;
            }
            int clickedOfferIndex = getMerchantOfferIndexAt((int) mouseX, (int) mouseY);
            if (clickedOfferIndex >= 0 && clickedOfferIndex < merchantOffers.size()) {
                MerchantOffer offer = merchantOffers.get(clickedOfferIndex);
                if (isMerchantOfferAvailable(offer)) {
                    ModNetwork.sendToServer(new ApplyMerchantTradePacket(merchantEntityId, clickedOfferIndex));
                }
                return true;
            }
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getMerchantTop(), getCraftPanelWidth(), getMerchantPanelHeight())) {
                return true;
            }
        }
        // Enchanting reacts to left clicks only. Focusing its search box drops focus from the
        // creative, craft, furnace and smithing search fields.
        if (button == 0 && enchantingStationVisible) {
            if (isMouseInsideEnchantSearch((int) mouseX, (int) mouseY)) {
                enchantSearchFocused = true;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                smithingSearchFocused = false;
                return true;
            }
            enchantSearchFocused = false;
            if (isMouseInsideEnchantOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                enchantOnlyAvailable = !enchantOnlyAvailable;
                rememberedEnchantOnlyAvailable = enchantOnlyAvailable;
                enchantScrollRow = 0;
                return true;
            }
            // The filtered options are built once and passed to getEnchantOptionAt, so the
            // returned index points into the same list that get reads.
            List<EnchantOption> options = getFilteredEnchantOptions();
            int optionIndex = getEnchantOptionAt((int) mouseX, (int) mouseY, options);
            if (optionIndex >= 0) {
                EnchantOption option = options.get(optionIndex);
                // Sending needs an available option, a station position and a target. The
                // equipment packet is chosen whenever an equipment slot is set, even if an item id
                // is also set.
                if (option.available && enchantingStationPos != null && (enchantingItemId != null || enchantingEquipmentSlot != null)) {
                    lastAppliedEnchantmentId = option.id;
                    if (enchantingEquipmentSlot != null) {
                        ModNetwork.sendToServer(new EnchantEquipmentItemPacket(enchantingStationPos, enchantingEquipmentSlot, option.id));
                    } else {
                        ModNetwork.sendToServer(new EnchantBackpackItemPacket(enchantingStationPos, enchantingItemId, option.id));
                    }
                }
                return true;
            }
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getEnchantingTop(), getCraftPanelWidth(), getEnchantingPanelHeight())) {
                return true;
            }
        }
        // Smithing follows the enchanting pattern. The packet carries the template id, both the
        // item id and the equipment slot, the option's addition item id and the recipe id from
        // m_6423_.
        if (button == 0 && smithingStationVisible) {
            if (isMouseInsideSmithingSearch((int) mouseX, (int) mouseY)) {
                smithingSearchFocused = true;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                enchantSearchFocused = false;
                return true;
            }
            smithingSearchFocused = false;
            if (isMouseInsideSmithingOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                smithingOnlyAvailable = !smithingOnlyAvailable;
                rememberedSmithingOnlyAvailable = smithingOnlyAvailable;
                smithingScrollRow = 0;
                return true;
            }
            List<SmithingOption> options = getFilteredSmithingOptions();
            int optionIndex = getSmithingOptionAt((int) mouseX, (int) mouseY, options);
            if (optionIndex >= 0) {
                SmithingOption option = options.get(optionIndex);
                if (option.available && smithingStationPos != null && (smithingItemId != null || smithingEquipmentSlot != null)) {
                    ModNetwork.sendToServer(new ApplySmithingRecipePacket(smithingStationPos, smithingTemplateId, smithingItemId,
                            smithingEquipmentSlot, option.additionItemId, option.recipe.m_6423_()));
                }
                return true;
            }
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getSmithingTop(), getCraftPanelWidth(), getSmithingPanelHeight())) {
                return true;
            }
        }
        // Anvil has two text fields, and focusing one clears the other. A left click that hits
        // neither box clears both before the rename button, toggle and option rows are tested.
        if (button == 0 && anvilStationVisible) {
            if (isMouseInsideAnvilSearch((int) mouseX, (int) mouseY)) {
                anvilSearchFocused = true;
                anvilRenameFocused = false;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
                return true;
            }
            if (isMouseInsideAnvilRenameBox((int) mouseX, (int) mouseY)) {
                anvilRenameFocused = true;
                anvilSearchFocused = false;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
                return true;
            }
            anvilSearchFocused = false;
            anvilRenameFocused = false;
            // The rename button always consumes the click. It sends anvilRenameText only when
            // isAnvilRenameAvailable passes and both a station and a target are known.
            if (isMouseInsideAnvilRenameButton((int) mouseX, (int) mouseY)) {
                if (isAnvilRenameAvailable() && anvilStationPos != null && (anvilItemId != null || anvilEquipmentSlot != null)) {
                    ModNetwork.sendToServer(new RenameAnvilItemPacket(anvilStationPos, anvilItemId, anvilEquipmentSlot, anvilRenameText));
                }
                return true;
            }
            if (isMouseInsideAnvilOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                anvilOnlyAvailable = !anvilOnlyAvailable;
                rememberedAnvilOnlyAvailable = anvilOnlyAvailable;
                anvilScrollRow = 0;
                return true;
            }
            List<AnvilOption> options = getFilteredAnvilOptions();
            int optionIndex = getAnvilOptionAt((int) mouseX, (int) mouseY, options);
            if (optionIndex >= 0) {
                AnvilOption option = options.get(optionIndex);
                if (option.available && anvilStationPos != null && (anvilItemId != null || anvilEquipmentSlot != null)) {
                    ModNetwork.sendToServer(new ApplyAnvilOperationPacket(anvilStationPos, anvilItemId, anvilEquipmentSlot,
                            option.ingredientItemId, option.operationType));
                }
                return true;
            }
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getAnvilTop(), getCraftPanelWidth(), getAnvilPanelHeight())) {
                return true;
            }
        }
        // Grindstone has no search field. The click is tested against the only-available toggle,
        // the option rows and the panel area only.
        if (button == 0 && grindstoneStationVisible) {
            if (isMouseInsideGrindstoneOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                grindstoneOnlyAvailable = !grindstoneOnlyAvailable;
                rememberedGrindstoneOnlyAvailable = grindstoneOnlyAvailable;
                grindstoneScrollRow = 0;
                return true;
            }
            List<GrindstoneOption> options = getFilteredGrindstoneOptions();
            int optionIndex = getGrindstoneOptionAt((int) mouseX, (int) mouseY, options);
            if (optionIndex >= 0) {
                GrindstoneOption option = options.get(optionIndex);
                if (option.available && grindstoneStationPos != null && (grindstoneItemId != null || grindstoneEquipmentSlot != null)) {
                    ModNetwork.sendToServer(new ApplyGrindstoneOperationPacket(grindstoneStationPos, grindstoneItemId,
                            grindstoneEquipmentSlot, option.ingredientId, option.operationType));
                }
                return true;
            }
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getGrindstoneTop(), getCraftPanelWidth(), getGrindstonePanelHeight())) {
                return true;
            }
        }
        // This scrollbar check covers whatever list is shown once no station panel above has taken
        // the click. Starting a drag clears the search focus listed here and the anvil rename
        // focus.
        if (button == 0 && startScrollbarDrag((int) mouseX, (int) mouseY)) {
            creativeSearchFocused = false;
            craftSearchFocused = false;
            furnaceSearchFocused = false;
            brewingSearchFocused = false;
            loomSearchFocused = false;
            enchantSearchFocused = false;
            smithingSearchFocused = false;
            anvilSearchFocused = false;
            anvilRenameFocused = false;
            return true;
        }
        // The stonecutter filter flips without a static twin. Clicking an available recipe calls
        // stonecutRecipe directly instead of sending a packet from here.
        if (button == 0 && stonecutterStationVisible) {
            if (isMouseInsideStonecutterSearch((int) mouseX, (int) mouseY)) {
                stonecutterSearchFocused = true;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
                anvilSearchFocused = false;
                return true;
            }
            stonecutterSearchFocused = false;
            if (isMouseInsideStonecutterOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                stonecutterOnlyAvailable = !stonecutterOnlyAvailable;
                stonecutterScrollRow = 0;
                return true;
            }
            StonecutterRecipe clickedRecipe = getStonecutterRecipeButtonAt((int) mouseX, (int) mouseY);
            if (clickedRecipe != null && isStonecutterRecipeAvailable(clickedRecipe)) {
                stonecutRecipe(clickedRecipe);
                return true;
            }
            // The panel-area check uses getCraftTop with the stonecutter panel height, so empty
            // parts of that panel still consume left clicks.
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getCraftTop(), getCraftPanelWidth(), getStonecutterPanelHeight())) {
                return true;
            }
        }
        // The craft panel is live only when no external container, no station panel and no
        // creative panel is shown. Unlike the station panels, it has no final panel-area check, so
        // a miss falls through to the later checks.
        if (button == 0 && !externalContainerVisible
                && !furnaceStationVisible && !brewingStationVisible && !enchantingStationVisible
                && !smithingStationVisible && !anvilStationVisible && !grindstoneStationVisible
                && !loomStationVisible && !cartographyStationVisible && !stonecutterStationVisible
                && !isCreativePanelVisible()) {
            if (isMouseInsideCraftSearch((int) mouseX, (int) mouseY)) {
                craftSearchFocused = true;
                creativeSearchFocused = false;
                furnaceSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
                return true;
            }
            craftSearchFocused = false;
            if (isMouseInsideCraftOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                craftOnlyAvailable = !craftOnlyAvailable;
                craftScrollRow = 0;
                return true;
            }
            // The list and grid buttons set a fixed value instead of flipping it, so clicking the
            // view already in use only resets the scroll row.
            if (isMouseInsideCraftListViewToggle((int) mouseX, (int) mouseY)) {
                craftGridView = false;
                rememberedCraftGridView = craftGridView;
                craftScrollRow = 0;
                return true;
            }
            if (isMouseInsideCraftGridViewToggle((int) mouseX, (int) mouseY)) {
                craftGridView = true;
                rememberedCraftGridView = craftGridView;
                craftScrollRow = 0;
                return true;
            }
            CraftCategory clickedCraftCategory = getCraftCategoryAt((int) mouseX, (int) mouseY);
            if (clickedCraftCategory != null) {
                selectedCraftCategory = clickedCraftCategory;
                craftScrollRow = 0;
                return true;
            }
            // Only an available recipe is handed to craftRecipe. A click on an unavailable one
            // falls through.
            CraftingRecipe clickedRecipe = getCraftRecipeAt((int) mouseX, (int) mouseY);
            if (clickedRecipe != null && isCraftRecipeAvailable(clickedRecipe)) {
                craftRecipe(clickedRecipe);
                return true;
            }
        }
        // The creative panel is tested in order: search box, page arrows, category tabs, item
        // grid.
        if (button == 0 && isCreativePanelVisible()) {
            if (isMouseInsideCreativeSearch((int) mouseX, (int) mouseY)) {
                creativeSearchFocused = true;
                return true;
            }
            creativeSearchFocused = false;
            // A direction of 0 means no arrow was hit. For page 0 with direction -1 and a maximum
            // of 2, clamp gives 0, so the page stays the same but the click is still consumed.
            int categoryPageDirection = getCreativeCategoryPageDirectionAt((int) mouseX, (int) mouseY);
            if (categoryPageDirection != 0) {
                int maxPage = getMaxCreativeCategoryPage();
                int nextPage = clamp(creativeCategoryPage + categoryPageDirection, 0, maxPage);
                if (nextPage != creativeCategoryPage) {
                    creativeCategoryPage = nextPage;
                }
                return true;
            }
            // Picking a tab rebuilds filteredCreativeItems. Neither the scroll row nor the
            // category page is reset here.
            CreativeTabView clickedCategory = getCreativeCategoryAt((int) mouseX, (int) mouseY);
            if (clickedCategory != null) {
                selectedCreativeTab = clickedCategory;
                rebuildCreativeFilter();
                return true;
            }
            int itemIndex = getCreativeItemIndexAt((int) mouseX, (int) mouseY);
            if (itemIndex >= 0 && itemIndex < filteredCreativeItems.size()) {
                addCreativeItemToBackpack(filteredCreativeItems.get(itemIndex));
                return true;
            }
        }
        // Any left click still unhandled at this point drops focus from six search fields.
        if (button == 0) {
            creativeSearchFocused = false;
            craftSearchFocused = false;
            furnaceSearchFocused = false;
            brewingSearchFocused = false;
            enchantSearchFocused = false;
            smithingSearchFocused = false;
        }
        // The take-all button is not gated by externalContainerVisible here.
        // isMouseInsideTakeAllButton alone decides whether it was hit.
        if (button == 0 && isMouseInsideTakeAllButton((int) mouseX, (int) mouseY)) {
            takeAllFromExternalContainer();
            return true;
        }
        if (externalContainerVisible && button == 0 && handleExternalTransferClick((int) mouseX, (int) mouseY)) {
            return true;
        }
        // Right clicks are tried in order: clear a filled build slot, clear a filled quick slot,
        // then open a context menu for an equipment item, an external item or a backpack item.
        if (button == 1) {
            int buildSlotIndex = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
            if (buildSlotIndex >= 0 && PlayerInventory.getBuildHotbarItemId(buildSlotIndex).isPresent()) {
                ModNetwork.sendToServer(new ClearBuildHotbarSlotPacket(buildSlotIndex));
                return true;
            }
            int quickSlotIndex = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
            if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItemId(quickSlotIndex).isPresent()) {
                ModNetwork.sendToServer(new ClearQuickSlotPacket(quickSlotIndex));
                return true;
            }
            EquipmentSlotType equipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            if (equipmentSlot != null && isInteractiveEquipmentSlot(equipmentSlot)) {
                // An equipment context menu has no item id, a quantity of 1 and no equip target.
                // It remembers the slot the item came from.
                Optional<ItemStack> equipmentStack = PlayerInventory.getEquipmentStack(equipmentSlot);
                if (equipmentStack.isPresent()) {
                    contextMenuItemId = null;
                    contextMenuItemStack = equipmentStack.get();
                    contextMenuFromExternal = false;
                    contextMenuEquipmentSlot = equipmentSlot;
                    contextMenuEquipTarget = null;
                    contextMenuQuantity = 1;
                    placeContextMenu((int) mouseX, (int) mouseY);
                    return true;
                }
            }
            // External items are checked before backpack items, and the menu is marked as coming
            // from the external container.
            GridItemEntry externalItem = getExternalItemAt((int) mouseX, (int) mouseY);
            if (externalItem != null) {
                contextMenuItemId = externalItem.getId();
                contextMenuItemStack = externalItem.getStack();
                contextMenuFromExternal = true;
                contextMenuEquipmentSlot = null;
                contextMenuEquipTarget = null;
                contextMenuQuantity = externalItem.getQuantity();
                placeContextMenu((int) mouseX, (int) mouseY);
                return true;
            }
            GridItemEntry clickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
            if (clickedItem != null) {
                contextMenuItemId = clickedItem.getId();
                contextMenuItemStack = clickedItem.getStack();
                contextMenuFromExternal = false;
                contextMenuEquipmentSlot = null;
                // Only backpack items get a preferred equip target, which is worked out from the
                // stack when the menu opens.
                contextMenuEquipTarget = getPreferredEquipmentSlot(clickedItem.getStack());
                contextMenuQuantity = clickedItem.getQuantity();
                placeContextMenu((int) mouseX, (int) mouseY);
                return true;
            }
        }
        // For left clicks, the enchanting, smithing, anvil and grindstone panels are tried in that
        // order, and the first visible one that finds an item under the cursor wins. A
        // double-click equip or unequip takes priority. Otherwise the item becomes that station's
        // target and a pending drag starts.
        if (button == 0) {
            if (enchantingStationVisible) {
                GridItemEntry clickedEnchantItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedEnchantItem != null) {
                    if (handleDoubleClickEquip(clickedEnchantItem)) return true;
                    selectEnchantingBackpackItem(clickedEnchantItem);
                    startPendingDraggingItem(clickedEnchantItem, false, (int) mouseX, (int) mouseY);
                    return true;
                }
                EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                    Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                    if (stack.isPresent()) {
                        if (handleDoubleClickUnequip(clickedEquipmentSlot)) return true;
                        selectEnchantingEquipmentItem(clickedEquipmentSlot, stack.get());
                        startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                        return true;
                    }
                }
            }
            if (smithingStationVisible) {
                GridItemEntry clickedSmithingItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedSmithingItem != null) {
                    if (handleDoubleClickEquip(clickedSmithingItem)) return true;
                    selectSmithingBackpackItem(clickedSmithingItem);
                    startPendingDraggingItem(clickedSmithingItem, false, (int) mouseX, (int) mouseY);
                    return true;
                }
                EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                    Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                    if (stack.isPresent()) {
                        if (handleDoubleClickUnequip(clickedEquipmentSlot)) return true;
                        selectSmithingEquipmentItem(clickedEquipmentSlot, stack.get());
                        startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                        return true;
                    }
                }
            }
            if (anvilStationVisible) {
                GridItemEntry clickedAnvilItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedAnvilItem != null) {
                    if (handleDoubleClickEquip(clickedAnvilItem)) return true;
                    selectAnvilBackpackItem(clickedAnvilItem);
                    startPendingDraggingItem(clickedAnvilItem, false, (int) mouseX, (int) mouseY);
                    return true;
                }
                EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                    Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                    if (stack.isPresent()) {
                        if (handleDoubleClickUnequip(clickedEquipmentSlot)) return true;
                        selectAnvilEquipmentItem(clickedEquipmentSlot, stack.get());
                        startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                        return true;
                    }
                }
            }
            if (grindstoneStationVisible) {
                GridItemEntry clickedGrindstoneItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedGrindstoneItem != null) {
                    if (handleDoubleClickEquip(clickedGrindstoneItem)) return true;
                    selectGrindstoneBackpackItem(clickedGrindstoneItem);
                    startPendingDraggingItem(clickedGrindstoneItem, false, (int) mouseX, (int) mouseY);
                    return true;
                }
                EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                    Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                    if (stack.isPresent()) {
                        if (handleDoubleClickUnequip(clickedEquipmentSlot)) return true;
                        selectGrindstoneEquipmentItem(clickedEquipmentSlot, stack.get());
                        startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                        return true;
                    }
                }
            }
            // Build slots are tested with getBuildHotbarItem, and their drag starts without cursor
            // coordinates. Quick slot drags are given the cursor position.
            int buildSlotIndex = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
            if (buildSlotIndex >= 0 && PlayerInventory.getBuildHotbarItem(buildSlotIndex).isPresent()) {
                startDraggingBuildSlot(buildSlotIndex);
                return true;
            }
            int quickSlotIndex = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
            if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItem(quickSlotIndex).isPresent()) {
                startDraggingQuickSlot(quickSlotIndex, (int) mouseX, (int) mouseY);
                return true;
            }
            // On a plain backpack click, a double-click equip takes priority over starting a
            // pending drag.
            GridItemEntry clickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
            if (clickedItem != null) {
                if (handleDoubleClickEquip(clickedItem)) {
                    return true;
                }
                startPendingDraggingItem(clickedItem, false, (int) mouseX, (int) mouseY);
                return true;
            }
            // An equipment slot drag needs an interactive slot that currently holds a stack. A
            // double-click unequip is tried first.
            EquipmentSlotType equipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            if (equipmentSlot != null && isInteractiveEquipmentSlot(equipmentSlot) && PlayerInventory.getEquipmentStack(equipmentSlot).isPresent()) {
                if (handleDoubleClickUnequip(equipmentSlot)) return true;
                startPendingDraggingEquipmentItem(equipmentSlot, (int) mouseX, (int) mouseY);
                return true;
            }
        }
        // Any click that no check above consumed is passed to the superclass handler m_6375_, and
        // its result is returned.
        return super.m_6375_(mouseX, mouseY, button);
    }
}
