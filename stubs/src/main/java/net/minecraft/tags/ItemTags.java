// Stand-in for Minecraft's ItemTags (host, not rebuilt).
package net.minecraft.tags;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * The tag's members are fixed here in code, while Minecraft loads them from data packs.
 */
public final class ItemTags {
    private static final ResourceKey<?> ITEM_REGISTRY = ResourceKey.m_135788_(new ResourceLocation("item"));

    /** BEACON_PAYMENT_ITEMS */
    public static final TagKey<Item> f_13164_ = TagKey.<Item>m_203882_(ITEM_REGISTRY, new ResourceLocation("beacon_payment_items"))
            .addMembers(List.of(new ResourceLocation("iron_ingot"), new ResourceLocation("gold_ingot"),
                    new ResourceLocation("diamond"), new ResourceLocation("emerald"), new ResourceLocation("netherite_ingot")));

    private ItemTags() {
    }
}
