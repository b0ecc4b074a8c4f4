/*
 * Draws client-side health for the local player and computes health ratios from the First Aid
 * damage model. getHealthRatio sums current and maximum health over all body parts. drawBodyHealth
 * lays out eight part boxes on a 32 by 64 unit grid, scales them, colours each by its health
 * ratio, overlays a white flash after damage and shows a tooltip for the part under the mouse.
 * Flash state lives in static maps keyed by part name and is reset when the local player's UUID
 * changes. updateDamageFlashes runs before the boxes are built, so a fresh drop in health flashes
 * in the same frame.
 */
package com.cyvirel.zoneinventory.integration.firstaid;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

final class FirstAidClientRuntime {
    private static final int BODY_OUTLINE_COLOR = -9274508;
    private static final int BODY_HEALTHY_COLOR = -13252285;
    private static final int BODY_MINOR_DAMAGE_COLOR = -5720002;
    private static final int BODY_LIGHT_DAMAGE_COLOR = -3032778;
    private static final int BODY_MEDIUM_DAMAGE_COLOR = -2000078;
    private static final int BODY_HEAVY_DAMAGE_COLOR = -2668729;
    private static final int BODY_DEAD_COLOR = -11129036;
    private static final int BODY_OUTLINE_SIZE = 2;
    private static final long DAMAGE_FLASH_DURATION_MS = 650L;
    /**
     * These hold the last seen health and the flash end time in milliseconds for each part name.
     * Both are cleared when trackedPlayer changes, so one player's values never start flashes for
     * another.
     */
    private static final Map<String, Float> previousHealth = new HashMap<>();
    private static final Map<String, Long> flashUntil = new HashMap<>();
    private static UUID trackedPlayer;

    private FirstAidClientRuntime() {
    }

    static Screen replaceHealthScreen(final Screen screen) {
        return ZoneFirstAidHealthScreen.replace(screen);
    }

    static float getHealthRatio(final Player player, final float fallback) {
        return player.getCapability(CapabilityExtendedHealthSystem.INSTANCE)
                .map(capability -> {
                    final AbstractPlayerDamageModel model = (AbstractPlayerDamageModel) capability;
                    float current = 0F;
                    float maximum = 0F;
                    for (final AbstractDamageablePart part : model) {
                        current += part.currentHealth;
                        maximum += part.getMaxHealth();
                    }
                    // A model with no parts, or with zero total maximum, returns fallback instead
                    // of dividing by zero.
                    if (maximum <= 0F) {
                        return fallback;
                    }
                    // Example: parts totalling 15 of 20 give 0.75. Totals above the maximum are
                    // clamped to 1.
                    return Mth.m_14036_(current / maximum, 0F, 1F);
                })
                .orElse(fallback);
    }

