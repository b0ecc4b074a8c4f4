/*
 * Replaces First Aid's health screen with a restyled subclass that draws its own panel, buttons,
 * per-part health bars and hold timers over the same damage model. replace takes an existing
 * GuiHealthScreen, reads its private damageModel and activeHand through reflective Fields opened
 * once when the class loads, and builds a matching instance. The subclass keeps its own copies of
 * both values because the parent's fields are private. Each frame, m_88315_ refreshes which part
 * buttons are enabled, draws everything and then calls holdButtonMouseCallback. That callback
 * either draws countdowns or, when a hold finishes, sends the healing message to the server, sets
 * the part's healer locally and calls m_7379_.
 */
package com.cyvirel.zoneinventory.integration.firstaid;

import ichttt.mods.firstaid.FirstAid;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import ichttt.mods.firstaid.api.healing.ItemHealing;
import ichttt.mods.firstaid.client.gui.GuiHealthScreen;
import ichttt.mods.firstaid.client.gui.GuiHoldButton;
import ichttt.mods.firstaid.common.network.MessageApplyHealingItem;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

final class ZoneFirstAidHealthScreen extends GuiHealthScreen {
    /**
     * Colors are packed ARGB ints with alpha in the top byte, so the 0xEE values are slightly
     * translucent and the 0x88 backdrop roughly half transparent.
     */
    private static final int PANEL_COLOR = 0xEE171917;
    private static final int INNER_COLOR = 0xFF222522;
    private static final int BUTTON_COLOR = 0xFF35483A;
    private static final int BUTTON_HOVER_COLOR = 0xFF4B5E4F;
    private static final int BUTTON_DISABLED_COLOR = 0xFF2A2E2A;
    private static final int BUTTON_BORDER_COLOR = 0xFF9AA79D;
    private static final int BUTTON_HOVER_BORDER_COLOR = 0xFFE0E9E2;
    private static final int BUTTON_DISABLED_BORDER_COLOR = 0xFF565D57;
    private static final int DONE_BUTTON_COLOR = 0xEE222522;
    private static final int DONE_BUTTON_HOVER_COLOR = 0xEE343A35;
    private static final int BORDER_COLOR = 0xFF858D87;
    private static final int BAR_BACKGROUND = 0xFF292D2A;
    private static final int TEXT_COLOR = 0xFFE0E5E1;
    private static final int SECONDARY_TEXT_COLOR = 0xFFA7AFA9;
    private static final int HEALTHY_COLOR = 0xFF579A59;
    private static final int DAMAGED_COLOR = 0xFFB8733D;
    private static final int DANGER_COLOR = 0xFFAA4545;
    private static final int SCREEN_BACKGROUND = 0x88000000;
    /**
     * Size of each health bar in GUI pixels; drawPartHealth fills a share of the 39-pixel width,
     * e.g. a ratio of 0.5 gives Math.round(19.5) = 20 pixels.
     */
    private static final int HEALTH_BAR_WIDTH = 39;
    private static final int HEALTH_BAR_HEIGHT = 8;

    /**
     * Resolved once at class load; if either field is absent, class initialisation fails with
     * ExceptionInInitializerError instead of replace failing later.
     */
    private static final Field DAMAGE_MODEL_FIELD = field("damageModel");
    private static final Field ACTIVE_HAND_FIELD = field("activeHand");

    /**
     * Copies of the parent's private state, set by both constructors so drawing and healing never
     * need reflection after construction.
     */
    private final AbstractPlayerDamageModel zoneDamageModel;
    /**
     * Null when no hand was given; every treatment path below is then skipped.
     */
    private final InteractionHand zoneActiveHand;

    private ZoneFirstAidHealthScreen(AbstractPlayerDamageModel damageModel, InteractionHand activeHand) {
        super(damageModel, activeHand);
        this.zoneDamageModel = damageModel;
        this.zoneActiveHand = activeHand;
    }

    /**
     * Used when no hand is known: zoneActiveHand stays null, so button enabled flags are never
     * changed here and finished holds only reset.
     */
    private ZoneFirstAidHealthScreen(AbstractPlayerDamageModel damageModel) {
        super(damageModel);
        this.zoneDamageModel = damageModel;
        this.zoneActiveHand = null;
    }

