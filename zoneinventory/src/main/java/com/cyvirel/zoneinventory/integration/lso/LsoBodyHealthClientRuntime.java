/*
 * Reads per-part health from the body damage capability to compute one overall health ratio and to
 * draw a small colored body figure with hover tooltips. drawBodyHealth first calls
 * updateDamageFlashes, which compares each part's damage with the last value seen and starts a 650
 * ms flash on any rise. It then builds one box per part, taking each box's flash alpha from
 * getFlashAlpha. The static maps are shared across calls and cleared whenever the local player's
 * UUID changes.
 */
package com.cyvirel.zoneinventory.integration.lso;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyPartEnum;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.bodydamage.BodyDamageCapability;
import sfiomn.legendarysurvivaloverhaul.util.CapabilityUtil;

final class LsoBodyHealthClientRuntime {
    private static final int OUTLINE_COLOR = 0xFF727B74;
    private static final int HEALTHY_COLOR = 0xFF35C943;
    private static final int MINOR_DAMAGE_COLOR = 0xFFA8B83E;
    private static final int LIGHT_DAMAGE_COLOR = 0xFFD1B936;
    private static final int MEDIUM_DAMAGE_COLOR = 0xFFE17B32;
    private static final int HEAVY_DAMAGE_COLOR = 0xFFD74747;
    private static final int DEAD_COLOR = 0xFF562F34;
    private static final int OUTLINE_SIZE = 2;
    private static final long DAMAGE_FLASH_DURATION_MS = 650L;
    /**
     * Last damage seen per part; a part with no entry cannot flash on its first reading.
     */
    private static final Map<BodyPartEnum, Float> previousDamage = new EnumMap<>(BodyPartEnum.class);
    /**
     * Time in milliseconds at which each part's flash ends; getFlashAlpha removes entries once
     * they expire.
     */
    private static final Map<BodyPartEnum, Long> flashUntil = new EnumMap<>(BodyPartEnum.class);
    private static UUID trackedPlayer;

    private LsoBodyHealthClientRuntime() {}

    public static float getHealthRatio(Player player, float fallback) {
        if (player == null) return fallback;
        BodyDamageCapability capability = CapabilityUtil.getBodyDamageCapability(player);
        if (capability == null) return fallback;
        float current = 0.0F;
        float maximum = 0.0F;
        for (BodyPartEnum part : BodyPartEnum.values()) {
            float maxHealth = capability.getBodyPartMaxHealth(part);
            // Parts are weighted by their maximum: a head at 0.5 of 4 plus a chest at 1.0 of 8
            // gives (2 + 8) / 12 ≈ 0.83, not the plain mean of 0.75.
            current += capability.getBodyPartHealthRatio(part) * maxHealth;
            maximum += maxHealth;
        }
        // When there are no parts or all maxima are zero, fallback is returned instead of dividing
        // by zero.
        if (maximum <= 0.0F) return fallback;
        return Mth.m_14036_(current / maximum, 0.0F, 1.0F);
    }

