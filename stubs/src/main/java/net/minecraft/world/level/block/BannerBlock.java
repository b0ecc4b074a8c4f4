// Stand-in for Minecraft's BannerBlock (host, not rebuilt).
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.item.DyeColor;

public class BannerBlock extends Block {
    private static final Map<DyeColor, Block> BY_COLOR = new EnumMap<>(DyeColor.class);

    public BannerBlock(DyeColor color) {
        BY_COLOR.put(color, this);
    }

    public static Block m_49014_(DyeColor color) {
        Blocks.bootstrap();
        return BY_COLOR.get(color);
    }
}
