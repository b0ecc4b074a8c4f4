/*
 * Declares one item tag key, zoneinventory:grenades, typed TagKey<Item>. The class cannot be
 * instantiated, so only the constant is read.
 */
package com.cyvirel.zoneinventory.inventory;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class ModItemTags {

    public static final TagKey<Item> GRENADES = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("zoneinventory", "grenades")
    );

    private ModItemTags() {
    }
}