    /**
     * Anything that is not a parent health screen, or is already this subclass, comes back
     * unchanged, so repeated calls never wrap twice. Otherwise the damage model and hand are
     * copied out of the parent's private fields, and the constructor is chosen by whether a hand
     * is present.
     */
    static Screen replace(Screen screen) {
        if (!(screen instanceof GuiHealthScreen) || screen instanceof ZoneFirstAidHealthScreen) return screen;

        try {
            AbstractPlayerDamageModel damageModel = (AbstractPlayerDamageModel) DAMAGE_MODEL_FIELD.get(screen);
            InteractionHand activeHand = (InteractionHand) ACTIVE_HAND_FIELD.get(screen);
            return activeHand == null
                    ? new ZoneFirstAidHealthScreen(damageModel)
                    : new ZoneFirstAidHealthScreen(damageModel, activeHand);
        } catch (IllegalAccessException exception) {
            // On an access failure the original screen is kept, so the player still gets the stock
            // screen.
            return screen;
        }
    }

    // Opens up a private field of GuiHealthScreen for reading its state.
    private static Field field(String name) {
        try {
            Field field = GuiHealthScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException exception) {
            // Rethrown as an initialiser error so a missing field surfaces while
            // DAMAGE_MODEL_FIELD and ACTIVE_HAND_FIELD are being set up.
            throw new ExceptionInInitializerError(exception);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop spans 0,0 to f_96543_, f_96544_; then the 256 by 137 panel anchored at
        // guiLeft, guiTop gets its border.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, SCREEN_BACKGROUND);
        graphics.m_280509_(this.guiLeft, this.guiTop, this.guiLeft + 256, this.guiTop + 137, PANEL_COLOR);
        drawBorder(graphics, this.guiLeft, this.guiTop, 256, 137);

        // This 48 by 105 inset starts 104 pixels in, so it is centred in the 256-wide panel (104 +
        // 48 / 2 = 128).
        int playerLeft = this.guiLeft + 104;
        int playerTop = this.guiTop + 6;
        graphics.m_280509_(playerLeft, playerTop, playerLeft + 48, playerTop + 105, INNER_COLOR);
        drawBorder(graphics, playerLeft, playerTop, 48, 105);

        // The player model is drawn only when f_96541_ and its f_91074_ are both present; its
        // position and last offsets are measured from f_96543_ / 2 and the mouse.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            InventoryScreen.m_274545_(
                    graphics,
                    this.f_96543_ / 2,
                    this.guiTop + 103,
                    34,
                    this.f_96543_ / 2 - mouseX,
                    this.guiTop + 32 - mouseY,
                    this.f_96541_.f_91074_
            );
        }

        // Every widget is painted here: cancelButton gets the translucent done style and all
        // others get the zone style.
        for (AbstractWidget widget : this.getButtons()) {
            // With a hand present, each hold button is enabled only while its part can be treated,
            // and this is rechecked every frame. Button ids are 1-based, so id 1 maps to
            // EnumPlayerPart.VALUES[0].
            if (widget instanceof GuiHoldButton holdButton && this.zoneActiveHand != null) {
                AbstractDamageablePart part = this.zoneDamageModel.getFromEnum(EnumPlayerPart.VALUES[holdButton.id - 1]);
                holdButton.f_93623_ = canTreat(part);
            }
            if (widget == this.cancelButton) {
                drawDoneButton(graphics, widget, mouseX, mouseY);
            } else {
                drawZoneButton(graphics, widget, mouseX, mouseY);
            }
        }

        // The left column shows head, arm, leg and foot at y offsets 14, 39, 64 and 89 (25 apart);
        // the right column reuses those offsets for body and the right limbs.
        drawPartHealth(graphics, this.zoneDamageModel.HEAD, false, 14);
        drawPartHealth(graphics, this.zoneDamageModel.LEFT_ARM, false, 39);
        drawPartHealth(graphics, this.zoneDamageModel.LEFT_LEG, false, 64);
        drawPartHealth(graphics, this.zoneDamageModel.LEFT_FOOT, false, 89);
        drawPartHealth(graphics, this.zoneDamageModel.BODY, true, 14);
        drawPartHealth(graphics, this.zoneDamageModel.RIGHT_ARM, true, 39);
        drawPartHealth(graphics, this.zoneDamageModel.RIGHT_LEG, true, 64);
        drawPartHealth(graphics, this.zoneDamageModel.RIGHT_FOOT, true, 89);

