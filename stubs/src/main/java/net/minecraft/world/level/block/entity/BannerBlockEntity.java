// Stand-in for Minecraft's BannerBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class BannerBlockEntity {
    // Number of pattern layers stored on a banner item.
    public static int m_58504_(ItemStack stack) {
        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        return tag != null && tag.m_128441_("Patterns") ? tag.m_128437_("Patterns", 10).size() : 0;
    }
}
