package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import net.minecraft.client.gui.screens.Screen;

public final class GridInventoryScreen extends Screen {
    private final GridInventory backpackInventory;
    /**
     * Each scroll row field is the index of the first visible row, kept between 0 and that list's
     * max scroll.
     */
    private int backpackScrollRow;
    private final GridInventory externalInventory;
    private final boolean externalContainerVisible;
    private boolean beaconStationVisible;
    private boolean loomStationVisible;
    private boolean cartographyStationVisible;
    private boolean stonecutterStationVisible;
    private int stonecutterScrollRow;
    private boolean furnaceStationVisible;
    private boolean brewingStationVisible;
    private boolean enchantingStationVisible;
    private boolean smithingStationVisible;
    private boolean anvilStationVisible;
    private boolean grindstoneStationVisible;
    private boolean merchantTradeVisible;
    private int merchantScrollRow;

    private int externalScrollRow;
    private int creativeScrollRow;
    private int craftScrollRow;
    private int furnaceScrollRow;
    private int brewingScrollRow;
    private int enchantScrollRow;
    private int smithingScrollRow;
    private int anvilScrollRow;
    private int grindstoneScrollRow;
    /**
     * NONE means no drag is in progress. scrollbarDragOffsetY is the pointer's distance from the
     * thumb top, held for the length of the drag.
     */
    private ScrollbarDragTarget scrollbarDragTarget = ScrollbarDragTarget.NONE;
    private int scrollbarDragOffsetY;

