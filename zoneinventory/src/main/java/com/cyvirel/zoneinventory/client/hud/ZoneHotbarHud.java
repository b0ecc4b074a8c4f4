/*
 * Draws this mod's in-game HUD on Forge's GUI events: it hides several vanilla overlays, then
 * paints a status panel in the bottom left, an air bar while air is below its maximum, and a
 * vertical eight-slot build hotbar that fades with a visibility value from ZoneHotbarState.
 * renderHud is the only entry point that draws. It sets one HUD scale on the pose stack, and every
 * layout helper divides the GUI size by that same scale, so positions stay correct when the scale
 * drops below 1. Item icons fade either fully drawn or through a cell-by-cell dissolve, because
 * item rendering takes no alpha. Two lazily created offscreen targets are shared as static state
 * for the layer and snapshot paths.
 */
package com.cyvirel.zoneinventory.client.hud;

import com.cyvirel.zoneinventory.client.ClientKeyMappings;
import com.cyvirel.zoneinventory.client.ClientStatusState;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.ZoneHotbarState;
import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.integration.BodyHealthClientIntegration;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Registered on the Forge event bus for the client only, so both handlers run on the render thread
 * and share the static targets without locking.
 */
@Mod.EventBusSubscriber(modid = "zoneinventory", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZoneHotbarHud {
    private static final int SLOT_SIZE = 26;
    private static final int SLOT_GAP = 3;
    private static final int PANEL_PADDING = 4;
    private static final int SLOT_COUNT = 8;
    private static final int QUICK_SLOT_COUNT = 4;
    private static final int QUICK_SLOT_SIZE = 22;
    private static final int QUICK_SLOT_GAP = 4;
    /**
     * 4 * 22 + 3 * 4 = 100 pixels for the row of quick-use slots.
     */
    private static final int QUICK_SLOTS_WIDTH = QUICK_SLOT_COUNT * QUICK_SLOT_SIZE + QUICK_SLOT_GAP * (QUICK_SLOT_COUNT - 1);
    private static final int STATUS_HUD_LEFT = 8;
    private static final int STATUS_HUD_BOTTOM = 8;
    private static final int STATUS_BAR_WIDTH = 86;
    private static final int STATUS_BAR_HEIGHT = 8;
    private static final int STATUS_BAR_GAP = 3;
    private static final int STATUS_ICON_WIDTH = 14;
    private static final int STATUS_PANEL_PADDING = 5;
    private static final int HEALTH_COLOR = 0xD94646;
    private static final int STAMINA_COLOR = 0xE7C447;
    private static final int AIR_COLOR = 0x52BCE8;
    private static final int SLEEP_WARNING_COLOR = 0x7569B6;
    private static final int HUNGER_WARNING_COLOR = 0xB98042;
    private static final int THIRST_WARNING_COLOR = 0x3F8CC8;
    private static final int WEIGHT_WARNING_COLOR = 0xE0C95A;
    private static final int WEIGHT_DANGER_COLOR = 0xE05A5A;
    private static final int STATUS_BACKGROUND = 0x171917;
    private static final int STATUS_BAR_BACKGROUND = 0x292D2A;
    private static final int STATUS_BORDER = 0x727B74;
    private static final int ITEM_SNAPSHOT_SIZE = 32;
    private static final int STATUS_ICON_SIZE = 16;
    private static final int STATUS_ICON_DRAW_SIZE = 12;
    private static final int WARNING_ICON_COUNT = 6;
    /**
     * Integer division, 86 / 6 = 14, so warning icons sit 14 pixels apart, the same as the icon
     * column width.
     */
    private static final int WARNING_ICON_STEP = STATUS_BAR_WIDTH / WARNING_ICON_COUNT;
    private static final int STATUS_ICON_ATLAS_WIDTH = 64;
    private static final int STATUS_ICON_ATLAS_HEIGHT = 32;
    /**
     * One full fade cycle of the warning icons, from mid alpha to full, down to minimum and back.
     */
    private static final long WARNING_PULSE_PERIOD_MS = 2400L;
    private static final float WARNING_PULSE_MIN_ALPHA = 0.42F;
    private static final float WARNING_PULSE_MAX_ALPHA = 1.0F;
    private static final ResourceLocation STATUS_ICONS =
        ResourceLocation.fromNamespaceAndPath("zoneinventory", "textures/gui/status_icons.png");
    /**
     * Created on first use at a fixed 32 by 32 size and then reused.
     */
    private static TextureTarget itemSnapshotTarget;
    /**
     * Created on first use at window size and resized whenever the window size changes.
     */
    private static TextureTarget hotbarLayerTarget;

    private ZoneHotbarHud() {
    }

    /**
     * Cancelling at the Pre stage stops each matched vanilla overlay before it draws; the bars
     * drawn below take their place.
     */
    @SubscribeEvent
    public static void hideVanillaHotbar(RenderGuiOverlayEvent.Pre event) {
        if (isHiddenVanillaOverlay(event)) {
            event.setCanceled(true);
        }
    }

    /**
     * Matches eight vanilla overlays by id; any other overlay passes through untouched.
     */
    private static boolean isHiddenVanillaOverlay(RenderGuiOverlayEvent.Pre event) {
        return event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())
            || event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_HEALTH.id())
            || event.getOverlay().id().equals(VanillaGuiOverlay.ARMOR_LEVEL.id())
            || event.getOverlay().id().equals(VanillaGuiOverlay.FOOD_LEVEL.id())
            || event.getOverlay().id().equals(VanillaGuiOverlay.AIR_LEVEL.id())
            || event.getOverlay().id().equals(VanillaGuiOverlay.MOUNT_HEALTH.id())
            || event.getOverlay().id().equals(VanillaGuiOverlay.JUMP_BAR.id())
            || event.getOverlay().id().equals(VanillaGuiOverlay.EXPERIENCE_BAR.id());
    }

    /**
     * Runs after the whole GUI has drawn, so these elements land on top of the vanilla overlays
     * that are still shown.
     */
    @SubscribeEvent
    public static void renderHud(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();

        // Nothing is drawn without a player, and nothing when the option flag read here is set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        // The grid inventory screen takes over while it is open, so the HUD steps aside fully
        // rather than drawing under it.
        boolean inventoryOpen = minecraft.f_91080_ instanceof GridInventoryScreen;
        if (inventoryOpen) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        // The scale pushed here must match what getHudWidth, getHudHeight and enableGuiScissor
        // divide or multiply by, or layout and scissor boxes drift apart.
        float hudScale = getHudScale(minecraft);
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_85841_(hudScale, hudScale, 1.0F);
        // The finally block makes the pose change undo itself even if a draw call throws, so later
        // GUI drawing is not left scaled.
        try {
            drawStatusHud(guiGraphics);
            drawAirHud(guiGraphics);

            // The hotbar is skipped at exactly zero; the status panel and air bar do not depend on
            // this value.
            float visibility = ZoneHotbarState.getVisibility(false);

            if (visibility > 0.0F) {
                drawHotbar(guiGraphics, visibility);
            }
        } finally {
            guiGraphics.m_280168_().m_85849_();
        }
    }

    /**
     * Keeps the HUD at the size it would have at GUI scale 3 once the GUI scale reaches 4 or more:
     * scale 4 gives 3 / 4 = 0.75 and scale 6 gives 0.5, while scales 1 to 3 keep a factor of 1.
     */
    private static float getHudScale(Minecraft minecraft) {
        double minecraftGuiScale = minecraft.m_91268_().m_85449_();
        if (minecraftGuiScale < 4.0D) {
            return 1.0F;
        }

        return (float) (3.0D / minecraftGuiScale);
    }

    /**
     * Width in HUD units after the scale, rounded up and never below 1; a 480 unit wide GUI at
     * scale 4 gives ceil(480 / 0.75) = 640.
     */
    private static int getHudWidth(GuiGraphics guiGraphics) {
        return Math.max(1, (int) Math.ceil(guiGraphics.m_280182_() / getHudScale(Minecraft.m_91087_())));
    }

    private static int getHudHeight(GuiGraphics guiGraphics) {
        return Math.max(1, (int) Math.ceil(guiGraphics.m_280206_() / getHudScale(Minecraft.m_91087_())));
    }

    /**
     * Draws the hotbar at full strength into an offscreen layer, then composites the whole layer
     * once with the visibility as alpha, so overlapping pieces fade together instead of each
     * fading on its own.
     */
    private static void drawHotbarLayer(GuiGraphics guiGraphics, float visibility) {
        Minecraft minecraft = Minecraft.m_91087_();
        TextureTarget layer = getHotbarLayerTarget(minecraft);

        // Pending GUI draws are flushed before the main target is swapped out, so they land on the
        // screen rather than in the layer.
        guiGraphics.m_280262_();
        minecraft.m_91385_().m_83970_();
        layer.m_83947_(true);
        layer.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        layer.m_83954_(Minecraft.f_91002_);
        // The viewport and projection are set to the layer's own pixel size, and both are restored
        // before the composite step.
        RenderSystem.viewport(0, 0, layer.f_83915_, layer.f_83916_);
        RenderSystem.backupProjectionMatrix();
        // The orthographic box spans the GUI's width and height with y growing downward, so GUI
        // coordinates map straight onto the layer.
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(
            0.0F,
            guiGraphics.m_280182_(),
            guiGraphics.m_280206_(),
            0.0F,
            1000.0F,
            21000.0F
        ), VertexSorting.f_276633_);

        // A separate GuiGraphics collects the hotbar's draws so they can be flushed into the layer
        // before the targets swap back.
        GuiGraphics layerGraphics = new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_());
        drawHotbar(layerGraphics, 1.0F);
        layerGraphics.m_280262_();

        // The projection, target binding and viewport are restored before the layer is drawn onto
        // the screen.
        RenderSystem.restoreProjectionMatrix();
        layer.m_83970_();
        minecraft.m_91385_().m_83947_(true);
        RenderSystem.viewport(0, 0, minecraft.m_91268_().m_85441_(), minecraft.m_91268_().m_85442_());
        // The full layer is stretched over the whole GUI area with UVs from 0 to 1, using
        // visibility as the alpha.
        drawFullTexture(guiGraphics, layer.m_83975_(), visibility);
    }

    /**
     * Returns the shared layer sized to the window's pixel size, creating it on first call and
     * resizing it when the window has changed since.
     */
    private static TextureTarget getHotbarLayerTarget(Minecraft minecraft) {
        int width = minecraft.m_91268_().m_85441_();
        int height = minecraft.m_91268_().m_85442_();

        if (hotbarLayerTarget == null) {
            hotbarLayerTarget = new TextureTarget(width, height, true, Minecraft.f_91002_);
            hotbarLayerTarget.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        } else if (hotbarLayerTarget.f_83915_ != width || hotbarLayerTarget.f_83916_ != height) {
            hotbarLayerTarget.m_83941_(width, height, Minecraft.f_91002_);
        }

        return hotbarLayerTarget;
    }

    /**
     * Covers the whole GUI rectangle with the texture's full UV range.
     */
    private static void drawFullTexture(GuiGraphics guiGraphics, int textureId, float alpha) {
        drawTexture(guiGraphics, textureId, 0, 0, guiGraphics.m_280182_(), guiGraphics.m_280206_(), 0.0F, 0.0F, 1.0F, 1.0F, alpha);
    }

    /**
     * Panel size is fixed: width 100 + 2 * 5 = 110 and height 10 + 14 + 19 + 8 + 22 + 8 = 81,
     * anchored 8 units above the bottom and 8 from the left.
     */
    private static void drawStatusHud(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        // Both candidates are 100 today (86 + 14 for icon and bar, and the quick slot row), so the
        // panel fits whichever is wider.
        int contentWidth = Math.max(STATUS_BAR_WIDTH + STATUS_ICON_WIDTH, QUICK_SLOTS_WIDTH);
        int warningHeight = 14;
        int barsHeight = STATUS_BAR_HEIGHT * 2 + STATUS_BAR_GAP;
        int quickSlotsTopGap = 8;
        int panelWidth = contentWidth + STATUS_PANEL_PADDING * 2;
        int panelHeight = STATUS_PANEL_PADDING * 2 + warningHeight + barsHeight + quickSlotsTopGap + QUICK_SLOT_SIZE + 8;
        int panelX = STATUS_HUD_LEFT;
        // Uses the scaled HUD height, since the pose stack is already scaled when this runs.
        int panelY = getHudHeight(guiGraphics) - STATUS_HUD_BOTTOM - panelHeight;

        // The background is drawn first so the bars, icons and slots all sit on top of it.
        guiGraphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight,
            withAlpha(STATUS_BACKGROUND, 0.66F));

        int contentX = panelX + STATUS_PANEL_PADDING;
        int warningY = panelY + STATUS_PANEL_PADDING;
        int barX = contentX + STATUS_ICON_WIDTH;

        // Warning icons sit in the 14 unit strip above the bars, aligned with the bar column
        // rather than the icon column.
        drawWarningIndicators(guiGraphics, barX, warningY);

        int healthBarY = warningY + warningHeight;
        // A max health below 1 counts as 1, which keeps the ratio finite. drawHudBar clamps any
        // overshoot. A body wound system (First Aid or LSO) gives the ratio when present.
        float healthRatio = BodyHealthClientIntegration.getHealthRatio(minecraft.f_91074_,
                minecraft.f_91074_.m_21223_() / Math.max(1.0F, minecraft.f_91074_.m_21233_()));
        // Health uses the atlas icon at (16, 0); drawHudBar clamps the ratio, so values outside 0
        // to 1 are safe here.
        drawHudBar(guiGraphics, 16, 0, contentX, barX, healthBarY, healthRatio, HEALTH_COLOR);

        // Stamina starts one bar height plus a 3 unit gap below health.
        int staminaBarY = healthBarY + STATUS_BAR_HEIGHT + STATUS_BAR_GAP;
        drawHudBar(guiGraphics, 32, 0, contentX, barX, staminaBarY, ClientStatusState.getStaminaRatio(), STAMINA_COLOR);

        // Quick slots start 8 units below the stamina bar, inside the panel's bottom padding.
        int quickSlotsTop = staminaBarY + STATUS_BAR_HEIGHT + quickSlotsTopGap;
        drawQuickUseSlots(guiGraphics, contentX, quickSlotsTop);
    }

    /**
     * Shows a centred bar only while the player's air is below its maximum, 70 units above the
     * bottom margin.
     */
    private static void drawAirHud(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        // A maximum below 1 is raised to 1, so the division below never divides by zero.
        int maxAir = Math.max(1, minecraft.f_91074_.m_6062_());
        int currentAir = minecraft.f_91074_.m_20146_();
        // At full air the bar is hidden entirely, so it only appears while air is being used up.
        if (currentAir >= maxAir) {
            return;
        }

        // For example 150 of 300 gives 0.5, and the fill below is round(86 * 0.5) = 43 units wide.
        float ratio = (float) currentAir / (float) maxAir;
        ratio = Math.max(0.0F, Math.min(1.0F, ratio));

        int width = STATUS_BAR_WIDTH;
        int height = STATUS_BAR_HEIGHT;
        // Centred across the scaled HUD width; an odd leftover rounds toward the left.
        int x = (getHudWidth(guiGraphics) - width) / 2;
        int y = getHudHeight(guiGraphics) - STATUS_HUD_BOTTOM - 70;

        guiGraphics.m_280509_(x, y, x + width, y + height, 0xCC292D2A);
        // A rounded width of 0 skips the fill, leaving only the background and border.
        int filledWidth = Math.round(width * ratio);
        if (filledWidth > 0) {
            guiGraphics.m_280509_(x, y, x + filledWidth, y + height, AIR_COLOR | 0xFF000000);
        }

        drawBorder(guiGraphics, x, y, width, height, 0xFF727B74);
    }

    /**
     * Icons pack left to right in the order sleep, hunger, thirst, weight, each taking the next
     * free slot, so there are no gaps: with only hunger and weight active they sit at offsets 0
     * and 14.
     */
    private static void drawWarningIndicators(GuiGraphics guiGraphics, int x, int y) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Counts drawn icons so the next icon takes the next position.
        int warningSlot = 0;

        float sleepRatio = ClientStatusState.getSleepRatio();
        // One alpha is read per frame so every warning icon pulses in step.
        float pulseAlpha = getWarningPulseAlpha();
        // Sleep, hunger and thirst warn at 0.35 or below, so a ratio of exactly 0.35 already
        // warns.
        if (sleepRatio <= 0.35F) {
            drawWarningStatusIcon(guiGraphics, getWarningIconX(x, warningSlot), y, 0, 0,
                SLEEP_WARNING_COLOR, pulseAlpha);
            warningSlot++;
        }

        float hungerRatio = ClientStatusState.getHungerRatio();
        if (hungerRatio <= 0.35F) {
            drawWarningStatusIcon(guiGraphics, getWarningIconX(x, warningSlot), y, 48, 0,
                HUNGER_WARNING_COLOR, pulseAlpha);
            warningSlot++;
        }

        float thirstRatio = ClientStatusState.getThirstRatio();
        if (thirstRatio <= 0.35F) {
            drawWarningStatusIcon(guiGraphics, getWarningIconX(x, warningSlot), y, 0, 16,
                THIRST_WARNING_COLOR, pulseAlpha);
            warningSlot++;
        }

        // A carry limit below 1 counts as 1, so the ratio stays finite; 80 percent load warns and
        // 100 percent or more switches to the danger colour.
        float weightRatio = PlayerInventory.getTotalCarriedWeight() / Math.max(1.0F, PlayerInventory.getMaxCarryWeight());
        if (weightRatio >= 0.80F) {
            drawWarningStatusIcon(guiGraphics, getWarningIconX(x, warningSlot), y, 16, 16,
                weightRatio >= 1.0F ? WEIGHT_DANGER_COLOR : WEIGHT_WARNING_COLOR, pulseAlpha);
        }
    }

    /**
     * A sine wave over a 2400 ms cycle, mapped from 0.42 to 1.0: at 0 ms alpha is 0.71, at 600 ms
     * 1.0, at 1800 ms 0.42.
     */
    private static float getWarningPulseAlpha() {
        // Taking the remainder of wall-clock milliseconds keeps the phase shared across frames and
        // icons.
        double progress = (System.currentTimeMillis() % WARNING_PULSE_PERIOD_MS) / (double) WARNING_PULSE_PERIOD_MS;
        double wave = (Math.sin(progress * Math.PI * 2.0D) + 1.0D) * 0.5D;
        return WARNING_PULSE_MIN_ALPHA + (WARNING_PULSE_MAX_ALPHA - WARNING_PULSE_MIN_ALPHA) * (float) wave;
    }

    private static int getWarningIconX(int firstX, int index) {
        // The index is clamped to 5, so any extra icons would stack at offset 5 * 14 = 70 instead
        // of leaving the bar area.
        return firstX + Math.min(index, WARNING_ICON_COUNT - 1) * WARNING_ICON_STEP;
    }

    /**
     * Draws the icon in the left column and a bar 86 by 8 with a dark background, a fill in the
     * given colour, and a border, in that order, so the border stays visible over the fill.
     */
    private static void drawHudBar(
        GuiGraphics guiGraphics,
        int iconU,
        int iconV,
        int iconX,
        int barX,
        int y,
        float ratio,
        int color
    ) {
        // The ratio is clamped first, so overshooting or negative input fills at most the full
        // width and at least nothing.
        float clampedRatio = Math.max(0.0F, Math.min(1.0F, ratio));
        // The 12 unit icon starts 2 units above the 8 unit bar, so it overhangs by 2 above and 2
        // below.
        drawStatusIcon(guiGraphics, iconX, y - 2, iconU, iconV, color);
        guiGraphics.m_280509_(barX, y, barX + STATUS_BAR_WIDTH, y + STATUS_BAR_HEIGHT, 0xFF292D2A);
        // For example a ratio of 0.3 gives round(25.8) = 26 filled units.
        int fillWidth = Math.round(STATUS_BAR_WIDTH * clampedRatio);
        if (fillWidth > 0) {
            // The colour constants carry no alpha byte, so full opacity is OR-ed in here.
            guiGraphics.m_280509_(barX, y, barX + fillWidth, y + STATUS_BAR_HEIGHT, color | 0xFF000000);
        }
        drawBorder(guiGraphics, barX, y, STATUS_BAR_WIDTH, STATUS_BAR_HEIGHT, 0xFF727B74);
    }

    private static void drawStatusIcon(GuiGraphics guiGraphics, int x, int y, int u, int v, int color) {
        drawStatusIcon(guiGraphics, x, y, u, v, color, 1.0F);
    }

    private static void drawWarningStatusIcon(GuiGraphics guiGraphics, int x, int y, int u, int v, int color, float alpha) {
        drawStatusIcon(guiGraphics, x, y, u, v, color, alpha);
    }

    /**
     * Tints one 16 by 16 atlas cell and draws it shrunk to 12 by 12; the atlas is 64 by 32, so u
     * runs over 0, 16, 32, 48 and v over 0 and 16.
     */
    private static void drawStatusIcon(GuiGraphics guiGraphics, int x, int y, int u, int v, int color, float alpha) {
        // Splits the 0xRRGGBB colour into 0 to 1 channels for the shader colour; any alpha byte in
        // the colour is ignored, and alpha comes from the parameter, clamped.
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(red, green, blue, Math.max(0.0F, Math.min(1.0F, alpha)));
        guiGraphics.m_280411_(
            STATUS_ICONS,
            x,
            y,
            STATUS_ICON_DRAW_SIZE,
            STATUS_ICON_DRAW_SIZE,
            u,
            v,
            STATUS_ICON_SIZE,
            STATUS_ICON_SIZE,
            STATUS_ICON_ATLAS_WIDTH,
            STATUS_ICON_ATLAS_HEIGHT
        );
        // The shader colour and blend state are reset after each icon, so the tint does not leak
        // into later draws.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /**
     * The four slots step 26 units apart, which equals 22 for a slot plus a 4 unit gap, so the row
     * is the 100 units the panel reserves.
     */
    private static void drawQuickUseSlots(GuiGraphics guiGraphics, int x, int y) {
        for (int slotIndex = 0; slotIndex < QUICK_SLOT_COUNT; slotIndex++) {
            int slotX = x + slotIndex * (SLOT_SIZE);
            drawQuickUseSlot(guiGraphics, slotX, y, slotIndex, getQuickSlotKeyLabel(slotIndex));
        }
    }

    /**
     * Slots 0 and 1 use the QUICK_USE_C key and slots 2 and 3 use QUICK_USE_V; the odd slots add a
     * plus, so a key shown as C reads "[C]" and "[C+]".
     */
    private static String getQuickSlotKeyLabel(int slotIndex) {
        String key = ClientKeyMappings.getDisplayKeyLabel(
            slotIndex < 2 ? ClientKeyMappings.QUICK_USE_C : ClientKeyMappings.QUICK_USE_V
        );
        return slotIndex == 1 || slotIndex == 3 ? "[" + key + "+]" : "[" + key + "]";
    }

    /**
     * Draws a 22 unit square with the quick slot's item, if any, and the key label centred below
     * it.
     */
    private static void drawQuickUseSlot(GuiGraphics guiGraphics, int x, int y, int slotIndex, String label) {
        Minecraft minecraft = Minecraft.m_91087_();

        guiGraphics.m_280509_(x, y, x + QUICK_SLOT_SIZE, y + QUICK_SLOT_SIZE, 0xAA292D2A);
        drawBorder(guiGraphics, x, y, QUICK_SLOT_SIZE, QUICK_SLOT_SIZE, 0xDD777F79);

        // An empty quick slot draws only the frame and the label.
        PlayerInventory.getQuickSlotItem(slotIndex).ifPresent(entry -> {
            // The item is placed 3 units in from the left and 2 from the top of the 22 unit slot.
            drawItemWithDurability(guiGraphics, entry.getStack(), x + 3, y + 2, 1.0F);
            drawQuantityOverlay(guiGraphics, entry.getQuantity(), x, y, QUICK_SLOT_SIZE, 1.0F);
        });

        // The label is shrunk to 0.62; centring uses the scaled width, so a 20 unit label takes
        // 12.4 units and starts (22 - 12.4) / 2 = 4.8 units in.
        float scale = 0.62F;
        guiGraphics.m_280168_().m_85836_();
        // The label sits 1 unit below the slot at depth 200 so it draws above the slot contents.
        guiGraphics.m_280168_().m_252880_(x + (QUICK_SLOT_SIZE - minecraft.f_91062_.m_92895_(label) * scale) / 2.0F,
            y + QUICK_SLOT_SIZE + 1.0F, 200.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(minecraft.f_91062_, label, 0, 0, 0xFFE2E7E3, false);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * A vertical column at the left edge, centred vertically: width 26 + 8 = 34 and height 8 * 26
     * + 7 * 3 + 8 = 237.
     */
    private static void drawHotbar(GuiGraphics guiGraphics, float visibility) {
        int panelWidth = SLOT_SIZE + PANEL_PADDING * 2;
        int panelHeight = SLOT_COUNT * SLOT_SIZE + (SLOT_COUNT - 1) * SLOT_GAP + PANEL_PADDING * 2;
        int panelX = 2;
        int panelY = (getHudHeight(guiGraphics) - panelHeight) / 2;

        // Panel fill and border alpha scale with visibility, so at visibility 0.5 the fill alpha
        // is round(0.31 * 255) = 79.
        int panelColor = withAlpha(0x171917, visibility * 0.62F);
        int panelBorder = withAlpha(0x707770, visibility * 0.70F);

        guiGraphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, panelColor);
        drawBorder(guiGraphics, panelX, panelY, panelWidth, panelHeight, panelBorder);

        // A slot is highlighted when its index plus 7 equals the selected key, so index 0 matches
        // key 7 and index 7 matches key 14.
        int selectedKey = ZoneHotbarState.getSelectedKey();
        int currentY = panelY + PANEL_PADDING;

        for (int slotIndex = 0; slotIndex < SLOT_COUNT; slotIndex++) {
            int selectedBuildKey = slotIndex + 7;
            drawSlot(guiGraphics, panelX + PANEL_PADDING, currentY, slotIndex, selectedBuildKey == selectedKey, visibility);
            currentY += SLOT_SIZE + SLOT_GAP;
        }
    }

    /**
     * Fill and border switch to lighter colours when selected, and every alpha is multiplied by
     * visibility so the whole slot fades as one.
     */
    private static void drawSlot(GuiGraphics guiGraphics, int x, int y, int buildSlotIndex, boolean selected, float visibility) {
        int fillColor = selected ? withAlpha(0x424A44, visibility * 0.92F) : withAlpha(0x292D2A, visibility * 0.76F);
        int borderColor = selected ? withAlpha(0xD2DAD4, visibility) : withAlpha(0x777F79, visibility * 0.82F);

        // Background, border, item, count and key number are drawn in that order so each one sits
        // over the last.
        guiGraphics.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, fillColor);
        drawBorder(guiGraphics, x, y, SLOT_SIZE, SLOT_SIZE, borderColor);

        PlayerInventory.getBuildHotbarItem(buildSlotIndex).ifPresent(entry -> {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, visibility);
            // The 16 unit item sits 5 units in on each side of the 26 unit slot, centring it.
            drawItemWithDurability(guiGraphics, entry.getStack(), x + 5, y + 5, visibility);
            // The shader colour is reset before the count text, which carries its own alpha.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            drawQuantityOverlay(guiGraphics, entry.getQuantity(), x, y, SLOT_SIZE, visibility);
            RenderSystem.disableBlend();
        });

        // The number shown is the slot index plus one, so the slots read 1 to 8 from the top.
        String keyText = Integer.toString(buildSlotIndex + 1);

        guiGraphics.m_280056_(Minecraft.m_91087_().f_91062_, keyText, x + 3, y + 3,
            withAlpha(0xD8DED9, visibility), false);
    }

    /**
     * Replaces any alpha in the colour with the clamped alpha; for example 0.62 gives round(158.1)
     * = 158.
     */
    private static int withAlpha(int rgb, float alpha) {
        int alphaByte = Math.round(Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F);
        return (alphaByte << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * The durability bar is drawn over the item at the same 16 by 16 spot.
     */
    private static void drawItemWithDurability(GuiGraphics guiGraphics, ItemStack stack, int x, int y, float visibility) {
        renderItemWithAlpha(guiGraphics, stack, x, y, visibility);
        drawDurabilityBar(guiGraphics, stack, x, y, 16, 16, visibility);
    }

    /**
     * An empty stack or an alpha of 0 or below draws nothing.
     */
    private static void renderItemWithAlpha(GuiGraphics guiGraphics, ItemStack stack, int x, int y, float alpha) {
        if (stack.m_41619_() || alpha <= 0.0F) {
            return;
        }

        // At 0.995 or more the item is drawn normally, since the dissolve would show every cell
        // anyway.
        if (alpha >= 0.995F) {
            guiGraphics.m_280480_(stack, x, y);
            return;
        }

        // Partial item visibility is faked with a stable dissolve mask.
        renderItemDissolved(guiGraphics, stack, x, y, alpha);
    }

    /**
     * Splits the 16 by 16 item into 64 cells of 2 by 2 and draws the whole item once for each kept
     * cell, clipped by a scissor box to just that cell, so a dissolve can cost up to 64 item
     * draws.
     */
    private static void renderItemDissolved(GuiGraphics guiGraphics, ItemStack stack, int x, int y, float visibility) {
        int cellSize = 2;
        // The shader colour is reset to opaque white because the caller may have set alpha, and
        // the dissolve shows partial visibility through the cells it keeps instead.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        for (int cellY = 0; cellY < 16; cellY += cellSize) {
            for (int cellX = 0; cellX < 16; cellX += cellSize) {
                if (shouldDrawDissolveCell(cellX, cellY, visibility)) {
                    // Each kept cell replaces the previous scissor box, so only one cell is
                    // visible per draw.
                    enableGuiScissor(x + cellX, y + cellY, cellSize, cellSize);
                    guiGraphics.m_280480_(stack, x, y);
                }
            }
        }

        // Scissoring is turned off once at the end, after the last cell.
        RenderSystem.disableScissor();
    }

    /**
     * Hashes the cell's position into a fixed threshold between 0 and 1 in steps of 1 / 255; a
     * cell is drawn when its threshold is at or below visibility.
     */
    private static boolean shouldDrawDissolveCell(int cellX, int cellY, float visibility) {
        int hash = cellX * 734287 ^ cellY * 912271 ^ 0x5f3759df;
        hash ^= hash >>> 13;
        hash *= 1274126177;
        hash ^= hash >>> 16;
        // The threshold depends only on the cell position, so the pattern is the same every frame
        // and for every item, and raising visibility only adds cells, never removes them.
        float threshold = (hash & 0xFF) / 255.0F;
        return threshold <= visibility;
    }

    /**
     * Scissor boxes are in window pixels with the origin at the bottom left. HUD coordinates are
     * first multiplied by the HUD scale, then the GUI y is flipped and multiplied by the GUI scale.
     * Widths are rounded up to at least 1 pixel so no cell vanishes.
     */
    private static void enableGuiScissor(int x, int y, int width, int height) {
        Minecraft minecraft = Minecraft.m_91087_();
        double scale = minecraft.m_91268_().m_85449_();
        double hudScale = getHudScale(minecraft);
        int scissorX = (int) Math.floor((double) x * hudScale * scale);
        // For example with GUI scale 4 and HUD scale 0.75, a cell at x 10 maps to floor(10 * 0.75
        // * 4) = 30, and a 2 unit width to ceil(6.0) = 6 pixels.
        int scissorY = (int) Math.floor((minecraft.m_91268_().m_85446_() - (double) (y + height) * hudScale) * scale);
        int scissorWidth = Math.max(1, (int) Math.ceil((double) width * hudScale * scale));
        int scissorHeight = Math.max(1, (int) Math.ceil((double) height * hudScale * scale));
        RenderSystem.enableScissor(scissorX, scissorY, scissorWidth, scissorHeight);
    }

    /**
     * Renders the item into a 32 by 32 offscreen target and draws the central 16 by 16 part of it
     * onto the GUI with the given alpha.
     */
    private static void renderItemSnapshot(GuiGraphics guiGraphics, ItemStack stack, int x, int y, float alpha) {
        Minecraft minecraft = Minecraft.m_91087_();
        TextureTarget snapshot = getItemSnapshotTarget();

        // Pending GUI draws are flushed and the main target is unbound before the snapshot target
        // is bound, so earlier draws still reach the screen.
        guiGraphics.m_280262_();
        minecraft.m_91385_().m_83970_();
        snapshot.m_83947_(true);
        snapshot.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        snapshot.m_83954_(Minecraft.f_91002_);
        // The viewport and projection match the 32 pixel target, one unit per pixel, and both are
        // restored below before drawing the snapshot.
        RenderSystem.viewport(0, 0, ITEM_SNAPSHOT_SIZE, ITEM_SNAPSHOT_SIZE);
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(
            0.0F,
            ITEM_SNAPSHOT_SIZE,
            ITEM_SNAPSHOT_SIZE,
            0.0F,
            1000.0F,
            21000.0F
        ), VertexSorting.f_276633_);

        GuiGraphics snapshotGraphics = new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_());
        // Placed at (8, 8) so the 16 unit item sits centred with an 8 pixel margin on every side.
        renderItemOpaque(snapshotGraphics, stack, 8, 8);
        snapshotGraphics.m_280262_();

        RenderSystem.restoreProjectionMatrix();
        snapshot.m_83970_();
        minecraft.m_91385_().m_83947_(true);
        RenderSystem.viewport(0, 0, minecraft.m_91268_().m_85441_(), minecraft.m_91268_().m_85442_());

        // Drawn at 16 by 16, matching the size of a normal item draw.
        drawSnapshotTexture(guiGraphics, snapshot.m_83975_(), x, y, 16, 16, alpha);
    }

    /**
     * Lazily creates the fixed-size snapshot target; its size never changes, unlike the hotbar
     * layer.
     */
    private static TextureTarget getItemSnapshotTarget() {
        if (itemSnapshotTarget == null) {
            itemSnapshotTarget = new TextureTarget(ITEM_SNAPSHOT_SIZE, ITEM_SNAPSHOT_SIZE, true, Minecraft.f_91002_);
            itemSnapshotTarget.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        }

        return itemSnapshotTarget;
    }

    /**
     * Places the item model centred in a 16 by 16 square at (x, y): it moves to the centre, flips
     * y and scales by 16.
     */
    private static void renderItemOpaque(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        Minecraft minecraft = Minecraft.m_91087_();
        BakedModel model = minecraft.m_91291_().m_174264_(stack, minecraft.f_91073_, minecraft.f_91074_, 0);

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x + 8.0F, y + 8.0F, 150.0F + (model.m_7539_() ? 0.0F : 0.0F));
        // The y flip is needed because the GUI's y grows downward while the model's y grows
        // upward.
        guiGraphics.m_280168_().m_252931_(new Matrix4f().scaling(1.0F, -1.0F, 1.0F));
        guiGraphics.m_280168_().m_85841_(16.0F, 16.0F, 16.0F);

        // When the model's m_7547_ check is false, a different lighting set-up is applied for this
        // draw and switched back afterwards, so later draws keep the normal lighting.
        boolean flatLighting = !model.m_7547_();
        if (flatLighting) {
            Lighting.m_84930_();
        }

        minecraft.m_91291_().m_115143_(
            stack,
            ItemDisplayContext.GUI,
            false,
            guiGraphics.m_280168_(),
            guiGraphics.m_280091_(),
            15728880,
            OverlayTexture.f_118083_,
            model
        );
        // The buffered model is flushed before the lighting is switched back, so it is drawn under
        // the lighting set for it.
        guiGraphics.m_280262_();

        if (flatLighting) {
            Lighting.m_84931_();
        }

        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Samples UV 0.25 to 0.75, which is the central 16 by 16 pixel region of the 32 by 32
     * snapshot, where renderItemSnapshot put the item.
     */
    private static void drawSnapshotTexture(
        GuiGraphics guiGraphics,
        int textureId,
        int x,
        int y,
        int width,
        int height,
        float alpha
    ) {
        drawTexture(guiGraphics, textureId, x, y, width, height, 0.25F, 0.25F, 0.75F, 0.75F, alpha);
    }

    /**
     * Draws one textured quad with its own vertex buffer, multiplying by the current pose so the
     * HUD scale still applies.
     */
    private static void drawTexture(
        GuiGraphics guiGraphics,
        int textureId,
        int x,
        int y,
        int width,
        int height,
        float minU,
        float minV,
        float maxU,
        float maxV,
        float alpha
    ) {
        // Pending GUI draws are flushed first so they stay below this quad.
        guiGraphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The depth test is off so the quad is never hidden by GUI elements drawn earlier at a
        // greater depth; it is turned back on at the end.
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, textureId);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);

        Matrix4f matrix = guiGraphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // Vertices go bottom left, bottom right, top right, top left, each with its matching UV
        // corner.
        bufferBuilder.m_252986_(matrix, x, y + height, 0.0F).m_7421_(minU, maxV).m_5752_();
        bufferBuilder.m_252986_(matrix, x + width, y + height, 0.0F).m_7421_(maxU, maxV).m_5752_();
        bufferBuilder.m_252986_(matrix, x + width, y, 0.0F).m_7421_(maxU, minV).m_5752_();
        bufferBuilder.m_252986_(matrix, x, y, 0.0F).m_7421_(minU, minV).m_5752_();
        BufferUploader.m_231202_(bufferBuilder.m_231175_());

        // The shader colour, depth test and blend are reset so later GUI draws start from the
        // default state.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Draws a vertical bar 2 units wide down the left edge of the item that shrinks from the top
     * as the item takes damage.
     */
    private static void drawDurabilityBar(
        GuiGraphics guiGraphics,
        ItemStack stack,
        int x,
        int y,
        int width,
        int height,
        float visibility
    ) {
        // Skipped for empty stacks, stacks that fail the m_41763_ check, undamaged items and a
        // maximum of 0 or below, so the division below never divides by zero.
        if (stack.m_41619_() || !stack.m_41763_() || stack.m_41773_() <= 0 || stack.m_41776_() <= 0) {
            return;
        }

        // For example 25 damage of 100 gives 0.75 remaining.
        float remaining = 1.0F - (float) stack.m_41773_() / (float) stack.m_41776_();
        remaining = Math.max(0.0F, Math.min(1.0F, remaining));

        int barMaxHeight = Math.max(1, height - 2);
        // Height is round(16 * remaining) clamped to 1 through 14, so 0.75 gives 12 and the filled
        // part starts 14 - 12 = 2 units below the top of the track.
        int barHeight = Math.max(1, Math.min(barMaxHeight, Math.round(height * remaining)));
        int barX = x + 1;
        int barY = y + 1;
        int filledTop = barY + barMaxHeight - barHeight;

        guiGraphics.m_280168_().m_85836_();
        // Depth 240 puts the bar above the item model.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 240.0F);
        // The dark track covers the full 14 units, and the coloured part is drawn over its lower
        // section.
        guiGraphics.m_280509_(barX, barY, barX + 2, barY + barMaxHeight, withAlpha(0x101410, visibility * 0.67F));
        guiGraphics.m_280509_(barX, filledTop, barX + 2, barY + barMaxHeight, multiplyAlpha(getDurabilityBarColor(remaining), visibility));
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Goes red to yellow for 0 to 0.5 remaining and yellow to green for 0.5 to 1; for example 0.75
     * lands halfway between yellow and green.
     */
    private static int getDurabilityBarColor(float remaining) {
        if (remaining >= 0.5F) {
            return interpolateRgb(0xFFE6C84F, 0xFF57C75D, (remaining - 0.5F) / 0.5F);
        }

        return interpolateRgb(0xFFE05A4F, 0xFFE6C84F, remaining / 0.5F);
    }

    /**
     * Mixes each channel of the two colours by the clamped amount; the result is always opaque,
     * whatever alpha the inputs had.
     */
    private static int interpolateRgb(int from, int to, float amount) {
        amount = Math.max(0.0F, Math.min(1.0F, amount));
        int red = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * amount);
        int green = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * amount);
        int blue = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * amount);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Scales the colour's existing alpha instead of replacing it; 0xFF at 0.5 gives round(127.5) =
     * 128.
     */
    private static int multiplyAlpha(int argb, float alpha) {
        int originalAlpha = argb >>> 24;
        int multipliedAlpha = Math.round(originalAlpha * Math.max(0.0F, Math.min(1.0F, alpha)));
        return (multipliedAlpha << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Draws four 1 unit strips along the inner edges of the rectangle; the corners are covered
     * twice, which can show with a translucent colour.
     */
    private static void drawBorder(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
        guiGraphics.m_280509_(x, y, x + width, y + 1, color);
        guiGraphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        guiGraphics.m_280509_(x, y, x + 1, y + height, color);
        guiGraphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Draws the count in the bottom right corner of the slot at 0.75 scale with a shadow, and only
     * for quantities above 1.
     */
    private static void drawQuantityOverlay(
        GuiGraphics guiGraphics,
        int quantity,
        int slotX,
        int slotY,
        int slotSize,
        float visibility
    ) {
        if (quantity <= 1) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        String quantityText = Integer.toString(quantity);
        float scale = 0.75F;
        float scaledTextWidth = minecraft.f_91062_.m_92895_(quantityText) * scale;
        float scaledTextHeight = minecraft.f_91062_.f_92710_ * scale;
        // Right and bottom aligned with a 2 unit inset; a 12 unit string scales to 9, so in a 26
        // unit slot it starts 26 - 9 - 2 = 15 units in.
        float textX = slotX + slotSize - scaledTextWidth - 2.0F;
        float textY = slotY + slotSize - scaledTextHeight - 2.0F;

        guiGraphics.m_280168_().m_85836_();
        // Depth 300 keeps the count above both the item and the durability bar at 240.
        guiGraphics.m_280168_().m_252880_(textX, textY, 300.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(minecraft.f_91062_, quantityText, 0, 0, withAlpha(0xFFFFFF, visibility), true);
        guiGraphics.m_280168_().m_85849_();
    }
}
