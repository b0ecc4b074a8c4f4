/*
 * Draws two panels of a grid inventory screen: a map workbench that previews a map stack and shows
 * cartography options as cards with an execute button, and a merchant panel with a villager
 * portrait, level and rank text, and a five-row list of trade offers. Both panels read state held
 * in the screen's fields, such as the map stack, the selected operation, the merchant entity id,
 * the offers and the scroll row. The methods here only render that state; the one field they
 * change is the portrait's eased gaze. Layout is built from the left and top that callers pass in,
 * plus fixed pixel offsets and the shared list width from getCraftListWidth. Hover checks use the
 * same rectangles that are drawn, so highlights line up with the visible cards and buttons.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class GridInventoryScreen extends Screen {

    // Describes a cartography operation shown in the map workbench.
    private record CartographyOption(ApplyCartographyOperationPacket.CartographyOperationType operationType,
                                     String title, ItemStack ingredient,
                                     String countText, String detail, boolean available) {
                                     }

    /**
     * Map stack shown in the workbench slot and preview. While it is empty the preview shows only
     * a placeholder text.
     */
    private ItemStack cartographyMapStack = ItemStack.f_41583_;
    /**
     * Operation whose card is drawn as selected. When it is SCALE, the preview shrinks and gets an
     * extra frame.
     */
    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    /**
     * Copied from rememberedCartographyOnlyAvailable once, when the screen is constructed. After
     * that this field alone decides how the checkbox is drawn.
     */
    private boolean cartographyOnlyAvailable = rememberedCartographyOnlyAvailable;

    /**
     * Stays -1 until it is set. The portrait is drawn only when this id resolves to an
     * AbstractVillager in the client level.
     */
    private int merchantEntityId = -1;
    private int merchantLevel;
    private Component merchantProfessionName = Component.m_237119_();
    private MerchantOffers merchantOffers = new MerchantOffers();
    /**
     * Index of the offer in the first of the five visible rows. Row i shows offer
     * merchantScrollRow + i.
     */
    private int merchantScrollRow;
    /**
     * Current gaze values passed to the entity renderer. drawMerchantPortrait moves them a
     * fraction of the way towards a target on each call, so they carry state between frames.
     */
    private float merchantPortraitLookX;
    private float merchantPortraitLookY;

    // Track and thumb geometry of a scrollbar.
    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY,
                                    int thumbHeight, int maxScroll) {
                                    }

    /**
     * The 26-pixel slot is centred in the craft panel. For example, a panel width of 200 gives
     * slotX = left + 87. The 78-pixel-high preview box below it spans the list width minus 16.
     */
    private void drawCartographyWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int slotX = left + (getCraftPanelWidth() - 26) / 2;
        int slotY = top + 40;
        drawFurnaceSlot(guiGraphics, this.cartographyMapStack, slotX, slotY, mouseX, mouseY);
        drawCenteredLoomSlotLabel(guiGraphics, tr("screen.zoneinventory.map"), slotX, slotY + 31);

        int previewLeft = left + 12 + 8;
        int previewTop = top + 92;
        int previewWidth = getCraftListWidth() - 16;
        int previewHeight = 78;
        guiGraphics.m_280509_(previewLeft, previewTop, previewLeft + previewWidth, previewTop + previewHeight,
                1713513762);
        drawBorder(guiGraphics, previewLeft, previewTop, previewWidth, previewHeight, -8945799);

        // With no map there is nothing to preview, so only the centred hint is drawn and the
        // method returns before it reads any map data.
        if (this.cartographyMapStack.m_41619_()) {
            String text = tr("screen.zoneinventory.map_preview");
            guiGraphics.m_280056_(this.f_96547_, text, previewLeft + (previewWidth - this.f_96547_.m_92895_(text)) / 2,
                    previewTop + 34, -6380129, false);
            return;
        }

        Integer mapId = MapItem.m_151131_(this.cartographyMapStack);
        MapItemSavedData mapData = getClientMapData(this.cartographyMapStack);
        // SCALE uses a 52-pixel map instead of 58, which leaves room for the extra frame. Centring
        // in the 78-pixel box puts the map 13 pixels below previewTop for SCALE, and 10 pixels
        // below otherwise.
        int mapSize = this.selectedCartographyOperation == ApplyCartographyOperationPacket.CartographyOperationType.SCALE ? 52 : 58;
        int mapLeft = previewLeft + 12;
        int mapTop = previewTop + (previewHeight - mapSize) / 2;
        drawMapPreview(guiGraphics, mapId, mapData, mapLeft, mapTop, mapSize);
        // For SCALE, the map gets a second border 7 pixels outside it, plus thin bands just above
        // and below it.
        if (this.selectedCartographyOperation == ApplyCartographyOperationPacket.CartographyOperationType.SCALE) {
            drawBorder(guiGraphics, mapLeft - 7, mapTop - 7, mapSize + 14, mapSize + 14, -9932439);
            guiGraphics.m_280509_(mapLeft - 5, mapTop - 5, mapLeft + mapSize + 5, mapTop - 3, 1429816121);
            guiGraphics.m_280509_(mapLeft - 5, mapTop + mapSize + 3, mapLeft + mapSize + 5, mapTop + mapSize + 5,
                    1429816121);
        }

        // The text column starts 104 pixels into the preview, to the right of the map, which ends
        // at most 70 pixels in.
        int infoLeft = previewLeft + 104;
        if (mapData != null) {
            // The stored value v is shown as 1 << v on the first line and as v of 4 on the second.
            // For example, v = 3 prints 8 on the first line and 3 of 4 on the second.
            guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.scale_info", 1 << mapData.f_77890_), infoLeft, previewTop + 15,
                    -6380129, false);
            guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.level_info", mapData.f_77890_, 4), infoLeft, previewTop + 30,
                    -6380129, false);
            // The extra line is printed only when this flag on the map data is set.
            if (mapData.f_77892_) {
                guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.locked"), infoLeft, previewTop + 45, -2043510, false);
            }
        }
    }

    /**
     * Draws a square frame of the given size. It then renders either the real map contents or,
     * when the id or data is missing, just the item icon centred in the frame.
     */
    private void drawMapPreview(GuiGraphics guiGraphics, Integer mapId, MapItemSavedData mapData, int left, int top, int size) {
        guiGraphics.m_280509_(left, top, left + size, top + size, -14867939);
        drawBorder(guiGraphics, left, top, size, size, -6641763);
        if (mapId == null || mapData == null) {
            // Fallback for a stack that has no client map data. For a size of 58 the 16-pixel icon
            // sits at left + 21, top + 21.
            drawItemWithDurability(guiGraphics, this.cartographyMapStack, left + (size - 16) / 2, top + (size - 16) / 2);
            return;
        }
        // Map contents are laid out on a 128-unit square, so scaling by size / 128 makes them fill
        // the frame. For example, 58 / 128 is about 0.45.
        float scale = size / 128.0F;
        // The transform is saved before the move to (left, top) and the scaling, and restored at
        // the end. Without this, everything drawn after the map would stay shifted and scaled.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(left, top, 1.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        Minecraft.m_91087_().f_91063_.m_109151_()
                .m_168771_(guiGraphics.m_280168_(), guiGraphics.m_280091_(), mapId, mapData, true, 15728880);
        // Called while the map transform is still applied, before it is restored.
        guiGraphics.m_280262_();
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * The hover test covers only the 10 by 10 box, not the label. So the label brightens only
     * while the cursor is over the box. The label starts 6 pixels after the box ends.
     */
    private void drawCartographyOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int boxSize = 10;
        int boxLeft = left + 12;
        int boxTop = top + 1;
        boolean hovered = isMouseInside(mouseX, mouseY, boxLeft, boxTop, boxSize, boxSize);
        drawBorder(guiGraphics, boxLeft, boxTop, boxSize, boxSize, this.cartographyOnlyAvailable ? -2299938 : -9932439);
        if (this.cartographyOnlyAvailable) {
            drawCheckboxMark(guiGraphics, boxLeft, boxTop, -1906717);
        }
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), left + 12 + 16, top,
                hovered ? -1906717 : -6380129, false);
    }

    /**
     * Same layout and colours as drawCartographyOnlyAvailableToggle. The difference is that the
     * mark inside the box is drawn as a text string instead of through drawCheckboxMark.
     */
    @Deprecated
    private void drawLegacyCartographyOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int boxSize = 10;
        int boxLeft = left + 12;
        int boxTop = top + 1;
        boolean hovered = isMouseInside(mouseX, mouseY, boxLeft, boxTop, boxSize, boxSize);
        drawBorder(guiGraphics, boxLeft, boxTop, boxSize, boxSize, this.cartographyOnlyAvailable ? -2299938 : -9932439);
        if (this.cartographyOnlyAvailable) {
            // The width and height of the string are measured so it can be centred inside the box,
            // shifted one pixel to the right.
            String mark = "\u0432\u045a\u201c";
            guiGraphics.m_280056_(this.f_96547_, mark,
                    boxLeft + (boxSize - this.f_96547_.m_92895_(mark)) / 2 + 1,
                    boxTop + (boxSize - this.f_96547_.f_92710_) / 2, -1906717, false);
        }
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), left + 12 + 16, top,
                hovered ? -1906717 : -6380129, false);
    }

    /**
     * Placeholder with the same 58-pixel height and list width as an option card, drawn where no
     * option fills a slot.
     */
    private void drawEmptyCartographyCard(GuiGraphics guiGraphics, int left, int top) {
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 58, 1428301090);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58, -12564928);
    }

    /**
     * The fill checks hovered before selected, so hovering a selected card shows the hover colour.
     * The border checks selected before availability, so the selected card keeps its highlight
     * border either way.
     */
    private void drawCartographyOptionCard(GuiGraphics guiGraphics, CartographyOption option, int left, int top, int mouseX, int mouseY) {
        boolean selected = this.selectedCartographyOperation == option.operationType;
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 58);
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 58,
                hovered ? 1999911733 : selected ? 1999980602 : 1713513762);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58,
                selected ? -2037791 : option.available ? -9932439 : -12564928);
        guiGraphics.m_280056_(this.f_96547_, option.title, left + 10, top + 8, option.available ? -1906717 : -6380129, false);
        drawItemWithDurability(guiGraphics, option.ingredient, left + 10, top + 25);
        // The count text uses a separate colour for unavailable options, so it stands out from the
        // dimmed title.
        int color = option.available ? -1906717 : -2065798;
        guiGraphics.m_280056_(this.f_96547_, option.countText, left + 16 + 16, top + 30, color, false);

        int buttonWidth = 82;
        int buttonHeight = 18;
        // The 82 by 18 execute button sits 6 pixels in from the card's right and bottom edges. For
        // a card at top t, buttonTop is t + 34.
        int buttonLeft = left + getCraftListWidth() - buttonWidth - 6;
        int buttonTop = top + 58 - buttonHeight - 6;
        // Hover is tied to availability, so an unavailable button never shows the hover fill.
        boolean buttonHovered = option.available && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight,
                option.available ? buttonHovered ? -11837873 : -13285318 : -14012886);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight,
                option.available ? -6641763 : -11117225);
        String label = tr("screen.zoneinventory.execute");
        guiGraphics.m_280056_(this.f_96547_, label, buttonLeft + (buttonWidth - this.f_96547_.m_92895_(label)) / 2, buttonTop + 5,
                option.available ? -1906717 : -6380129, false);
    }

    /**
     * The header shows the offer count on the right. The work area starts 28 pixels down, and the
     * offer list follows below it.
     */
    private void drawMerchantPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.merchant"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.trades", this.merchantOffers.size());
        guiGraphics.m_280056_(this.f_96547_, countText, left + panelWidth - 12 - this.f_96547_.m_92895_(countText),
                top + 10, -6380129, false);

        drawMerchantWorkArea(guiGraphics, left, top + 28, mouseX, mouseY);

        int listLeft = left + 12;
        // The list begins after the work area's 106 pixels plus a 5-pixel gap, at top + 139. The
        // column labels sit 13 pixels above that.
        int listTop = top + 28 + 106 + 5;
        drawMerchantTradeLabels(guiGraphics, listLeft, listTop - 13);
        // Always draws five rows, each 39 pixels apart for 34-pixel cards. Rows past the end of
        // the offers get empty cards. For example, with scroll row 3 and 6 offers, the rows show
        // offers 3, 4 and 5 and then two empty cards.
        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int offerIndex = this.merchantScrollRow + visibleIndex;
            int cardTop = listTop + visibleIndex * 39;
            if (offerIndex >= this.merchantOffers.size()) {
                drawEmptyMerchantCard(guiGraphics, listLeft, cardTop);
            } else {
                drawMerchantCard(guiGraphics, this.merchantOffers.get(offerIndex), offerIndex, listLeft, cardTop,
                        mouseX, mouseY);
            }
        }

        drawMerchantScrollbar(guiGraphics);
    }

    private void drawMerchantTradeLabels(GuiGraphics guiGraphics, int left, int top) {
        String receiveLabel = tr("screen.zoneinventory.receive");
        String giveLabel = tr("screen.zoneinventory.give");
        int rightEdge = left + getCraftListWidth() - 10;
        guiGraphics.m_280056_(this.f_96547_, receiveLabel, left + 10, top, -6380129, false);
        guiGraphics.m_280056_(this.f_96547_, giveLabel, rightEdge - this.f_96547_.m_92895_(giveLabel), top, -6380129, false);
    }

    /**
     * When the metrics come back null the bar is skipped. The track is filled first so the thumb
     * draws on top of it.
     */
    private void drawMerchantScrollbar(GuiGraphics guiGraphics) {
        ScrollbarMetrics metrics = getMerchantScrollbarMetrics();
        if (metrics == null) {
            return;
        }
        guiGraphics.m_280509_(metrics.trackX(), metrics.trackY(), metrics.trackX() + metrics.trackWidth(),
                metrics.trackY() + metrics.trackHeight(), 1428301090);
        guiGraphics.m_280509_(metrics.trackX(), metrics.thumbY(), metrics.trackX() + metrics.trackWidth(),
                metrics.thumbY() + metrics.thumbHeight(), -8945799);
    }

    /**
     * Portrait box on the left, with profession, level and rank text in a column 12 pixels to its
     * right.
     */
    private void drawMerchantWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int portraitLeft = left + 12;
        int portraitTop = top + 8;
        int portraitWidth = 70;
        int portraitHeight = 72;
        guiGraphics.m_280509_(portraitLeft, portraitTop, portraitLeft + portraitWidth,
                portraitTop + portraitHeight, 1713513762);
        drawBorder(guiGraphics, portraitLeft, portraitTop, portraitWidth, portraitHeight,
                -8945799);
        drawMerchantPortrait(guiGraphics, portraitLeft, portraitTop, portraitWidth,
                portraitHeight, mouseX, mouseY);

        int infoLeft = portraitLeft + portraitWidth + 12;
        guiGraphics.m_280614_(this.f_96547_, this.merchantProfessionName, infoLeft, portraitTop + 10,
                -1906717, false);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.merchant_level", this.merchantLevel),
                infoLeft, portraitTop + 28, -6380129, false);
        guiGraphics.m_280056_(this.f_96547_, getMerchantRankName(), infoLeft, portraitTop + 44,
                -6380129, false);
    }

    private String getMerchantRankName() {
        // The level is clamped to 1..5 before it is used in a translation key. For example, level
        // 0 looks up rank.1 and level 7 looks up rank.5.
        int rank = clamp(this.merchantLevel, 1, 5);
        return tr("screen.zoneinventory.merchant_rank." + rank);
    }

    private void drawMerchantPortrait(GuiGraphics guiGraphics, int left, int top, int width, int height,
                                      int mouseX, int mouseY) {
        // Without a client level there is no entity to look up, so the box stays empty.
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return;
        }
        Entity entity = this.f_96541_.f_91073_.m_6815_(this.merchantEntityId);
        if (!(entity instanceof AbstractVillager merchant)) {
            return;
        }

        int centerX = left + width / 2;
        // The entity is anchored 32 pixels below the box, so the scissor region cuts it off and
        // shows mainly the upper body.
        int bottomY = top + height + 32;
        int scale = 42;
        // Ease the portrait's gaze towards the cursor.
        float targetLookX = Math.max(-10.0F, Math.min(10.0F, (centerX - mouseX) * 0.16F));
        float targetLookY = Math.max(-6.0F, Math.min(6.0F, (top + 18 - mouseY) * 0.12F));
        this.merchantPortraitLookX += (targetLookX - this.merchantPortraitLookX) * 0.18F;
        this.merchantPortraitLookY += (targetLookY - this.merchantPortraitLookY) * 0.18F;

        // The clip region is inset by one pixel so the entity never covers the box border.
        // m_280618_ below ends it, so later drawing is not clipped.
        enableInterfaceScissor(guiGraphics, left + 1, top + 1, left + width - 1, top + height - 1);
        InventoryScreen.m_274545_(guiGraphics, centerX, bottomY, scale,
                this.merchantPortraitLookX, this.merchantPortraitLookY, merchant);
        guiGraphics.m_280618_();
    }

    /**
     * Placeholder with the same 34-pixel height as a trade card, used for rows past the last
     * offer.
     */
    private void drawEmptyMerchantCard(GuiGraphics guiGraphics, int left, int top) {
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 34, 1428301090);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 34, -12564928);
    }

    private void drawMerchantCard(GuiGraphics guiGraphics, MerchantOffer offer, int offerIndex, int left, int top,
                                  int mouseX, int mouseY) {
        // The hover fill is shown only for available offers. Unavailable cards keep the base fill
        // and a dim border.
        boolean available = isMerchantOfferAvailable(offer);
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 34);
        int borderColor = available ? -7694963 : -12564928;
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 34,
                hovered && available ? 1999980602 : 1713513762);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 34, borderColor);

        ItemStack result = offer.m_45368_();
        ItemStack costA = offer.m_45358_();
        ItemStack costB = offer.m_45364_();
        int centerY = top + 9;
        int rightX = left + getCraftListWidth() - 22;

        drawItemWithDurability(guiGraphics, result, left + 10, centerY);
        // The quantity is at least 1, so an empty or zero-count result still shows a number.
        drawQuantityOverlay(guiGraphics, Math.max(1, result.m_41613_()), left + 10, centerY, 16, 16);
        drawMerchantExchangeArrows(guiGraphics, left + getCraftListWidth() / 2, top + 17,
                available ? -1906717 : -6380129);
        // With two costs, costA sits 22 pixels left of rightX and costB sits at rightX. With only
        // costA, it takes the rightX position.
        drawMerchantCost(guiGraphics, costA, rightX - (costB.m_41619_() ? 0 : 22), centerY);
        if (!costB.m_41619_()) {
            drawMerchantCost(guiGraphics, costB, rightX, centerY);
        }

        // The tooltip hit boxes repeat the icon positions used above. The else-if chain shows at
        // most one tooltip, checking the result first, then costA, then costB.
        if (isMouseInside(mouseX, mouseY, left + 10, centerY, 16, 16)) {
            guiGraphics.m_280153_(this.f_96547_, result, mouseX, mouseY);
        } else if (isMouseInside(mouseX, mouseY, rightX - (costB.m_41619_() ? 0 : 22), centerY, 16, 16)) {
            guiGraphics.m_280153_(this.f_96547_, costA, mouseX, mouseY);
        } else if (!costB.m_41619_() && isMouseInside(mouseX, mouseY, rightX, centerY, 16, 16)) {
            guiGraphics.m_280153_(this.f_96547_, costB, mouseX, mouseY);
        }
    }

    /**
     * Builds two opposite arrows from 2-pixel bars. The upper bar has its head on the right and
     * the lower bar has its head on the left, both centred on centerX and centerY.
     */
    private void drawMerchantExchangeArrows(GuiGraphics guiGraphics, int centerX, int centerY, int color) {
        guiGraphics.m_280509_(centerX - 8, centerY - 4, centerX + 7, centerY - 2, color);
        guiGraphics.m_280509_(centerX + 5, centerY - 6, centerX + 7, centerY, color);
        guiGraphics.m_280509_(centerX + 7, centerY - 4, centerX + 9, centerY - 2, color);
        guiGraphics.m_280509_(centerX - 7, centerY + 2, centerX + 8, centerY + 4, color);
        guiGraphics.m_280509_(centerX - 7, centerY, centerX - 5, centerY + 6, color);
        guiGraphics.m_280509_(centerX - 9, centerY + 2, centerX - 7, centerY + 4, color);
    }

    /**
     * Empty costs draw nothing. Otherwise the required count is compared with
     * countMatchingBackpackItems, and the number uses the warning colour when the backpack holds
     * fewer items than the cost needs.
     */
    private void drawMerchantCost(GuiGraphics guiGraphics, ItemStack cost, int left, int top) {
        if (cost.m_41619_()) {
            return;
        }
        drawItemWithDurability(guiGraphics, cost, left, top);
        int availableCount = countMatchingBackpackItems(cost);
        String countText = String.valueOf(cost.m_41613_());
        int color = availableCount >= cost.m_41613_() ? -1906717 : -2065798;
        // The count is right-aligned to the icon's right edge at left + 16 and placed 10 pixels
        // down, over the lower part of the icon.
        int textX = left + 16 - this.f_96547_.m_92895_(countText);
        int textY = top + 10;
        guiGraphics.m_280168_().m_85836_();
        // Raised to depth 220 so the number draws above the item icon. The transform is saved
        // before and restored after, so the offset stays local to this text.
        guiGraphics.m_280168_().m_252880_(0, 0, 220);
        guiGraphics.m_280056_(this.f_96547_, countText, textX, textY, color, false);
        guiGraphics.m_280168_().m_85849_();
    }
}