    public static void drawBodyHealth(GuiGraphics graphics, int x, int y, float scale, int mouseX, int mouseY, boolean tooltips) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return;
        Player player = minecraft.f_91074_;
        BodyDamageCapability capability = CapabilityUtil.getBodyDamageCapability(player);
        if (capability == null) return;
        updateDamageFlashes(player, capability);
        long now = System.currentTimeMillis();
        // In unscaled layout units the boxes form a 32 by 64 figure: a 16 by 16 head on top, chest
        // and arms in rows 16..40, then legs and feet below.
        List<BodyPartBox> boxes = List.of(
                box(capability, BodyPartEnum.HEAD, "head", 8, 0, 16, 16, now),
                box(capability, BodyPartEnum.CHEST, "body", 8, 16, 16, 24, now),
                box(capability, BodyPartEnum.LEFT_ARM, "left_arm", 0, 16, 8, 24, now),
                box(capability, BodyPartEnum.RIGHT_ARM, "right_arm", 24, 16, 8, 24, now),
                box(capability, BodyPartEnum.LEFT_LEG, "left_leg", 8, 40, 8, 16, now),
                box(capability, BodyPartEnum.RIGHT_LEG, "right_leg", 16, 40, 8, 16, now),
                box(capability, BodyPartEnum.LEFT_FOOT, "left_foot", 8, 56, 8, 8, now),
                box(capability, BodyPartEnum.RIGHT_FOOT, "right_foot", 16, 56, 8, 8, now)
        );
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        for (BodyPartBox box : boxes) {
            drawPart(graphics, box);
        }
        graphics.m_280168_().m_85849_();
        if (!tooltips) return;
        for (BodyPartBox box : boxes) {
            // The hit test redoes the offset and scale in screen space; at scale 1.5 the head
            // becomes x + 12, y + 0, 24 by 24. Sizes are floored at 2 pixels so very small scales
            // still leave a target.
            int left = x + Math.round(box.x * scale);
            int top = y + Math.round(box.y * scale);
            int width = Math.max(2, Math.round(box.width * scale));
            int height = Math.max(2, Math.round(box.height * scale));
            // Only the first box under the mouse gets a tooltip, showing its translated name and
            // current / maximum health to one decimal.
            if (mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height) {
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.m_237115_("screen.zoneinventory.firstaid." + box.translationKey));
                tooltip.add(Component.m_237113_(String.format(Locale.ROOT, "%.1f / %.1f", box.currentHealth, box.maximumHealth)));
                graphics.m_280666_(minecraft.f_91062_, tooltip, mouseX, mouseY);
                return;
            }
        }
    }

    private static BodyPartBox box(BodyDamageCapability capability, BodyPartEnum part, String translationKey,
                                   int x, int y, int width, int height, long now) {
        // The maximum is floored at 0 and the ratio clamped to 0..1 before multiplying, so current
        // stays within 0..maximum even when the capability reports out-of-range values.
        float maximum = Math.max(0.0F, capability.getBodyPartMaxHealth(part));
        float current = Mth.m_14036_(capability.getBodyPartHealthRatio(part), 0.0F, 1.0F) * maximum;
        return new BodyPartBox(translationKey, current, maximum, x, y, width, height, getFlashAlpha(part, now));
    }

    private static void updateDamageFlashes(Player player, BodyDamageCapability capability) {
        UUID playerId = player.m_20148_();
        // A different player clears all history, so that player's existing damage is not flashed
        // as new.
        if (!playerId.equals(trackedPlayer)) {
            trackedPlayer = playerId;
            previousDamage.clear();
            flashUntil.clear();
        }
        long now = System.currentTimeMillis();
        for (BodyPartEnum part : BodyPartEnum.values()) {
            float damage = capability.getBodyPartDamage(part);
            Float oldDamage = previousDamage.put(part, damage);
            // Only a rise of more than 0.001 starts or restarts a flash; healing and tiny float
            // changes do not.
            if (oldDamage != null && damage > oldDamage + 0.001F) {
                flashUntil.put(part, now + DAMAGE_FLASH_DURATION_MS);
            }
        }
    }

    // Alpha of the white damage overlay: two fading pulses over the flash duration.
    private static int getFlashAlpha(BodyPartEnum part, long now) {
        // A part with no entry counts as expired, and expired entries are dropped here while the
        // boxes are built.
        long remaining = flashUntil.getOrDefault(part, 0L) - now;
        if (remaining <= 0L) {
            flashUntil.remove(part);
            return 0;
        }
        // Progress runs from 0 to 1 across 650 ms. Alpha falls from 245 to 120 by 0.28, holds at
        // 35 until 0.43, restarts at 225 and falls to 90 by 0.77, then fades to 0. E.g. 325 ms
        // remaining gives progress 0.5 and alpha round(225 - 135 * 0.07 / 0.34) = 197.
        float progress = Mth.m_14036_((DAMAGE_FLASH_DURATION_MS - remaining) / (float) DAMAGE_FLASH_DURATION_MS, 0.0F, 1.0F);
        if (progress < 0.28F) return Math.round(245.0F - 125.0F * (progress / 0.28F));
        if (progress < 0.43F) return 35;
        if (progress < 0.77F) return Math.round(225.0F - 135.0F * ((progress - 0.43F) / 0.34F));
        return Math.round(90.0F * (1.0F - ((progress - 0.77F) / 0.23F)));
    }

    private static void drawPart(GuiGraphics graphics, BodyPartBox box) {
        int right = box.x + box.width;
        int bottom = box.y + box.height;
        graphics.m_280509_(box.x, box.y, right, bottom, OUTLINE_COLOR);
        int innerLeft = box.x + OUTLINE_SIZE;
        int innerTop = box.y + OUTLINE_SIZE;
        int innerRight = right - OUTLINE_SIZE;
        int innerBottom = bottom - OUTLINE_SIZE;
        // The whole box is first drawn in the outline color and the inner area is drawn over it; a
        // box 4 pixels or less in either direction shows only the outline.
        if (innerLeft < innerRight && innerTop < innerBottom) {
            graphics.m_280509_(innerLeft, innerTop, innerRight, innerBottom, colorFor(box));
            if (box.flashAlpha > 0) {
                // White, with flashAlpha shifted into the alpha byte, drawn over the health color.
                graphics.m_280509_(innerLeft, innerTop, innerRight, innerBottom,
                        (box.flashAlpha << 24) | 0x00FFFFFF);
            }
        }
    }

    private static int colorFor(BodyPartBox box) {
        // Bands: 0 or less is dead, up to 0.25 heavy, up to 0.5 medium, up to 0.75 light, below
        // 0.999 minor, otherwise healthy; e.g. 3 of 4 = 0.75 counts as light damage.
        float ratio = box.maximumHealth <= 0.0F ? 0.0F : box.currentHealth / box.maximumHealth;
        if (ratio <= 0.0F) return DEAD_COLOR;
        if (ratio <= 0.25F) return HEAVY_DAMAGE_COLOR;
        if (ratio <= 0.5F) return MEDIUM_DAMAGE_COLOR;
        if (ratio <= 0.75F) return LIGHT_DAMAGE_COLOR;
        if (ratio < 0.999F) return MINOR_DAMAGE_COLOR;
        return HEALTHY_COLOR;
    }

    private record BodyPartBox(String translationKey, float currentHealth, float maximumHealth,
                               int x, int y, int width, int height, int flashAlpha) {}
}
