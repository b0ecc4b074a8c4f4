/*
 * Turns a curios slot-type name into a CuriosAnchor and gives each anchor its placement record.
 * resolveAnchor first normalizes the name, then checks the Config.curiosSlotAnchors overrides,
 * then a built-in alias table, and finally falls back to GENERIC. getLayout reads from a table
 * that is built once when the class loads and cannot be changed afterwards.
 */
package com.cyvirel.zoneinventory.client.curios;

import com.cyvirel.zoneinventory.Config;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public final class CuriosSlotLayout {
    private static final Map<CuriosAnchor, CuriosAnchorLayout> LAYOUTS = createLayouts();

    private CuriosSlotLayout() {
    }

    public static CuriosAnchor resolveAnchor(String slotType) {
        // Trimming and root-locale lowercasing make " Hat " and "HAT" both look up "hat", and a
        // null name does not throw here.
        String normalized = slotType == null ? "" : slotType.trim().toLowerCase(Locale.ROOT);
        // A configured mapping wins over the built-in aliases below, so config can move a known
        // name such as "ring" to another anchor.
        CuriosAnchor configured = Config.curiosSlotAnchors.get(normalized);
        if (configured != null) {
            return configured;
        }

        // Names without a configured entry or a listed alias all land on GENERIC.
        return switch (normalized) {
            case "head", "hat", "face", "eyes", "night_vision" -> CuriosAnchor.HEAD;
            case "necklace", "neck", "amulet" -> CuriosAnchor.NECK;
            case "chest", "body" -> CuriosAnchor.CHEST;
            case "back", "backpack", "cape", "wings" -> CuriosAnchor.BACK;
            case "hand_left", "left_hand", "glove_left" -> CuriosAnchor.HAND_LEFT;
            case "hands", "hand", "gloves", "hand_right", "right_hand", "glove_right" -> CuriosAnchor.HAND_RIGHT;
            case "arm_left", "left_arm", "bracelet_left" -> CuriosAnchor.ARM_LEFT;
            case "bracelet", "arms", "arm_right", "right_arm", "bracelet_right" -> CuriosAnchor.ARM_RIGHT;
            case "ring_left", "left_ring" -> CuriosAnchor.RING_LEFT;
            case "ring", "ring_right", "right_ring" -> CuriosAnchor.RING_RIGHT;
            case "belt" -> CuriosAnchor.BELT;
            case "legs" -> CuriosAnchor.LEGS;
            case "feet", "shoes" -> CuriosAnchor.FEET;
            default -> CuriosAnchor.GENERIC;
        };
    }

    public static CuriosAnchorLayout getLayout(CuriosAnchor anchor) {
        // createLayouts puts an entry for every one of the 14 anchors, so the GENERIC fallback
        // only matters if the table is ever made incomplete.
        return LAYOUTS.getOrDefault(anchor, LAYOUTS.get(CuriosAnchor.GENERIC));
    }

    /**
     * Every anchor uses a spacing of 27; only GENERIC uses GRID placement. Map.copyOf returns an
     * unmodifiable copy of the EnumMap.
     */
    private static Map<CuriosAnchor, CuriosAnchorLayout> createLayouts() {
        EnumMap<CuriosAnchor, CuriosAnchorLayout> layouts = new EnumMap<>(CuriosAnchor.class);
        layouts.put(CuriosAnchor.HEAD, layout(0, -75, LayoutDirection.HORIZONTAL, 27, 3));
        layouts.put(CuriosAnchor.NECK, layout(-54, -45, LayoutDirection.VERTICAL, 27, 2));
        layouts.put(CuriosAnchor.CHEST, layout(-54, -12, LayoutDirection.VERTICAL, 27, 3));
        layouts.put(CuriosAnchor.BACK, layout(54, -45, LayoutDirection.VERTICAL, 27, 4));
        layouts.put(CuriosAnchor.HAND_LEFT, layout(-54, 2, LayoutDirection.VERTICAL, 27, 3));
        layouts.put(CuriosAnchor.HAND_RIGHT, layout(54, 2, LayoutDirection.VERTICAL, 27, 3));
        layouts.put(CuriosAnchor.ARM_LEFT, layout(-54, -25, LayoutDirection.VERTICAL, 27, 3));
        layouts.put(CuriosAnchor.ARM_RIGHT, layout(54, -25, LayoutDirection.VERTICAL, 27, 3));
        layouts.put(CuriosAnchor.RING_LEFT, layout(-54, 30, LayoutDirection.VERTICAL, 27, 4));
        layouts.put(CuriosAnchor.RING_RIGHT, layout(54, 30, LayoutDirection.VERTICAL, 27, 4));
        layouts.put(CuriosAnchor.BELT, layout(54, 57, LayoutDirection.VERTICAL, 27, 3));
        layouts.put(CuriosAnchor.LEGS, layout(0, 70, LayoutDirection.HORIZONTAL, 27, 2));
        layouts.put(CuriosAnchor.FEET, layout(0, 98, LayoutDirection.HORIZONTAL, 27, 2));
        layouts.put(CuriosAnchor.GENERIC, layout(96, -70, LayoutDirection.GRID, 27, 3));
        return Map.copyOf(layouts);
    }

    /**
     * Shorthand so each table row above fits on one line.
     */
    private static CuriosAnchorLayout layout(
            int offsetX,
            int offsetY,
            LayoutDirection direction,
            int spacing,
            int maxPerRow
    ) {
        return new CuriosAnchorLayout(offsetX, offsetY, direction, spacing, maxPerRow);
    }
}
