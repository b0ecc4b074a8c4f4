package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.Config;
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
import com.cyvirel.zoneinventory.network.ManualCraftingPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.RenameAnvilItemPacket;
import com.cyvirel.zoneinventory.network.StartBrewingRecipePacket;
import com.cyvirel.zoneinventory.network.StartFurnaceRecipePacket;
import com.cyvirel.zoneinventory.network.TakeFurnaceResultPacket;
import com.cyvirel.zoneinventory.network.TransferBrewingSlotPacket;
import com.cyvirel.zoneinventory.network.TransferFurnaceSlotPacket;
import com.cyvirel.zoneinventory.network.TweakManualCraftingPacket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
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
     * The static copies keep the last toggle choices for the next screen opened in the same run.
     * Each instance copies them when its fields are initialised.
     */
    private static boolean rememberedCraftGridView;

    private static boolean rememberedFurnaceOnlyAvailable = true;
    private static boolean rememberedBrewingOnlyAvailable = true;
    private static boolean rememberedCartographyOnlyAvailable = true;
    private static boolean rememberedEnchantOnlyAvailable = true;
    private static boolean rememberedSmithingOnlyAvailable = true;
    private static boolean rememberedAnvilOnlyAvailable = true;
    private static boolean rememberedGrindstoneOnlyAvailable = true;
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private final boolean craftingStationActive;
    private boolean stonecutterStationVisible;
    private boolean furnaceStationVisible;
    private BlockPos furnaceStationPos;
    private ItemStack furnaceResultStack;
    private boolean brewingStationVisible;
    private BlockPos brewingStationPos;
    private int brewingScrollRow;
    private boolean brewingSearchFocused;
    /**
     * This starts from the last saved choice, and each toggle writes the new value back to the
     * static.
     */
    private boolean brewingOnlyAvailable = rememberedBrewingOnlyAvailable;
    private boolean loomStationVisible;
    private BlockPos loomStationPos;
    private UUID loomBannerItemId;
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    private UUID loomDyeItemId;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    private UUID loomTemplateItemId;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    private ResourceLocation selectedLoomPatternId;
    private boolean loomSearchFocused;
    private boolean cartographyStationVisible;
    private BlockPos cartographyStationPos;
    private UUID cartographyMapItemId;
    private ItemStack cartographyMapStack = ItemStack.f_41583_;
    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    private boolean cartographyOnlyAvailable = rememberedCartographyOnlyAvailable;
    private boolean merchantTradeVisible;
    /**
     * This stays -1 until a merchant is set and is sent unchanged in trade packets.
     */
    private int merchantEntityId = -1;
    private MerchantOffers merchantOffers = new MerchantOffers();
    private boolean enchantingStationVisible;
    private BlockPos enchantingStationPos;
    private UUID enchantingItemId;
    private EquipmentSlotType enchantingEquipmentSlot;
    private ResourceLocation lastAppliedEnchantmentId;
    private boolean enchantOnlyAvailable = rememberedEnchantOnlyAvailable;
    private int enchantScrollRow;
    private boolean enchantSearchFocused;
    private boolean smithingStationVisible;
    private BlockPos smithingStationPos;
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
    private String anvilRenameText = "";
    private boolean anvilRenameFocused;
    private boolean grindstoneStationVisible;
    private BlockPos grindstoneStationPos;
    private UUID grindstoneItemId;
    private EquipmentSlotType grindstoneEquipmentSlot;
    private boolean grindstoneOnlyAvailable = rememberedGrindstoneOnlyAvailable;
    private int grindstoneScrollRow;
    private final boolean externalContainerVisible;
    private final List<ItemStack> filteredCreativeItems = new ArrayList<>();
    private CreativeTabView selectedCreativeTab;
    private int creativeCategoryPage;
    private int creativeScrollRow;
    private boolean creativeSearchFocused;
    private boolean creativePanelMode = rememberedCreativePanelMode;
    private CraftCategory selectedCraftCategory = CraftCategory.BLOCKS;
    private int craftScrollRow;
    private boolean craftSearchFocused;
    /**
     * The craft and stonecutter filters have no static copy, so they start on with every new
     * screen.
     */
    private boolean craftOnlyAvailable = true;
    private boolean craftGridView = rememberedCraftGridView;
    private int stonecutterScrollRow;
    private boolean stonecutterSearchFocused;
    private boolean stonecutterOnlyAvailable = true;
    private int furnaceScrollRow;
    private boolean furnaceSearchFocused;
    private boolean furnaceOnlyAvailable = rememberedFurnaceOnlyAvailable;
    private UUID draggedItemId;
    private boolean draggedFromExternal;
    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * A negative value means no manual crafting grid slot is held; the code tests it with >= 0.
     */
    private int draggedManualCraftSlot = -1;
    /**
     * This keeps painted grid slots in the order they were first painted, ignoring repeats. It is
     * cleared at the start of each paint drag.
     */
    private final LinkedHashSet<Integer> manualCraftDragSlots = new LinkedHashSet<>();

    /**
     * This is 1 for equipment menus and the entry's quantity for external or backpack menus.
     */
    private int contextMenuQuantity;

    /**
     * Click priority, first match wins and returns true: overlays and dialogs, then the manual
     * crafting panel, then finishing a held drag, then, only with nothing held, station panels,
     * scrollbars, craft and creative lists, right-click menus and left-click pickups. Moving a
     * block changes which control wins where areas overlap.
     */
    private boolean mouseClickedInterface(double mouseX, double mouseY, int button) {
        if (handleInterfaceSettingsClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleJukeboxClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleBeaconClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleSplitDialogClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleContextMenuClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (isManualCraftPanelVisible()) {
            int craftingTweakButton = getCraftingTweakButtonAt((int) mouseX, (int) mouseY);
            // The drag is cleared before sending so no held item stays pointed at a grid that the
            // tweak is about to rearrange.
            if (button == 0 && craftingTweakButton >= 0) {
                clearDraggedItem();
                // Button 0 rotates, button 1 balances (spreads with shift held), any other clears
                TweakManualCraftingPacket.Action action = switch (craftingTweakButton) {
                    // The switch is on the index of the tweak button under the cursor, not on the
                    // mouse button, which is always 0 at this point.
                    case 0 -> TweakManualCraftingPacket.Action.ROTATE;
                    case 1 -> m_96638_()
                            ? TweakManualCraftingPacket.Action.SPREAD
                            : TweakManualCraftingPacket.Action.BALANCE;
                    default -> TweakManualCraftingPacket.Action.CLEAR;
                };
                ModNetwork.sendToServer(new TweakManualCraftingPacket(action, craftingStationActive));
                return true;
            }
            int manualSlot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            if (manualSlot >= 0) {
                // With m_96638_() true, nothing held and a stack for which m_41619_() is false, a
                // left click sends the slot straight back to the backpack without starting a drag.
                if (button == 0
                        && m_96638_()
                        && draggedManualCraftSlot < 0
                        && draggedItemId == null
                        && !PlayerInventory.getManualCraftingGrid().get(manualSlot).m_41619_()) {
                    returnManualCraftingStackToBackpack(manualSlot);
                    return true;
                }
                // A grid slot is already held. Left starts a paint drag that begins at this slot,
                // and right sends the held slot's stack back by its own index, not the clicked
                // one.
                if (draggedManualCraftSlot >= 0) {
                    if (button == 0) {
                        manualCraftDragActive = true;
                        manualCraftDragSlots.clear();
                        paintManualCraftSlot(manualSlot);
                    } else if (button == 1) {
                        ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.RETURN_SLOT, draggedManualCraftSlot, null, false, 0L));
                        clearDraggedItem();
                    }
                } else if (draggedItemId == null || draggedFromExternal) {
                    ItemStack manualStack = PlayerInventory.getManualCraftingGrid().get(manualSlot);
                    if (!manualStack.m_41619_()) {
                        if (button == 0) {
                            startDraggingManualCraftSlot(manualSlot, manualStack, (int) mouseX, (int) mouseY);
                        } else if (button == 1) {
                            ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.RETURN_SLOT, manualSlot, null, false, 0L));
                        }
                    }
                } else if (button == 0) {
                    manualCraftDragActive = true;
                    manualCraftDragSlots.clear();
                    paintManualCraftSlot(manualSlot);
                } else if (button == 1) {
                    ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.PLACE, manualSlot, draggedItemId, true, 0L));
                    clearDraggedItem();
                }
                // Any click on a grid slot is consumed, even when it changed nothing, such as an
                // empty slot or a middle click.
                return true;
            }
            if (button == 0 && isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getManualCraftResultLeft(),
                    getManualCraftResultTop(),
                    28,
                    28)) {
                if (!getManualCraftResult().m_41619_()) {
                    ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.TAKE_RESULT, 0, null, false, 0L));
                }
                return true;
            }
        }

        // Dropping a held grid stack anywhere on the backpack grid returns it. This runs after the
        // panel checks, so grid slots and tweak buttons take precedence.
        if (button == 0 && draggedManualCraftSlot >= 0 && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
            returnManualCraftingStackToBackpack(draggedManualCraftSlot);
            clearDraggedItem();
            return true;
        }

        // A left click on the same entry that is being held is treated as the second click of a
        // double-click. The drag ends only if the equip actually happened; otherwise the click
        // falls through.
        if (button == 0 && draggedItemId != null && !draggedFromExternal) {
            GridItemEntry clickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
            if (clickedItem != null && clickedItem.getId().equals(draggedItemId) && handleDoubleClickEquip(clickedItem)) {
                clearDraggedItem();
                return true;
            }
        }

        // This mirrors the backpack double-click for a held equipment slot clicked again.
        if (button == 0 && draggedEquipmentSlot != null) {
            EquipmentSlotType clickedSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            if (clickedSlot == draggedEquipmentSlot && handleDoubleClickUnequip(clickedSlot)) {
                clearDraggedItem();
                return true;
            }
        }

        // Everything below applies only when no backpack item, equipment slot or grid slot is
        // held.
        if (draggedItemId == null && draggedEquipmentSlot == null && draggedManualCraftSlot < 0) {
            // While an external container is shown, shift-left on a backpack item does not assign
            // a build slot. The click continues to the handlers below.
            if (button == 0 && m_96638_() && !externalContainerVisible) {
                GridItemEntry shiftClickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (shiftClickedItem != null) {
                    assignToFirstAvailableBuildSlot(shiftClickedItem);
                    return true;
                }
            }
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
            // In CURIOS mode every remaining handler is skipped. Curios slot clicks above still
            // work in any mode.
            if (viewMode == InventoryViewMode.CURIOS) {
                return handleCuriosModeMouseClicked((int) mouseX, (int) mouseY, button);
            }
            // Any click that reaches this point closes an open context menu before other handlers
            // run. The right-click branch below may reopen it.
            contextMenuItemId = null;
            if (button == 0 && isMouseInsidePanelModeToggle((int) mouseX, (int) mouseY)) {
                // An unavailable toggle still consumes the click so it does not act on whatever
                // lies beneath it.
                if (!isPanelModeToggleAvailable()) {
                    return true;
                }
                creativePanelMode = !creativePanelMode;
                rememberedCreativePanelMode = creativePanelMode;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                // Both lists change content with the mode, so their scroll offsets restart at the
                // top.
                creativeScrollRow = 0;
                craftScrollRow = 0;
                return true;
            }
            if (button == 0 && furnaceStationVisible) {
                if (isMouseInsideFurnaceSearch((int) mouseX, (int) mouseY)) {
                    furnaceSearchFocused = true;
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    enchantSearchFocused = false;
                    smithingSearchFocused = false;
                    return true;
                }
                // A left click anywhere else in the furnace branch drops its search focus, even if
                // no later check matches.
                furnaceSearchFocused = false;
                if (isMouseInsideFurnaceOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                    furnaceOnlyAvailable = !furnaceOnlyAvailable;
                    rememberedFurnaceOnlyAvailable = furnaceOnlyAvailable;
                    furnaceScrollRow = 0;
                    return true;
                }
                // The result slot is checked before the input slots, and only when it holds
                // something.
                if (!furnaceResultStack.m_41619_() && isMouseInsideFurnaceResultSlot((int) mouseX, (int) mouseY)) {
                    ModNetwork.sendToServer(new TakeFurnaceResultPacket(furnaceStationPos));
                    return true;
                }
                int furnaceSlot = getFurnaceSlotAt((int) mouseX, (int) mouseY);
                if (furnaceSlot >= 0 && !getFurnaceSlotStack(furnaceSlot).m_41619_()) {
                    // Unlike the backpack-to-slot transfer used for brewing, this passes true and
                    // no item id.
                    ModNetwork.sendToServer(new TransferFurnaceSlotPacket(furnaceStationPos, true, furnaceSlot, null));
                    return true;
                }
                AbstractCookingRecipe clickedRecipe = getFurnaceRecipeButtonAt((int) mouseX, (int) mouseY);
                if (clickedRecipe != null && isFurnaceRecipeAvailable(clickedRecipe)) {
                    ModNetwork.sendToServer(new StartFurnaceRecipePacket(furnaceStationPos, clickedRecipe.m_6423_()));
                    return true;
                }
                if (startScrollbarDrag((int) mouseX, (int) mouseY)) {
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    return true;
                }
                // Clicks on empty space inside the furnace panel are swallowed so they do not
                // reach the backpack or craft handlers below.
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getFurnaceTop(), getCraftPanelWidth(), getFurnacePanelHeight())) {
                    return true;
                }
            }

            // The brewing panel also takes right clicks. A right click on a filled slot transfers
            // it, and other right clicks inside the panel are swallowed.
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
                // No packet can be built without a station position, so a null brewingStationPos
                // makes slot clicks fall through.
                if (brewingStationPos != null && brewingSlot >= 0 && !getBrewingSlotStack(brewingSlot).m_41619_()) {
                    ModNetwork.sendToServer(new TransferBrewingSlotPacket(brewingStationPos, true, brewingSlot, null));
                    return true;
                }
                if (button == 0 && brewingStationPos != null) {
                    GridItemEntry clickedBrewingItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedBrewingItem != null) {
                        // A negative target means no brewing slot accepts this stack. The click
                        // then falls through to the recipe buttons and later handlers.
                        int targetSlot = getBrewingTargetSlotForBackpackStack(clickedBrewingItem.getStack());
                        if (targetSlot >= 0) {
                            ModNetwork.sendToServer(new TransferBrewingSlotPacket(
                                    brewingStationPos,
                                    false,
                                    targetSlot,
                                    clickedBrewingItem.getId()));
                            return true;
                        }
                    }
                }
                if (button == 0) {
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
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getBrewingTop(), getCraftPanelWidth(), getBrewingPanelHeight())) {
                    return true;
                }
            }

            // The loom also takes right clicks, which only clear local slot choices and never send
            // a packet.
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
                if (loomSlot >= 0) {
                    if (button == 1) {
                        // Slot 0 holds the banner, slot 1 the dye, and any other index the
                        // template.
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
                    // A left click on a loom slot is consumed without changing it.
                    return true;
                }
                if (button == 0) {
                    int patternIndex = getLoomPatternIndexAt((int) mouseX, (int) mouseY);
                    List<LoomPatternOption> patterns = getFilteredLoomPatterns();
                    // The index comes from screen position, so it is checked against the filtered
                    // list, which can be shorter than the visible rows.
                    if (patternIndex >= 0 && patternIndex < patterns.size()) {
                        selectedLoomPatternId = patterns.get(patternIndex).id;
                        return true;
                    }
                    if (isMouseInsideLoomApplyButton((int) mouseX, (int) mouseY)) {
                        if (isLoomApplyAvailable()) {
                            ModNetwork.sendToServer(new ApplyLoomPatternPacket(
                                    loomStationPos,
                                    loomBannerItemId,
                                    loomDyeItemId,
                                    loomTemplateItemId,
                                    selectedLoomPatternId));
                            // The pattern selection is cleared once the packet is sent, so
                            // applying again needs a fresh choice.
                            selectedLoomPatternId = null;
                        }
                        // The apply button consumes the click even when applying is not available.
                        return true;
                    }
                    GridItemEntry clickedLoomItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedLoomItem != null) {
                        // The item is both placed into the loom choice and set up as a pending
                        // drag, so the same press can still turn into a drag.
                        selectLoomBackpackItem(clickedLoomItem);
                        startPendingDraggingItem(clickedLoomItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getLoomTop(), getCraftPanelWidth(), getLoomPanelHeight())) {
                    return true;
                }
            }

            if (cartographyStationVisible && (button == 0 || button == 1)) {
                // The map slot is a 26x26 square starting 40 px below the panel top. With
                // getCartographyTop() = 100 it covers y 140 to 165.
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
                // The filter toggle sits 28 + 162 = 190 px below the panel top. Its hit area is
                // 180x14 starting 12 px in from the craft column, so with a top of 100 it spans y
                // 290 to 303.
                int toggleTop = getCartographyTop() + 28 + 162;
                if (button == 0 && isMouseInside((int) mouseX, (int) mouseY, getCraftLeft() + 12, toggleTop, 180, 14)) {
                    cartographyOnlyAvailable = !cartographyOnlyAvailable;
                    rememberedCartographyOnlyAvailable = cartographyOnlyAvailable;
                    // The filter changes which options are listed, so a stale selection is
                    // dropped.
                    selectedCartographyOperation = null; // Reset selection when filter changes
                    return true;
                }
                if (button == 0) {
                    CartographyOption clickedOption = getCartographyOptionAt((int) mouseX, (int) mouseY);
                    if (clickedOption != null) {
                        // Clicking any option selects it, even an unavailable one. The packet goes
                        // out only when the option is available and the click lands on its button,
                        // not just its row.
                        selectedCartographyOperation = clickedOption.operationType;
                        if (clickedOption.available && isMouseInsideCartographyOptionButton((int) mouseX, (int) mouseY, clickedOption)) {
                            ModNetwork.sendToServer(new ApplyCartographyOperationPacket(
                                    cartographyStationPos,
                                    cartographyMapItemId,
                                    clickedOption.operationType));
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

            // The scrollbar is tested first so a press on it is not read as a trade click.
            if (merchantTradeVisible && button == 0) {
                if (startScrollbarDrag((int) mouseX, (int) mouseY)) {
                    return true;
                }
                int clickedOfferIndex = getMerchantOfferIndexAt((int) mouseX, (int) mouseY);
                // The index is bounds-checked against the offer list. A click on an unavailable
                // offer is consumed without a packet.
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
                List<EnchantOption> options = getFilteredEnchantOptions();
                int optionIndex = getEnchantOptionAt((int) mouseX, (int) mouseY, options);
                if (optionIndex >= 0) {
                    EnchantOption option = options.get(optionIndex);
                    // A trade-off needs a station position and either a backpack item or an
                    // equipment slot.
                    if (option.available && enchantingStationPos != null && (enchantingItemId != null || enchantingEquipmentSlot != null)) {
                        // The chosen enchantment is recorded before sending, whichever target is
                        // used.
                        lastAppliedEnchantmentId = option.id;
                        // When both are set, the equipment slot wins over the backpack item id.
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
                    // Only the item or the equipment slot is required; smithingTemplateId is
                    // passed whatever its value.
                    if (option.available && smithingStationPos != null && (smithingItemId != null || smithingEquipmentSlot != null)) {
                        ModNetwork.sendToServer(new ApplySmithingRecipePacket(
                                smithingStationPos,
                                smithingTemplateId,
                                smithingItemId,
                                smithingEquipmentSlot,
                                option.additionItemId,
                                option.recipe.m_6423_()));
                    }
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getSmithingTop(), getCraftPanelWidth(), getSmithingPanelHeight())) {
                    return true;
                }
            }

            if (button == 0 && anvilStationVisible) {
                // The anvil search and rename boxes share focus rules. Focusing one always
                // unfocuses the other.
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
                // The rename button is checked before the filter toggle and the option list.
                if (isMouseInsideAnvilRenameButton((int) mouseX, (int) mouseY)) {
                    if (isAnvilRenameAvailable() && anvilStationPos != null && (anvilItemId != null || anvilEquipmentSlot != null)) {
                        ModNetwork.sendToServer(new RenameAnvilItemPacket(
                                anvilStationPos,
                                anvilItemId,
                                anvilEquipmentSlot,
                                anvilRenameText));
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
                        ModNetwork.sendToServer(new ApplyAnvilOperationPacket(
                                anvilStationPos,
                                anvilItemId,
                                anvilEquipmentSlot,
                                option.ingredientItemId,
                                option.operationType));
                    }
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getAnvilTop(), getCraftPanelWidth(), getAnvilPanelHeight())) {
                    return true;
                }
            }

            // The grindstone panel has no search box, so only the toggle and the options are
            // hit-tested.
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
                        ModNetwork.sendToServer(new ApplyGrindstoneOperationPacket(
                                grindstoneStationPos,
                                grindstoneItemId,
                                grindstoneEquipmentSlot,
                                option.ingredientId,
                                option.operationType));
                    }
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getGrindstoneTop(), getCraftPanelWidth(), getGrindstonePanelHeight())) {
                    return true;
                }
            }

            // This general scrollbar check comes after the station panels and before the
            // stonecutter and craft lists. A press on any scrollbar drops every search and rename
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
                    // Unlike the furnace and brewing filters, this choice is not copied to a
                    // static, so each new screen starts with it on.
                    stonecutterOnlyAvailable = !stonecutterOnlyAvailable;
                    stonecutterScrollRow = 0;
                    return true;
                }
                StonecutterRecipe clickedRecipe = getStonecutterRecipeButtonAt((int) mouseX, (int) mouseY);
                if (clickedRecipe != null && isStonecutterRecipeAvailable(clickedRecipe)) {
                    stonecutRecipe(clickedRecipe);
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getCraftTop(), getCraftPanelWidth(), getStonecutterPanelHeight())) {
                    return true;
                }
            }

            // The craft list is live only when no external container, station panel or creative
            // panel is shown.
            if (button == 0 && !externalContainerVisible && !furnaceStationVisible && !brewingStationVisible
                    && !enchantingStationVisible && !smithingStationVisible && !anvilStationVisible
                    && !grindstoneStationVisible && !loomStationVisible && !cartographyStationVisible
                    && !stonecutterStationVisible && !isCreativePanelVisible()) {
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
                // The list and grid view toggles exist only when the manual crafting panel is off.
                if (!Config.manualCraftingPanel
                        && isMouseInsideCraftListViewToggle((int) mouseX, (int) mouseY)) {
                    craftGridView = false;
                    rememberedCraftGridView = craftGridView;
                    craftScrollRow = 0;
                    return true;
                }
                if (!Config.manualCraftingPanel
                        && isMouseInsideCraftGridViewToggle((int) mouseX, (int) mouseY)) {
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
                // With the manual crafting panel on, recipes are hit-tested in the grid layout;
                // otherwise the current list or grid view is used.
                CraftingRecipe clickedRecipe = Config.manualCraftingPanel
                        ? getCraftGridRecipeAt((int) mouseX, (int) mouseY)
                        : getCraftRecipeAt((int) mouseX, (int) mouseY);
                if (clickedRecipe != null && isCraftRecipeAvailable(clickedRecipe)) {
                    craftRecipe(clickedRecipe);
                    return true;
                }
            }

            if (button == 0 && isCreativePanelVisible()) {
                if (isMouseInsideCreativeSearch((int) mouseX, (int) mouseY)) {
                    creativeSearchFocused = true;
                    return true;
                }
                creativeSearchFocused = false;
                int categoryPageDirection = getCreativeCategoryPageDirectionAt((int) mouseX, (int) mouseY);
                if (categoryPageDirection != 0) {
                    int maxPage = getMaxCreativeCategoryPage();
                    // The page stays within 0..maxPage. For example, with maxPage 3 on page 3 and
                    // direction +1, clamp(4, 0, 3) gives 3, so the page is unchanged but the click
                    // is still consumed.
                    int nextPage = clamp(creativeCategoryPage + categoryPageDirection, 0, maxPage);
                    if (nextPage != creativeCategoryPage) {
                        creativeCategoryPage = nextPage;
                    }
                    return true;
                }
                CreativeTabView clickedCategory = getCreativeCategoryAt((int) mouseX, (int) mouseY);
                if (clickedCategory != null) {
                    selectedCreativeTab = clickedCategory;
                    // The filtered items must be rebuilt after a tab change, or item indices would
                    // refer to the previous tab.
                    rebuildCreativeFilter();
                    return true;
                }
                int itemIndex = getCreativeItemIndexAt((int) mouseX, (int) mouseY);
                // Item indices from screen position are bounds-checked against the filtered list.
                if (itemIndex >= 0 && itemIndex < filteredCreativeItems.size()) {
                    addCreativeItemToBackpack(filteredCreativeItems.get(itemIndex));
                    return true;
                }
            }
            // Any left click reaching this point drops these search focuses.
            if (button == 0) {
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                brewingSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
            }
            if (button == 0 && isMouseInsideTakeAllButton((int) mouseX, (int) mouseY)) {
                takeAllFromExternalContainer();
                return true;
            }
            if (externalContainerVisible && button == 0 && handleExternalTransferClick((int) mouseX, (int) mouseY)) {
                return true;
            }
            // Right-click priority: a filled build slot is cleared, then a filled quick slot, then
            // a menu opens for equipment, external items or backpack items.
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
                    Optional<ItemStack> equipmentStack = PlayerInventory.getEquipmentStack(equipmentSlot);
                    if (equipmentStack.isPresent()) {
                        // An equipment menu has no item id. The slot identifies the source, and
                        // the quantity is always 1.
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
                    // Only backpack entries get a preferred equip target; external and equipment
                    // menus leave it null.
                    contextMenuEquipTarget = getPreferredEquipmentSlot(clickedItem.getStack());
                    contextMenuQuantity = clickedItem.getQuantity();
                    placeContextMenu((int) mouseX, (int) mouseY);
                    return true;
                }
            }
            // Left-click pickups. Each visible station first checks for a double-click equip or
            // unequip, then selects the clicked item as its input and prepares a drag.
            if (button == 0) {
                if (enchantingStationVisible) {
                    GridItemEntry clickedEnchantItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedEnchantItem != null) {
                        if (handleDoubleClickEquip(clickedEnchantItem)) {
                            return true;
                        }
                        selectEnchantingBackpackItem(clickedEnchantItem);
                        startPendingDraggingItem(clickedEnchantItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                    EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                    if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                        Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                        if (stack.isPresent()) {
                            if (handleDoubleClickUnequip(clickedEquipmentSlot)) {
                                return true;
                            }
                            selectEnchantingEquipmentItem(clickedEquipmentSlot, stack.get());
                            startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                            return true;
                        }
                    }
                }
                if (smithingStationVisible) {
                    GridItemEntry clickedSmithingItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedSmithingItem != null) {
                        if (handleDoubleClickEquip(clickedSmithingItem)) {
                            return true;
                        }
                        selectSmithingBackpackItem(clickedSmithingItem);
                        startPendingDraggingItem(clickedSmithingItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                    EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                    if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                        Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                        if (stack.isPresent()) {
                            if (handleDoubleClickUnequip(clickedEquipmentSlot)) {
                                return true;
                            }
                            selectSmithingEquipmentItem(clickedEquipmentSlot, stack.get());
                            startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                            return true;
                        }
                    }
                }
                if (anvilStationVisible) {
                    GridItemEntry clickedAnvilItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedAnvilItem != null) {
                        if (handleDoubleClickEquip(clickedAnvilItem)) {
                            return true;
                        }
                        selectAnvilBackpackItem(clickedAnvilItem);
                        startPendingDraggingItem(clickedAnvilItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                    EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                    if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                        Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                        if (stack.isPresent()) {
                            if (handleDoubleClickUnequip(clickedEquipmentSlot)) {
                                return true;
                            }
                            selectAnvilEquipmentItem(clickedEquipmentSlot, stack.get());
                            startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                            return true;
                        }
                    }
                }
                if (grindstoneStationVisible) {
                    GridItemEntry clickedGrindstoneItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedGrindstoneItem != null) {
                        if (handleDoubleClickEquip(clickedGrindstoneItem)) {
                            return true;
                        }
                        selectGrindstoneBackpackItem(clickedGrindstoneItem);
                        startPendingDraggingItem(clickedGrindstoneItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                    EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                    if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                        Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                        if (stack.isPresent()) {
                            if (handleDoubleClickUnequip(clickedEquipmentSlot)) {
                                return true;
                            }
                            selectGrindstoneEquipmentItem(clickedEquipmentSlot, stack.get());
                            startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                            return true;
                        }
                    }
                }
                // Build and quick slots are tried before backpack entries and equipment slots.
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
                GridItemEntry clickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedItem != null) {
                    if (handleDoubleClickEquip(clickedItem)) {
                        return true;
                    }
                    startPendingDraggingItem(clickedItem, false, (int) mouseX, (int) mouseY);
                    return true;
                }
                EquipmentSlotType equipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                if (equipmentSlot != null && isInteractiveEquipmentSlot(equipmentSlot)
                        && PlayerInventory.getEquipmentStack(equipmentSlot).isPresent()) {
                    if (handleDoubleClickUnequip(equipmentSlot)) {
                        return true;
                    }
                    startPendingDraggingEquipmentItem(equipmentSlot, (int) mouseX, (int) mouseY);
                    return true;
                }
            }
            // A click with nothing held that matched none of the above is passed to super.m_6375_.
            return super.m_6375_(mouseX, mouseY, button);
        } else if (button == 1) {
            clearDraggedItem();
        }
        // Every click while holding something is consumed, so the default Screen handling never
        // sees it.
        return true;
    }

}