    private boolean interfaceSettingsOpen;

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
     * Each branch hit-tests one region in a fixed order and the first region under the pointer
     * takes the event. Settings and the split dialog swallow every scroll while open. A region
     * with nothing to scroll resets its row to 0 and returns false without falling through to
     * later regions or to the base handler.
     */
    private boolean mouseScrolledInterface(double mouseX, double mouseY, double delta) {
        if (interfaceSettingsOpen) {
            return true;
        }

        if (isSplitDialogOpen()) {
            return true;
        }

        // One row per wheel event whatever the size of delta. A positive delta (wheel up) moves
        // toward row 0.
        int direction = delta > 0.0D ? -1 : 1;
        // These are the grid's pixel size. The external grid is hit-tested with the same size.
        int backpackGridWidth = 252;
        int backpackGridHeight = 180;

        boolean overBackpack = isMouseInside(
                (int) mouseX,
                (int) mouseY,
                getBackpackGridLeft(),
                getBackpackGridTop(),
                backpackGridWidth,
                backpackGridHeight);

        if (overBackpack) {
            int maxScroll = getMaxBackpackScrollRow();
            if (maxScroll <= 0) {
                backpackScrollRow = 0;
                return false;
            }

            backpackScrollRow = clamp(backpackScrollRow + direction, 0, maxScroll);
            return true;
        }

        if (externalContainerVisible) {
            boolean overExternal = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getExternalGridLeft(),
                    getExternalGridTop(),
                    backpackGridWidth,
                    backpackGridHeight);

            if (overExternal) {
                int maxScroll = getMaxExternalScrollRow();
                if (maxScroll <= 0) {
                    externalScrollRow = 0;
                    return false;
                }

                externalScrollRow = clamp(externalScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (isCreativePanelVisible()) {
            int creativeGridWidth = 180;
            int creativeGridHeight = 126;

            boolean overCreative = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCreativeGridLeft(),
                    getCreativeGridTop(),
                    creativeGridWidth,
                    creativeGridHeight);

            if (overCreative) {
                int maxScroll = getMaxCreativeScrollRow();
                if (maxScroll <= 0) {
                    creativeScrollRow = 0;
                    return false;
                }

                creativeScrollRow = clamp(creativeScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (furnaceStationVisible) {
            boolean overFurnaceList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getFurnaceRecipeListTop(),
                    getCraftListWidth(),
                    getFurnaceRecipeListHeight());

            if (overFurnaceList) {
                // Max scroll is computed from the filtered list, so a filter change is reflected
                // on the next wheel event.
                int maxScroll = getMaxFurnaceScrollRow(getFilteredFurnaceRecipes().size());
                if (maxScroll <= 0) {
                    furnaceScrollRow = 0;
                    return false;
                }

                furnaceScrollRow = clamp(furnaceScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (brewingStationVisible) {
            boolean overBrewingList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getBrewingRecipeListTop(),
                    getCraftListWidth(),
                    getBrewingRecipeListHeight());

            if (overBrewingList) {
                int maxScroll = getMaxBrewingScrollRow(getFilteredBrewingOptions().size());
                if (maxScroll <= 0) {
                    brewingScrollRow = 0;
                    return false;
                }

                brewingScrollRow = clamp(brewingScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (merchantTradeVisible) {
            boolean overMerchantList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getMerchantListTop(),
                    getCraftListWidth(),
                    getMerchantListHeight());

            if (overMerchantList) {
                int maxScroll = getMaxMerchantScrollRow();
                if (maxScroll <= 0) {
                    merchantScrollRow = 0;
                    return false;
                }

                merchantScrollRow = clamp(merchantScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (enchantingStationVisible) {
            boolean overEnchantList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getEnchantListTop(),
                    getCraftListWidth(),
                    154);

            if (overEnchantList) {
                int maxScroll = Math.max(0, getFilteredEnchantOptions().size() - 7);
                if (maxScroll <= 0) {
                    enchantScrollRow = 0;
                    return false;
                }

                enchantScrollRow = clamp(enchantScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (smithingStationVisible) {
            // This height must match the smithing list as drawn, or wheel events near its edges go
            // to the wrong region.
            int listHeight = 207;
            boolean overSmithingList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getSmithingListTop(),
                    getCraftListWidth(),
                    listHeight);

            if (overSmithingList) {
                int maxScroll = getMaxSmithingScrollRow(getFilteredSmithingOptions().size());
                if (maxScroll <= 0) {
                    smithingScrollRow = 0;
                    return false;
                }

                smithingScrollRow = clamp(smithingScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (anvilStationVisible) {
            int listHeight = 247;
            boolean overAnvilList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getAnvilListTop(),
                    getCraftListWidth(),
                    listHeight);

            if (overAnvilList) {
                int maxScroll = getMaxAnvilScrollRow(getFilteredAnvilOptions().size());
                if (maxScroll <= 0) {
                    anvilScrollRow = 0;
                    return false;
                }

                anvilScrollRow = clamp(anvilScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (grindstoneStationVisible) {
            int listHeight = 214;
            boolean overGrindstoneList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getGrindstoneListTop(),
                    getCraftListWidth(),
                    listHeight);

            if (overGrindstoneList) {
                int maxScroll = getMaxGrindstoneScrollRow(getFilteredGrindstoneOptions().size());
                if (maxScroll <= 0) {
                    grindstoneScrollRow = 0;
                    return false;
                }

                grindstoneScrollRow = clamp(grindstoneScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (stonecutterStationVisible) {
            boolean overStonecutterList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getStonecutterListTop(),
                    getCraftListWidth(),
                    getCraftListHeight());
            if (overStonecutterList) {
                // There is no early reset here, but clamp still yields 0 when maxScroll is 0 or
                // negative, so the result matches the other lists.
                int maxScroll = getMaxCraftScrollRow(getFilteredStonecutterRecipes().size());
                stonecutterScrollRow = clamp(stonecutterScrollRow + direction, 0, maxScroll);
                return maxScroll > 0;
            }
        }

        // The default craft list takes the wheel only when no other panel is shown, including
        // panels that have no scroll list of their own.
        if (!externalContainerVisible
                && !beaconStationVisible
                && !furnaceStationVisible
                && !brewingStationVisible
                && !enchantingStationVisible
                && !smithingStationVisible
                && !anvilStationVisible
                && !grindstoneStationVisible
                && !loomStationVisible
                && !cartographyStationVisible
                && !merchantTradeVisible
                && !stonecutterStationVisible
                && !isCreativePanelVisible()) {
            boolean overCraftList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getCraftListTop(),
                    getCraftListWidth(),
                    getCraftListHeight());

            if (overCraftList) {
                int maxScroll = getMaxCurrentCraftScrollRow(getFilteredCraftRecipes().size());
                if (maxScroll <= 0) {
                    craftScrollRow = 0;
                    return false;
                }

                craftScrollRow = clamp(craftScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        // Only reached when the pointer is over none of the regions tested above, or their panels
        // are hidden.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * The minimum is applied last, so it wins when maximum is below minimum: clamp(5, 0, -1) gives
     * 0.
     */
    private int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(value, maximum));
    }

    /**
     * Tracks are hit-tested in a fixed order and the first hit starts the drag. The backpack track
     * is always tested. Station tracks are tested only while no external container is shown.
     */
    private boolean startScrollbarDrag(int mouseX, int mouseY) {
        ScrollbarMetrics backpackMetrics = getBackpackScrollbarMetrics();
        if (backpackMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, backpackMetrics)) {
            beginScrollbarDrag(ScrollbarDragTarget.BACKPACK, backpackMetrics, mouseY);
            return true;
        }

        if (externalContainerVisible) {
            ScrollbarMetrics externalMetrics = getExternalScrollbarMetrics();
            if (externalMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, externalMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.EXTERNAL, externalMetrics, mouseY);
                return true;
            }
        }

        if (isCreativePanelVisible()) {
            ScrollbarMetrics creativeMetrics = getCreativeScrollbarMetrics();
            if (creativeMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, creativeMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.CREATIVE, creativeMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && furnaceStationVisible) {
            ScrollbarMetrics furnaceMetrics = getFurnaceScrollbarMetrics();
            if (furnaceMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, furnaceMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.FURNACE, furnaceMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && brewingStationVisible) {
            ScrollbarMetrics brewingMetrics = getBrewingScrollbarMetrics();
            if (brewingMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, brewingMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.BREWING, brewingMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && enchantingStationVisible) {
            ScrollbarMetrics enchantMetrics = getEnchantScrollbarMetrics();
            if (enchantMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, enchantMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.ENCHANT, enchantMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && smithingStationVisible) {
            ScrollbarMetrics smithingMetrics = getSmithingScrollbarMetrics();
            if (smithingMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, smithingMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.SMITHING, smithingMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && anvilStationVisible) {
            ScrollbarMetrics anvilMetrics = getAnvilScrollbarMetrics();
            if (anvilMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, anvilMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.ANVIL, anvilMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && merchantTradeVisible) {
            ScrollbarMetrics merchantMetrics = getMerchantScrollbarMetrics();
            if (merchantMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, merchantMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.MERCHANT, merchantMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && stonecutterStationVisible) {
            ScrollbarMetrics stonecutterMetrics = getStonecutterScrollbarMetrics();
            if (stonecutterMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, stonecutterMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.STONECUTTER, stonecutterMetrics, mouseY);
                return true;
            }
        }

        // The default craft list track is hit-tested only when none of these panels is shown.
        if (!externalContainerVisible
                && !furnaceStationVisible
                && !brewingStationVisible
                && !enchantingStationVisible
                && !smithingStationVisible
                && !anvilStationVisible
                && !grindstoneStationVisible
                && !loomStationVisible
                && !cartographyStationVisible
                && !stonecutterStationVisible
                && !isCreativePanelVisible()) {
            ScrollbarMetrics craftMetrics = getCraftScrollbarMetrics();
            if (craftMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, craftMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.CRAFT, craftMetrics, mouseY);
                return true;
            }
        }

        return false;
    }

    /**
     * A press on the thumb keeps the grab offset so the thumb does not jump. A press elsewhere on
     * the track centres the thumb under the pointer (a 30 px thumb gives offset 15) and scrolls
     * there at once.
     */
    private void beginScrollbarDrag(ScrollbarDragTarget target, ScrollbarMetrics metrics, int mouseY) {
        scrollbarDragTarget = target;
        if (mouseY >= metrics.thumbY && mouseY <= metrics.thumbY + metrics.thumbHeight) {
            scrollbarDragOffsetY = mouseY - metrics.thumbY;
        } else {
            scrollbarDragOffsetY = metrics.thumbHeight / 2;
            updateScrollbarDrag(mouseY);
        }
    }

    /**
     * Metrics are rebuilt on every call, so a list that shrinks during a drag is picked up. It
     * returns false once the target has no scrollbar, but the target itself is left set. Example:
     * track 180, thumb 30, travel 150, maxScroll 10. A thumb 75 px below the track top maps to row
     * round(75 * 10 / 150) = 5.
     */
    private boolean updateScrollbarDrag(int mouseY) {
        ScrollbarMetrics metrics = getActiveScrollbarMetrics();
        if (metrics == null || scrollbarDragTarget == ScrollbarDragTarget.NONE) {
            return false;
        }

        int thumbTravel = metrics.trackHeight - metrics.thumbHeight;
        // The thumb fills the whole track, and this check also keeps the division below from
        // dividing by zero.
        if (thumbTravel <= 0) {
            setActiveScrollRow(0);
            return true;
        }

        int thumbY = clamp(mouseY - scrollbarDragOffsetY, metrics.trackY, metrics.trackY + thumbTravel);
        // The float product is rounded to the nearest row instead of truncated, so the thumb snaps
        // evenly both ways.
        int scrollRow = Math.round((float) (thumbY - metrics.trackY) * metrics.maxScroll / thumbTravel);
        setActiveScrollRow(clamp(scrollRow, 0, metrics.maxScroll));
        return true;
    }

    private ScrollbarMetrics getActiveScrollbarMetrics() {
        return switch (scrollbarDragTarget) {
            case BACKPACK -> getBackpackScrollbarMetrics();
            case EXTERNAL -> getExternalScrollbarMetrics();
            case CREATIVE -> getCreativeScrollbarMetrics();
            case CRAFT -> getCraftScrollbarMetrics();
            case FURNACE -> getFurnaceScrollbarMetrics();
            case BREWING -> getBrewingScrollbarMetrics();
            case ENCHANT -> getEnchantScrollbarMetrics();
            case SMITHING -> getSmithingScrollbarMetrics();
            case ANVIL -> getAnvilScrollbarMetrics();
            case STONECUTTER -> getStonecutterScrollbarMetrics();
            case MERCHANT -> getMerchantScrollbarMetrics();
            case NONE -> null;
        };
    }

    private void setActiveScrollRow(int scrollRow) {
        switch (scrollbarDragTarget) {
            case BACKPACK -> backpackScrollRow = scrollRow;
            case EXTERNAL -> externalScrollRow = scrollRow;
            case CREATIVE -> creativeScrollRow = scrollRow;
            case CRAFT -> craftScrollRow = scrollRow;
            case FURNACE -> furnaceScrollRow = scrollRow;
            case BREWING -> brewingScrollRow = scrollRow;
            case ENCHANT -> enchantScrollRow = scrollRow;
            case SMITHING -> smithingScrollRow = scrollRow;
            case ANVIL -> anvilScrollRow = scrollRow;
            case STONECUTTER -> stonecutterScrollRow = scrollRow;
            case MERCHANT -> merchantScrollRow = scrollRow;
            case NONE -> {
            }
        }
    }

    /**
     * The hit area extends 2 px beyond each side of the 4 px track, giving an 8 px wide target.
     */
    private boolean isMouseInsideScrollbarTrack(int mouseX, int mouseY, ScrollbarMetrics metrics) {
        return isMouseInside(mouseX, mouseY, metrics.trackX - 2, metrics.trackY,
                metrics.trackWidth + 4, metrics.trackHeight);
    }

    private ScrollbarMetrics getBackpackScrollbarMetrics() {
        return getGridScrollbarMetrics(backpackInventory, backpackScrollRow, getBackpackGridLeft(), getBackpackGridTop());
    }

    private ScrollbarMetrics getExternalScrollbarMetrics() {
        if (!externalContainerVisible) {
            return null;
        }
        return getGridScrollbarMetrics(externalInventory, externalScrollRow, getExternalGridLeft(), getExternalGridTop());
    }

    /**
     * Returns null when the inventory cannot scroll, and callers read null as "no scrollbar". The
     * thumb is sized as 10 visible rows out of contentRows, with a 12 px minimum. Example: 30 rows
     * gives 180 * 10 / 30 = 60 px; 200 rows gives 9, which is raised to 12.
     */
    private ScrollbarMetrics getGridScrollbarMetrics(GridInventory inventory, int scrollRow, int gridLeft, int gridTop) {
        int contentRows = getContentRows(inventory);
        int maxScroll = getMaxScrollRow(inventory);
        // This check must run before thumbY is computed, because thumbY divides by maxScroll.
        if (maxScroll <= 0) {
            return null;
        }

        // The track sits 3 px to the right of the 252 px wide grid.
        int trackX = gridLeft + 252 + 3;
        int trackHeight = 180;
        int thumbHeight = Math.max(12, trackHeight * 10 / contentRows);
        int thumbTravel = trackHeight - thumbHeight;
        // At scrollRow == maxScroll the thumb rests exactly at the bottom of the track.
        int thumbY = gridTop + thumbTravel * scrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, gridTop, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getCreativeScrollbarMetrics() {
        int maxScroll = getMaxCreativeScrollRow();
        if (maxScroll <= 0) {
            return null;
        }

        int contentRows = getCreativeContentRows();
        int trackX = getCreativeGridLeft() + 180 + 3;
        int trackY = getCreativeGridTop();
        int trackHeight = 126;
        // Seven rows are visible in a 126 px track, which is 18 px per row, the same pitch as the
        // backpack's 180 / 10.
        int thumbHeight = Math.max(12, trackHeight * 7 / contentRows);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * creativeScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getCraftScrollbarMetrics() {
        int recipeCount = getFilteredCraftRecipes().size();
        int maxScroll = getMaxCurrentCraftScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return null;
        }

        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getCraftListTop();
        int trackHeight = getCraftListHeight();
        // The thumb is sized by how many recipes the current layout shows at once.
        int thumbHeight = Math.max(12, trackHeight * getCurrentCraftVisibleRecipeCount() / recipeCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * craftScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getFurnaceScrollbarMetrics() {
        int recipeCount = getFilteredFurnaceRecipes().size();
        int maxScroll = getMaxFurnaceScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return null;
        }

        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getFurnaceRecipeListTop();
        int trackHeight = getFurnaceRecipeListHeight();
        // The thumb is sized as 3 visible recipes out of recipeCount.
        int thumbHeight = Math.max(12, trackHeight * 3 / recipeCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * furnaceScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getEnchantScrollbarMetrics() {
        int optionCount = getFilteredEnchantOptions().size();
        // Seven options fit in the 154 px list, 22 px each. Example: 10 options give maxScroll 3.
        // This must match the wheel handler's formula.
        int maxScroll = Math.max(0, optionCount - 7);
        if (maxScroll <= 0) {
            return null;
        }

        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getEnchantListTop();
        int trackHeight = 154;
        int thumbHeight = Math.max(12, trackHeight * 7 / optionCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * enchantScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    /**
     * Track and thumb positions are in screen pixels. The metrics methods only build an instance
     * when maxScroll is above 0.
     */
    private record ScrollbarMetrics(
            int trackX,
            int trackY,
            int trackWidth,
            int trackHeight,
            int thumbY,
            int thumbHeight,
            int maxScroll) {
    }
}