    static void drawBodyHealth(final GuiGraphics graphics, final int x, final int y, final float scale,
            final int mouseX, final int mouseY, final boolean renderTooltips) {
        final Minecraft minecraft = Minecraft.m_91087_();
        // When minecraft.f_91074_ is null, nothing is drawn.
        if (minecraft.f_91074_ == null) {
            return;
        }

        minecraft.f_91074_.getCapability(CapabilityExtendedHealthSystem.INSTANCE).ifPresent(capability -> {
            final AbstractPlayerDamageModel model = (AbstractPlayerDamageModel) capability;
            updateDamageFlashes(minecraft.f_91074_, model);

            final long now = System.currentTimeMillis();
            // Coordinates are in unscaled units: a 16x16 head on top, torso and arms 24 tall, legs
            // 16, feet 8, giving 32 wide by 64 tall in all.
            final List<BodyPartBox> boxes = List.of(
                    box(model.HEAD, 8, 0, 16, 16, now),
                    box(model.BODY, 8, 16, 16, 24, now),
                    box(model.LEFT_ARM, 0, 16, 8, 24, now),
                    box(model.RIGHT_ARM, 24, 16, 8, 24, now),
                    box(model.LEFT_LEG, 8, 40, 8, 16, now),
                    box(model.RIGHT_LEG, 16, 40, 8, 16, now),
                    box(model.LEFT_FOOT, 8, 56, 8, 8, now),
                    box(model.RIGHT_FOOT, 16, 56, 8, 8, now)
            );

            // The translate and scale here apply only to the fill calls. The matching call after
            // the loop undoes them, so hit testing below converts box bounds to screen pixels on
            // its own.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(x, y, 0.0F);
            graphics.m_280168_().m_85841_(scale, scale, 1.0F);
            for (final BodyPartBox box : boxes) {
                drawBodyPart(graphics, box);
            }
            graphics.m_280168_().m_85849_();

            BodyPartBox hovered = null;
            // When boxes overlap, the last one in the list wins. Each hit area is at least 2
            // pixels per side. Example: a foot 8 wide at scale 0.1 rounds to 1 and becomes 2.
            for (final BodyPartBox box : boxes) {
                final int left = x + Math.round(box.x * scale);
                final int top = y + Math.round(box.y * scale);
                final int width = Math.max(2, Math.round(box.width * scale));
                final int height = Math.max(2, Math.round(box.height * scale));
                if (mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height) {
                    hovered = box;
                }
            }
            if (renderTooltips && hovered != null) {
                final List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.m_237115_("screen.zoneinventory.firstaid."
                        + hovered.part.part.m_7912_()));
                // Current health is shown to one decimal over the integer maximum, e.g. "7.5 /
                // 10". Locale.ROOT keeps the decimal point a dot.
                tooltip.add(Component.m_237113_(String.format(Locale.ROOT, "%.1f / %d",
                        hovered.part.currentHealth, hovered.part.getMaxHealth())));
                graphics.m_280666_(minecraft.f_91062_, tooltip, mouseX, mouseY);
            }
        });
    }

    /**
     * Fills the whole box in the outline colour, then an area inset by 2 in the health colour,
     * then the flash overlay. A box 4 units or less wide or tall shows only its outline.
     */
    private static void drawBodyPart(final GuiGraphics graphics, final BodyPartBox box) {
        final int right = box.x + box.width;
        final int bottom = box.y + box.height;
        graphics.m_280509_(box.x, box.y, right, bottom, BODY_OUTLINE_COLOR);
        final int innerLeft = box.x + BODY_OUTLINE_SIZE;
        final int innerTop = box.y + BODY_OUTLINE_SIZE;
        final int innerRight = right - BODY_OUTLINE_SIZE;
        final int innerBottom = bottom - BODY_OUTLINE_SIZE;
        if (innerLeft >= innerRight || innerTop >= innerBottom) {
            return;
        }
        graphics.m_280509_(innerLeft, innerTop, innerRight, innerBottom, getBodyPartColor(box.part));
        if (box.flashAlpha > 0) {
            // flashAlpha, from 0 to 245, becomes the alpha byte over white. Example: 245 gives
            // 0xF5FFFFFF.
            graphics.m_280509_(innerLeft, innerTop, innerRight, innerBottom, (box.flashAlpha << 24) | 0xFFFFFF);
        }
    }

    private static BodyPartBox box(final AbstractDamageablePart part, final int x, final int y,
            final int width, final int height, final long now) {
        return new BodyPartBox(part, x, y, width, height, getFlashAlpha(part.part.m_7912_(), now));
    }

    /**
     * The first time a part is seen, its health is only recorded. A later drop of more than 0.001
     * starts a 650 ms flash, while healing starts none.
     */
    private static void updateDamageFlashes(final Player player, final Iterable<AbstractDamageablePart> model) {
        final UUID playerId = player.m_20148_();
        if (!playerId.equals(trackedPlayer)) {
            trackedPlayer = playerId;
            previousHealth.clear();
            flashUntil.clear();
        }

        final long now = System.currentTimeMillis();
        for (final AbstractDamageablePart part : model) {
            final String key = part.part.m_7912_();
            final Float oldHealth = previousHealth.put(key, part.currentHealth);
            if (oldHealth != null && part.currentHealth < oldHealth - 0.001F) {
                flashUntil.put(key, now + DAMAGE_FLASH_DURATION_MS);
            }
        }
    }

    /**
     * Expired entries are removed and give 0. Otherwise the alpha makes two pulses: from 245 it
     * fades to 120 by progress 0.28, holds at 35 until 0.43, jumps to 225 and fades to 90 by 0.77,
     * then fades to 0. Example: 325 ms left gives progress 0.5 and round(225 - 135 * 0.07 / 0.34)
     * = 197.
     */
    private static int getFlashAlpha(final String key, final long now) {
        final long remaining = flashUntil.getOrDefault(key, 0L) - now;
        if (remaining <= 0L) {
            flashUntil.remove(key);
            return 0;
        }

        final float progress = Mth.m_14036_((DAMAGE_FLASH_DURATION_MS - remaining) / (float) DAMAGE_FLASH_DURATION_MS,
                0F, 1F);
        if (progress < 0.28F) {
            return Math.round(245F - 125F * (progress / 0.28F));
        }
        if (progress < 0.43F) {
            return 35;
        }
        if (progress < 0.77F) {
            return Math.round(225F - 135F * ((progress - 0.43F) / 0.34F));
        }
        return Math.round(90F * (1F - ((progress - 0.77F) / 0.23F)));
    }

    private static int getBodyPartColor(final AbstractDamageablePart part) {
        // A maximum below 1 is treated as 1. The bands are: at or below 0 dead, up to 0.25 heavy,
        // up to 0.5 medium, up to 0.75 light, below 0.999 minor, otherwise healthy. Example: 3 of
        // 4 gives 0.75, which is light.
        final float ratio = part.currentHealth / Math.max(1F, part.getMaxHealth());
        if (ratio <= 0F) {
            return BODY_DEAD_COLOR;
        }
        if (ratio <= 0.25F) {
            return BODY_HEAVY_DAMAGE_COLOR;
        }
        if (ratio <= 0.50F) {
            return BODY_MEDIUM_DAMAGE_COLOR;
        }
        if (ratio <= 0.75F) {
            return BODY_LIGHT_DAMAGE_COLOR;
        }
        if (ratio < 0.999F) {
            return BODY_MINOR_DAMAGE_COLOR;
        }
        return BODY_HEALTHY_COLOR;
    }

    /**
     * Position and size are in unscaled grid units. flashAlpha is computed once, when the box is
     * built.
     */
    private record BodyPartBox(AbstractDamageablePart part, int x, int y, int width, int height, int flashAlpha) {
    }
}
