package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class GridInventoryScreen extends Screen {

    private final GridInventory backpackInventory;

    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    private boolean cartographyOnlyAvailable = rememberedCartographyOnlyAvailable;
    private int merchantEntityId = -1;
    private int merchantLevel;
    private Component merchantProfessionName = Component.m_237119_();
    private MerchantOffers merchantOffers = new MerchantOffers();
    private int merchantScrollRow;
    private float merchantPortraitLookX;
    private float merchantPortraitLookY;
    private List<ItemStack> jukeboxTracks = new ArrayList<>();
    private int jukeboxCurrentTrackIndex;
    private boolean jukeboxPlaying;
    /**
     * Paired with jukeboxUpdatedAtMillis: the elapsed count as of that timestamp, which
     * getJukeboxElapsedTicks extends while playing.
     */
    private int jukeboxElapsedTicks;
    private int jukeboxDurationTicks;
    private long jukeboxUpdatedAtMillis;


    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY, int thumbHeight,
                                    int maxScroll) {
    }


    private record CartographyOption(
            ApplyCartographyOperationPacket.CartographyOperationType operationType,
            String title,
            ItemStack ingredient,
            String countText,
            String detail,
            boolean available
    ) {
    }

    private void drawJukeboxPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int mouseX, int mouseY) {
        int panelHeight = getJukeboxPanelHeight();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280653_(f_96547_, Component.m_237115_("screen.zoneinventory.jukebox.title"), left + panelWidth / 2, top + 10, -1906717);
        guiGraphics.m_280656_(left + 12, left + panelWidth - 13, top + 27, -8024697);
        // When the queue is non-empty, jukeboxCurrentTrackIndex must be a valid index into it, or
        // get throws.
        ItemStack current = jukeboxTracks.isEmpty() ? ItemStack.f_41583_ : jukeboxTracks.get(jukeboxCurrentTrackIndex);
        int coverLeft = left + 14;
        int coverTop = top + 38;
        guiGraphics.m_280509_(coverLeft, coverTop, coverLeft + 34, coverTop + 34, -13881299);
        drawBorder(guiGraphics, coverLeft, coverTop, 34, 34, -11182761);
        if (!current.m_41619_()) {
            guiGraphics.m_280480_(current, coverLeft + 9, coverTop + 9);
        }
        String name = current.m_41619_() ? tr("screen.zoneinventory.jukebox.empty") : current.m_41786_().getString();
        // The name is trimmed to the progress bar's width so both end at the same edge.
        guiGraphics.m_280056_(f_96547_, trimToWidth(name, panelWidth - 72), left + 58, top + 40, -1906717, false);
        guiGraphics.m_280056_(
                f_96547_,
                tr("screen.zoneinventory.jukebox.track", jukeboxTracks.isEmpty() ? 0 : jukeboxCurrentTrackIndex + 1, 11),
                left + 58,
                top + 54,
                -6380129,
                false
        );

        int progressLeft = left + 58;
        int progressTop = top + 68;
        int progressWidth = panelWidth - 72;
        int elapsed = getJukeboxElapsedTicks();
        guiGraphics.m_280509_(progressLeft, progressTop, progressLeft + progressWidth, progressTop + 4, -13223113);
        // A duration of zero or less yields an empty bar instead of dividing by zero. The min
        // guards against elapsed exceeding the duration, which happens while paused because that
        // path is not capped. With a 128 px bar, 300 of 1200 ticks fills 32 px.
        int progress = jukeboxDurationTicks <= 0
                ? 0
                : Math.min(progressWidth, elapsed * progressWidth / jukeboxDurationTicks);
        guiGraphics.m_280509_(progressLeft, progressTop, progressLeft + progress, progressTop + 4, -1972254);
        guiGraphics.m_280056_(
                f_96547_,
                formatJukeboxTime(elapsed) + "/" + formatJukeboxTime(jukeboxDurationTicks),
                progressLeft,
                progressTop + 7,
                -6380129,
                false
        );
        drawJukeboxButton(guiGraphics, left + 14, top + 88, 34, jukeboxPlaying ? "||" : ">", mouseX, mouseY);
        drawJukeboxButton(guiGraphics, left + 53, top + 88, 34, ">>", mouseX, mouseY);
        guiGraphics.m_280614_(
                f_96547_,
                Component.m_237115_("screen.zoneinventory.jukebox.queue"),
                left + 14,
                top + 113,
                -6380129,
                false
        );
        drawJukeboxTrackRow(guiGraphics, left + 14, top + 126, jukeboxTracks, mouseX, mouseY);
        guiGraphics.m_280614_(
                f_96547_,
                Component.m_237115_("screen.zoneinventory.jukebox.backpack"),
                left + 14,
                top + 158,
                -6380129,
                false
        );
        List<GridItemEntry> discs = getJukeboxBackpackDiscs();
        List<ItemStack> discStacks = discs.stream()
                .map(entry -> entry.createVanillaStack(1))
                .toList();
        drawJukeboxTrackRow(guiGraphics, left + 14, top + 171, discStacks, mouseX, mouseY);
        guiGraphics.m_280614_(
                f_96547_,
                Component.m_237115_("screen.zoneinventory.jukebox.volume"),
                left + 14,
                top + 207,
                -1906717,
                false
        );
        int sliderLeft = left + 66;
        int sliderTop = top + 204;
        int sliderWidth = panelWidth - 80;
        int sliderHeight = 13;
        int segmentCount = 12;
        int segmentGap = 2;
        int availableSegmentWidth = sliderWidth - (segmentCount - 1) * segmentGap;
        double volume = (Double) f_96541_.f_91066_.m_246669_(SoundSource.RECORDS).m_231551_();
        // Rounding up lights at least one segment for any volume above zero. A volume of 0.5
        // lights 6 segments and 0.01 lights 1.
        int activeSegments = (int) Math.ceil(volume * segmentCount);

        guiGraphics.m_280509_(sliderLeft - 2, sliderTop - 2, sliderLeft + sliderWidth + 2, sliderTop + sliderHeight + 2, -13881299);
        drawBorder(guiGraphics, sliderLeft - 2, sliderTop - 2, sliderWidth + 4, sliderHeight + 4, -11182761);

        int segmentLeft = sliderLeft;
        for (int index = 0; index < segmentCount; index++) {
            // Spreads leftover pixels over the first segments so the slider fills its width
            // exactly. With sliderWidth 120, 98 px remain after eleven 2 px gaps. That is 98 / 12
            // = 8 remainder 2, so two segments are 9 px and ten are 8 px.
            int segmentWidth = availableSegmentWidth / segmentCount + (index < availableSegmentWidth % segmentCount ? 1 : 0);
            int color = index < activeSegments ? -1972254 : -13223113;
            guiGraphics.m_280509_(segmentLeft, sliderTop, segmentLeft + segmentWidth, sliderTop + sliderHeight, color);
            segmentLeft += segmentWidth + segmentGap;
        }
    }

    private void drawJukeboxTrackRow(GuiGraphics guiGraphics, int left, int top, List<ItemStack> stacks, int mouseX, int mouseY) {
        // The queue row is recognised by reference identity with jukeboxTracks, not by equals, so
        // passing a copy of that list draws it as a backpack row. The queue row has 11 slots of 18
        // px at a 20 px pitch; the backpack row has 10 slots of 19 px at a 21 px pitch. Stacks
        // past the slot count are not drawn.
        boolean playerRow = stacks == jukeboxTracks;
        int slotCount = playerRow ? 11 : 10;
        int spacing = playerRow ? 20 : 21;
        int slotSize = playerRow ? 18 : 19;
        for (int index = 0; index < slotCount; index++) {
            int x = left + index * spacing;
            boolean hovered = isMouseInside(mouseX, mouseY, x, top, slotSize, slotSize);
            guiGraphics.m_280509_(x, top, x + slotSize, top + slotSize, hovered ? -13024967 : -13881299);
            drawBorder(
                    guiGraphics,
                    x,
                    top,
                    slotSize,
                    slotSize,
                    playerRow && index == jukeboxCurrentTrackIndex && !stacks.isEmpty() ? -2299938 : -11182761
            );
            if (index < stacks.size()) {
                ItemStack stack = stacks.get(index);
                guiGraphics.m_280480_(stack, x + 1, top + 1);
                if (hovered) {
                    guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
                }
            }
        }
    }

    private void drawJukeboxButton(GuiGraphics guiGraphics, int left, int top, int width, String label, int mouseX, int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, width, 16);
        guiGraphics.m_280509_(left, top, left + width, top + 16, hovered ? -12761281 : -13881299);
        drawBorder(guiGraphics, left, top, width, 16, hovered ? -1906717 : -11182761);
        guiGraphics.m_280137_(f_96547_, label, left + width / 2, top + 4, -1906717);
    }

    private List<GridItemEntry> getJukeboxBackpackDiscs() {
        // Takes the first 10 record entries in backpack order, matching the 10 slots of the
        // backpack row. Each one is drawn as a single item.
        return backpackInventory.getItems().stream()
                .filter(entry -> entry.getStack().m_41720_() instanceof RecordItem)
                .limit(10)
                .toList();
    }

    private int getJukeboxElapsedTicks() {
        if (!jukeboxPlaying) {
            return jukeboxElapsedTicks;
        }
        // Extrapolates playback from wall-clock time at 50 ms per tick, so the bar moves between
        // server updates. For example, 100 stored ticks updated 1200 ms ago gives 100 + 24 = 124.
        // The result is capped at the track duration, and a negative gap is treated as zero.
        long extra = (System.currentTimeMillis() - jukeboxUpdatedAtMillis) / 50L;
        return (int) Math.min(jukeboxDurationTicks, jukeboxElapsedTicks + Math.max(0L, extra));
    }

    private String formatJukeboxTime(int ticks) {
        // Whole seconds at 20 ticks per second; negative input shows as 00:00. For example, 2470
        // ticks is 123 s, shown as "02:03". Minutes are not limited to two digits, so 6000 s
        // prints "100:00".
        int seconds = Math.max(0, ticks / 20);
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Deprecated
    private void drawLegacyCartographyOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int boxSize = 10;
        int boxLeft = left + 12;
        int boxTop = top + 1;
        boolean hovered = isMouseInside(mouseX, mouseY, boxLeft, boxTop, boxSize, boxSize);
        drawBorder(guiGraphics, boxLeft, boxTop, boxSize, boxSize, cartographyOnlyAvailable ? -2299938 : -9932439);
        if (cartographyOnlyAvailable) {
            String checkMark = "\u0432\u045a\u201c";
            Font font = this.f_96547_;
            // Centres the mark horizontally with a 1 px nudge. The vertical offset assumes a 9 px
            // line height.
            int checkLeft = boxLeft + (boxSize - this.f_96547_.m_92895_(checkMark)) / 2 + 1;
            guiGraphics.m_280056_(font, checkMark, checkLeft, boxTop + (boxSize - 9) / 2, -1906717, false);
        }
        guiGraphics.m_280056_(
                this.f_96547_,
                tr("screen.zoneinventory.only_available"),
                left + 12 + 16,
                top,
                hovered ? -1906717 : -6380129,
                false
        );
    }

    private void drawEmptyCartographyCard(GuiGraphics guiGraphics, int left, int top) {
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 58, 1428301090);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58, -12564928);
    }

    private void drawCartographyOptionCard(GuiGraphics guiGraphics, CartographyOption option, int left, int top, int mouseX, int mouseY) {
        boolean selected = selectedCartographyOperation == option.operationType;
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 58);
        // Hover takes precedence over selection for the card fill.
        guiGraphics.m_280509_(
                left,
                top,
                left + getCraftListWidth(),
                top + 58,
                hovered ? 1999911733 : selected ? 1999980602 : 1713513762
        );
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58, selected ? -2037791 : option.available ? -9932439 : -12564928);
        guiGraphics.m_280056_(f_96547_, option.title, left + 10, top + 8, option.available ? -1906717 : -6380129, false);
        drawItemWithDurability(guiGraphics, option.ingredient, left + 10, top + 25);
        int color = option.available ? -1906717 : -2065798;
        guiGraphics.m_280056_(f_96547_, option.countText, left + 32, top + 30, color, false);
        int buttonWidth = 82;
        int buttonHeight = 18;
        // The button is anchored 6 px from the card's right and bottom edges; on a 58 px card its
        // top is 34 px down.
        int buttonLeft = left + getCraftListWidth() - buttonWidth - 6;
        int buttonTop = top + 58 - buttonHeight - 6;
        // An unavailable option never shows the hovered button state.
        boolean buttonHovered = option.available && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight,
                option.available ? (buttonHovered ? -11837873 : -13285318) : -14012886);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight, option.available ? -6641763 : -11117225);
        String label = tr("screen.zoneinventory.execute");
        guiGraphics.m_280056_(
                f_96547_,
                label,
                buttonLeft + (buttonWidth - f_96547_.m_92895_(label)) / 2,
                buttonTop + 5,
                option.available ? -1906717 : -6380129,
                false
        );

    }

    private void drawMerchantPanel(
            GuiGraphics guiGraphics,
            int left,
            int top,
            int panelWidth,
            int panelHeight,
            int mouseX,
            int mouseY
    ) {
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.merchant"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.trades", merchantOffers.size());
        guiGraphics.m_280056_(
                f_96547_,
                countText,
                left + panelWidth - 12 - f_96547_.m_92895_(countText),
                top + 10,
                -6380129,
                false
        );
        drawMerchantWorkArea(guiGraphics, left, top + 28, mouseX, mouseY);

        int listLeft = left + 12;
        // The trade list starts below the 28 px header, the 106 px work area and a 5 px gap, with
        // its column labels 13 px higher.
        int listTop = top + 28 + 106 + 5;
        drawMerchantTradeLabels(guiGraphics, listLeft, listTop - 13);
        // Five rows at a 39 px pitch (a 34 px card plus a 5 px gap), offset by merchantScrollRow.
        // Rows past the last offer get an empty card, so the list height stays fixed.
        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int offerIndex = merchantScrollRow + visibleIndex;
            int cardTop = listTop + visibleIndex * 39;
            if (offerIndex >= merchantOffers.size()) {
                drawEmptyMerchantCard(guiGraphics, listLeft, cardTop);
            } else {
                drawMerchantCard(guiGraphics, merchantOffers.get(offerIndex), offerIndex, listLeft, cardTop, mouseX, mouseY);
            }
        }
        drawMerchantScrollbar(guiGraphics);
    }

    private void drawMerchantTradeLabels(GuiGraphics guiGraphics, int left, int top) {
        String receiveLabel = tr("screen.zoneinventory.receive");
        String giveLabel = tr("screen.zoneinventory.give");
        // Aligns the give label to the right side of the cards, 10 px in from their edge.
        int rightEdge = left + getCraftListWidth() - 10;
        guiGraphics.m_280056_(f_96547_, receiveLabel, left + 10, top, -6380129, false);
        guiGraphics.m_280056_(
                f_96547_,
                giveLabel,
                rightEdge - f_96547_.m_92895_(giveLabel),
                top,
                -6380129,
                false
        );
    }

    private void drawMerchantScrollbar(GuiGraphics guiGraphics) {
        ScrollbarMetrics metrics = getMerchantScrollbarMetrics();
        // A null result means no scrollbar is drawn.
        if (metrics == null) {
            return;
        }

        guiGraphics.m_280509_(
                metrics.trackX,
                metrics.trackY,
                metrics.trackX + metrics.trackWidth,
                metrics.trackY + metrics.trackHeight,
                1428301090
        );
        guiGraphics.m_280509_(
                metrics.trackX,
                metrics.thumbY(),
                metrics.trackX + metrics.trackWidth,
                metrics.thumbY() + metrics.thumbHeight(),
                -8945799
        );

    }

    private void drawMerchantWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int portraitLeft = left + 12;
        int portraitTop = top + 8;
        int portraitWidth = 70;
        int portraitHeight = 72;
        guiGraphics.m_280509_(
                portraitLeft,
                portraitTop,
                portraitLeft + portraitWidth,
                portraitTop + portraitHeight,
                1713513762
        );
        drawBorder(guiGraphics, portraitLeft, portraitTop, portraitWidth, portraitHeight, -8945799);
        drawMerchantPortrait(guiGraphics, portraitLeft, portraitTop, portraitWidth, portraitHeight, mouseX, mouseY);

        int infoLeft = portraitLeft + portraitWidth + 12;
        guiGraphics.m_280614_(f_96547_, merchantProfessionName, infoLeft, portraitTop + 10, -1906717, false);
        guiGraphics.m_280056_(
                f_96547_,
                tr("screen.zoneinventory.merchant_level", merchantLevel),
                infoLeft,
                portraitTop + 28,
                -6380129,
                false
        );
        guiGraphics.m_280056_(f_96547_, getMerchantRankName(), infoLeft, portraitTop + 44, -6380129, false);

    }

    private String getMerchantRankName() {
        // Clamping keeps the translation key within merchant_rank.1 to merchant_rank.5 for any
        // level, including the default 0.
        int rank = clamp(merchantLevel, 1, 5);
        return tr("screen.zoneinventory.merchant_rank." + rank);
    }

    private void drawMerchantPortrait(GuiGraphics guiGraphics, int left, int top, int width, int height, int mouseX, int mouseY) {
        if (f_96541_ == null || f_96541_.f_91073_ == null) {
            return;
        }

        Entity entity = f_96541_.f_91073_.m_6815_(merchantEntityId);
        // Only villager entities are drawn; any other result leaves the frame empty.
        if (entity instanceof AbstractVillager merchant) {
            int centerX = left + width / 2;
            // The baseline sits 32 px below the frame, so the model's lower part falls outside the
            // clip and the upper body fills the portrait.
            int bottomY = top + height + 32;
            int scale = 42;
            // Look targets are clamped to ±10 horizontally and ±6 vertically, then eased 18% of
            // the remaining distance per frame, so smoothing speed follows the frame rate. Moving
            // from 0 toward 10 reaches 1.8 after one frame.
            float targetLookX = Math.max(-10.0f, Math.min(10.0f, (centerX - mouseX) * 0.16f));
            float targetLookY = Math.max(-6.0f, Math.min(6.0f, (top + 18 - mouseY) * 0.12f));
            merchantPortraitLookX += (targetLookX - merchantPortraitLookX) * 0.18f;
            merchantPortraitLookY += (targetLookY - merchantPortraitLookY) * 0.18f;
            // Clips to 1 px inside the frame so the border stays visible over the model.
            enableInterfaceScissor(guiGraphics, left + 1, top + 1, left + width - 1, top + height - 1);
            InventoryScreen.m_274545_(
                    guiGraphics,
                    centerX,
                    bottomY,
                    scale,
                    merchantPortraitLookX,
                    merchantPortraitLookY,
                    merchant
            );
            guiGraphics.m_280618_();
        }
    }

    private void drawEmptyMerchantCard(GuiGraphics guiGraphics, int left, int top) {
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 34, 1428301090);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 34, -12564928);
    }

    private void drawMerchantCard(
            GuiGraphics guiGraphics,
            MerchantOffer offer,
            int offerIndex,
            int left,
            int top,
            int mouseX,
            int mouseY
    ) {
        boolean available = isMerchantOfferAvailable(offer);
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 34);
        int borderColor = available ? -7694963 : -12564928;
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 34, hovered && available ? 1999980602 : 1713513762);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 34, borderColor);

        ItemStack result = offer.m_45368_();
        ItemStack costA = offer.m_45358_();
        ItemStack costB = offer.m_45364_();
        int centerY = top + 9;
        int rightX = left + getCraftListWidth() - 22;
        drawItemWithDurability(guiGraphics, result, left + 10, centerY);
        // A count of at least 1 is shown even when the result stack reports 0.
        drawQuantityOverlay(guiGraphics, Math.max(1, result.m_41613_()), left + 10, centerY, 16, 16);
        drawMerchantExchangeArrows(guiGraphics, left + getCraftListWidth() / 2, top + 17, available ? -1906717 : -6380129);
        // With a second cost, the first cost moves 22 px left so the second takes the rightmost
        // slot; a single cost sits at rightX. The hover test below uses the same offset and must
        // stay in step.
        drawMerchantCost(guiGraphics, costA, rightX - (costB.m_41619_() ? 0 : 22), centerY);
        if (!costB.m_41619_()) {
            drawMerchantCost(guiGraphics, costB, rightX, centerY);
        }

        // Tooltip checks are exclusive, so at most one item tooltip shows per card.
        if (isMouseInside(mouseX, mouseY, left + 10, centerY, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, result, mouseX, mouseY);
        } else if (isMouseInside(mouseX, mouseY, rightX - (costB.m_41619_() ? 0 : 22), centerY, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, costA, mouseX, mouseY);
        } else if (!costB.m_41619_() && isMouseInside(mouseX, mouseY, rightX, centerY, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, costB, mouseX, mouseY);
        }
    }

    private void drawMerchantExchangeArrows(GuiGraphics guiGraphics, int centerX, int centerY, int color) {
        guiGraphics.m_280509_(centerX - 8, centerY - 4, centerX + 7, centerY - 2, color);
        guiGraphics.m_280509_(centerX + 5, centerY - 6, centerX + 7, centerY, color);
        guiGraphics.m_280509_(centerX + 7, centerY - 4, centerX + 9, centerY - 2, color);
        guiGraphics.m_280509_(centerX - 7, centerY + 2, centerX + 8, centerY + 4, color);
        guiGraphics.m_280509_(centerX - 7, centerY, centerX - 5, centerY + 6, color);
        guiGraphics.m_280509_(centerX - 9, centerY + 2, centerX - 7, centerY + 4, color);
    }

    private void drawMerchantCost(GuiGraphics guiGraphics, ItemStack cost, int left, int top) {
        if (cost.m_41619_()) {
            return;
        }
        drawItemWithDurability(guiGraphics, cost, left, top);
        int availableCount = countMatchingBackpackItems(cost);
        String countText = String.valueOf(cost.m_41613_());
        // Uses the shortage colour when the backpack holds fewer matching items than the trade
        // asks for.
        int color = availableCount >= cost.m_41613_() ? -1906717 : -2065798;
        // Right-aligns the count to the 16 px icon edge.
        int textX = left + 16 - f_96547_.m_92895_(countText);
        int textY = top + 10;
        // The count is drawn under a z offset of 220 inside a push/pop pair so it lands in front
        // of the item icon drawn above. The pop must stay, or the offset leaks into later drawing.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 220.0f);
        guiGraphics.m_280056_(f_96547_, countText, textX, textY, color, false);
        guiGraphics.m_280168_().m_85849_();
    }

}
