/*
 * Persists a per-panel offset and scale for the inventory screen in
 * config/zoneinventory-panel-layouts.properties, resolved against Minecraft.m_91087_().f_91069_.
 * Keys are contextKey() plus the panel name, so one file holds layouts for many world or server
 * and player combinations. load and save both re-read the whole file, which lets save rewrite it
 * without dropping other contexts' entries. Values are stored as "dx,dy,scale". load skips
 * malformed entries and scales outside 0.65–1.6, and save removes entries equal to DEFAULT, so an
 * absent key stands for the default placement.
 */
package com.cyvirel.zoneinventory.client.screen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.storage.LevelResource;

final class InventoryPanelLayouts {
    enum Panel {
        BACKPACK,
        CHARACTER,
        STATUS,
        BUILD,
        RIGHT
    }

    /**
     * Offset dx, dy and scale for one panel; DEFAULT (0, 0, 1.0) is never written to the file.
     */
    record Placement(int dx, int dy, float scale) {
        static final Placement DEFAULT = new Placement(0, 0, 1.0F);
    }

    /**
     * Resolved once, at class initialisation, so Minecraft.m_91087_() must already return an
     * instance when this class is first used.
     */
    private static final Path FILE = Minecraft.m_91087_().f_91069_.toPath().resolve(
            "config/zoneinventory-panel-layouts.properties");

    private InventoryPanelLayouts() {
    }

    /**
     * Only panels with a valid stored entry appear in the result; others are absent rather than
     * mapped to DEFAULT. For example, "12,-4,1.25" loads as Placement(12, -4, 1.25), while "12,-4"
     * or "12,-4,2.0" is skipped.
     */
    static Map<Panel, Placement> load() {
        Properties properties = read();
        String prefix = contextKey();
        Map<Panel, Placement> placements = new EnumMap<>(Panel.class);
        for (Panel panel : Panel.values()) {
            String encoded = properties.getProperty(prefix + panel.name());
            if (encoded == null) {
                continue;
            }
            // Limit -1 keeps trailing empty fields, so "1,2," yields three parts, and the empty
            // scale then fails to parse and is skipped.
            String[] parts = encoded.split(",", -1);
            if (parts.length != 3) {
                continue;
            }
            try {
                int dx = Integer.parseInt(parts[0]);
                int dy = Integer.parseInt(parts[1]);
                float scale = Float.parseFloat(parts[2]);
                if (Float.isFinite(scale) && scale >= 0.65F
                        && scale <= 1.6F) {
                    placements.put(panel, new Placement(dx, dy, scale));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return placements;
    }

    /**
     * Panels missing from the map, or equal to DEFAULT, have their key removed for the current
     * context. Entries of other contexts stay as read, and the whole file is then rewritten.
     */
    static void save(Map<Panel, Placement> placements) {
        Properties properties = read();
        String prefix = contextKey();
        for (Panel panel : Panel.values()) {
            Placement placement = placements.get(panel);
            String key = prefix + panel.name();
            if (placement == null || placement.equals(Placement.DEFAULT)) {
                properties.remove(key);
            } else {
                properties.setProperty(key, placement.dx() + "," + placement.dy()
                        + "," + placement.scale());
            }
        }
        try {
            Files.createDirectories(FILE.getParent());
            try (OutputStream output = Files.newOutputStream(FILE)) {
                properties.store(output, "Zone Inventory panel layouts");
            }
        } catch (IOException ignored) {
            // Layout persistence should never interrupt gameplay.
        }
    }

    private static Properties read() {
        Properties properties = new Properties();
        // A missing file gives empty properties, so load returns an empty map and save starts a
        // fresh file.
        if (!Files.isRegularFile(FILE)) {
            return properties;
        }
        try (InputStream input = Files.newInputStream(FILE)) {
            properties.load(input);
        } catch (IOException ignored) {
            // Unreadable layout preferences fall back to the defaults.
        }
        return properties;
    }

    /**
     * The world part is picked in this order: the normalised absolute path from
     * m_91092_().m_129843_(f_78182_) when m_91091_() holds; else m_91089_().f_105363_; else the
     * connection's m_129523_; else "unknown". A player with UUID u on a multiplayer entry s yields
     * "multiplayer:s:u:", to which load and save append a name such as BACKPACK.
     */
    private static String contextKey() {
        Minecraft minecraft = Minecraft.m_91087_();
        String world;
        if (minecraft.m_91091_() && minecraft.m_91092_() != null) {
            world = "singleplayer:" + minecraft.m_91092_()
                    .m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
        } else if (minecraft.m_91089_() != null) {
            world = "multiplayer:" + minecraft.m_91089_().f_105363_;
        } else if (minecraft.m_91403_() != null) {
            world = "connection:" + String.valueOf(minecraft.m_91403_().m_104910_().m_129523_());
        } else {
            world = "unknown";
        }
        String player = minecraft.f_91074_ == null
                ? "unknown"
                : minecraft.f_91074_.m_20148_().toString();
        return world + ":" + player + ":";
    }
}