        // The title is centred on the panel's horizontal midpoint, 19 pixels above its bottom
        // edge.
        graphics.m_280653_(
                this.f_96547_,
                Component.m_237115_("firstaid.gui.healthscreen"),
                this.guiLeft + 128,
                this.guiTop + 137 - 19,
                SECONDARY_TEXT_COLOR
        );
        // Called with the live graphics so running holds draw timers and a completed hold is acted
        // on in this same frame.
        this.holdButtonMouseCallback(graphics);
    }

    /**
     * Checks each hold button by its time left: 0 means the hold completed, -1 is skipped as idle,
     * and other values are drawn as a countdown. A null graphics instead resets every button that
     * has not just completed.
     */
    @Override
    protected void holdButtonMouseCallback(GuiGraphics graphics) {
        for (AbstractWidget widget : this.getButtons()) {
            if (widget instanceof GuiHoldButton button) {
                int timeLeft = button.getTimeLeft();
                if (timeLeft == 0) {
                    // Reset before acting so the same completion is not handled again next frame;
                    // without a hand or player, the reset is all that happens.
                    button.reset();
                    if (this.zoneActiveHand != null && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                        EnumPlayerPart playerPart = EnumPlayerPart.VALUES[button.id - 1];
                        AbstractDamageablePart part = this.zoneDamageModel.getFromEnum(playerPart);
                        // The server is told which part and hand to use. The local part's
                        // activeHealer is also set at once from the held stack, so canTreat now
                        // returns false for that part on this screen.
                        FirstAid.NETWORKING.sendToServer(new MessageApplyHealingItem(playerPart, this.zoneActiveHand));
                        ItemStack stack = this.f_96541_.f_91074_.m_21120_(this.zoneActiveHand);
                        if (stack.m_41720_() instanceof ItemHealing healingItem) {
                            part.activeHealer = healingItem.createNewHealer(stack);
                        }
                        // Only the first completed button is handled, because the method returns
                        // here without visiting the remaining widgets.
                        this.m_7379_();
                        return;
                    }
                } else if (graphics != null && timeLeft != -1) {
                    this.drawHoldTimer(graphics, button, timeLeft);
                } else if (graphics == null) {
                    button.reset();
                }
            }
        }
    }

    private static boolean canTreat(AbstractDamageablePart part) {
        // A part is treatable when no healer is running and health is below maximum. The 0.001
        // margin counts 19.9995 of 20 as full, so float rounding cannot leave the button enabled.
        return part.activeHealer == null && part.currentHealth + 0.001F < part.getMaxHealth();
    }

    private void drawHoldTimer(GuiGraphics graphics, GuiHoldButton button, int timeLeft) {
        int timerWidth = 32;
        int timerHeight = 18;
        // The timer box sits 4 pixels outside the button, right of right-side buttons and left of
        // the others, and is vertically centred on it; beside a 20-tall button, the 18-tall box
        // starts 1 pixel lower.
        int timerX = button.isRightSide
                ? button.m_252754_() + button.m_5711_() + 4
                : button.m_252754_() - timerWidth - 4;
        int timerY = button.m_252907_() + (button.m_93694_() - timerHeight) / 2;
        graphics.m_280509_(timerX, timerY, timerX + timerWidth, timerY + timerHeight, BUTTON_COLOR);
        drawBorder(graphics, timerX, timerY, timerWidth, timerHeight, BUTTON_BORDER_COLOR);
        // timeLeft is in milliseconds, so 2300 shows as 2.3; negatives are clamped to 0, and
        // Locale.ROOT keeps a dot as the decimal separator.
        String seconds = String.format(Locale.ROOT, "%.1f", Math.max(0, timeLeft) / 1000.0F);
        graphics.m_280137_(this.f_96547_, seconds, timerX + timerWidth / 2, timerY + 5, TEXT_COLOR);
    }

    private void drawZoneButton(GuiGraphics graphics, AbstractWidget button, int mouseX, int mouseY) {
        // Half-open hit test: the left and top edges count as inside, the right and bottom edges
        // do not.
        boolean hovered = mouseX >= button.m_252754_()
                && mouseX < button.m_252754_() + button.m_5711_()
                && mouseY >= button.m_252907_()
                && mouseY < button.m_252907_() + button.m_93694_();
        // The disabled state takes priority over hover, so a greyed part button never lights up
        // under the mouse.
        int buttonColor = !button.f_93623_ ? BUTTON_DISABLED_COLOR : hovered ? BUTTON_HOVER_COLOR : BUTTON_COLOR;
        graphics.m_280509_(
                button.m_252754_(),
                button.m_252907_(),
                button.m_252754_() + button.m_5711_(),
                button.m_252907_() + button.m_93694_(),
                buttonColor
        );
        drawBorder(
                graphics,
                button.m_252754_(),
                button.m_252907_(),
                button.m_5711_(),
                button.m_93694_(),
                !button.f_93623_ ? BUTTON_DISABLED_BORDER_COLOR : hovered ? BUTTON_HOVER_BORDER_COLOR : BUTTON_BORDER_COLOR
        );
        // (height - 8) / 2 vertically centres an 8-pixel line of text, e.g. 6 pixels down in a
        // 20-tall button.
        graphics.m_280653_(
                this.f_96547_,
                button.m_6035_(),
                button.m_252754_() + button.m_5711_() / 2,
                button.m_252907_() + (button.m_93694_() - 8) / 2,
                button.f_93623_ ? TEXT_COLOR : SECONDARY_TEXT_COLOR
        );
    }

    /**
     * Uses the same geometry and hover test as drawZoneButton, but ignores the enabled flag and
     * uses the default border color.
     */
    private void drawDoneButton(GuiGraphics graphics, AbstractWidget button, int mouseX, int mouseY) {
        boolean hovered = mouseX >= button.m_252754_()
                && mouseX < button.m_252754_() + button.m_5711_()
                && mouseY >= button.m_252907_()
                && mouseY < button.m_252907_() + button.m_93694_();
        graphics.m_280509_(
                button.m_252754_(),
                button.m_252907_(),
                button.m_252754_() + button.m_5711_(),
                button.m_252907_() + button.m_93694_(),
                hovered ? DONE_BUTTON_HOVER_COLOR : DONE_BUTTON_COLOR
        );
        drawBorder(graphics, button.m_252754_(), button.m_252907_(), button.m_5711_(), button.m_93694_());
        graphics.m_280653_(
                this.f_96547_,
                button.m_6035_(),
                button.m_252754_() + button.m_5711_() / 2,
                button.m_252907_() + (button.m_93694_() - 8) / 2,
                TEXT_COLOR
        );
    }

    private void drawPartHealth(GuiGraphics graphics, AbstractDamageablePart part, boolean right, int yOffset) {
        int x = this.guiLeft + (right ? 156 : 61);
        int y = this.guiTop + yOffset;
        // The health fraction is clamped to 0..1, and the divisor has a floor of 1 so a zero
        // maximum cannot divide by zero; e.g. 3 health with a maximum of 0 gives 3 / 1, clamped to
        // 1.
        float ratio = Math.max(0.0F, Math.min(1.0F, part.currentHealth / Math.max(1.0F, part.getMaxHealth())));
        graphics.m_280509_(x, y, x + HEALTH_BAR_WIDTH, y + HEALTH_BAR_HEIGHT, BAR_BACKGROUND);
        // Fill color: above 0.6 is healthy, above 0.25 is damaged, otherwise danger; e.g. 5 of 20
        // is exactly 0.25, so it is drawn in the danger color across Math.round(9.75) = 10 pixels.
        int fillWidth = Math.round(HEALTH_BAR_WIDTH * ratio);
        // Skipped when the rounded width is 0, e.g. a ratio of 0.0128 gives 39 * 0.0128 ≈ 0.5,
        // which rounds to 0.
        if (fillWidth > 0) {
            graphics.m_280509_(
                    x,
                    y,
                    x + fillWidth,
                    y + HEALTH_BAR_HEIGHT,
                    ratio > 0.6F ? HEALTHY_COLOR : ratio > 0.25F ? DAMAGED_COLOR : DANGER_COLOR
            );
        }
        drawBorder(graphics, x, y, HEALTH_BAR_WIDTH, HEALTH_BAR_HEIGHT);
        // Shows current health to one decimal over the maximum as an integer, e.g. 7.5/20, centred
        // on the bar.
        String health = String.format(Locale.ROOT, "%.1f/%d", part.currentHealth, part.getMaxHealth());
        graphics.m_280137_(this.f_96547_, health, x + HEALTH_BAR_WIDTH / 2, y, TEXT_COLOR);
    }

    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height) {
        drawBorder(graphics, x, y, width, height, BORDER_COLOR);
    }

    /**
     * Four one-pixel-thick rectangles along the top, bottom, left and right edges, all within
     * x..x+width and y..y+height.
     */
    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }
}
