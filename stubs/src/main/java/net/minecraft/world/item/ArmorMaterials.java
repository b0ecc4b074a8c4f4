// Stand-in for Minecraft's ArmorMaterials (host, not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

/** Vanilla armor materials: durability multiplier and repair item id. */
public enum ArmorMaterials implements ArmorMaterial {
    LEATHER(5, "leather"),
    CHAIN(15, "iron_ingot"),
    IRON(15, "iron_ingot"),
    GOLD(7, "gold_ingot"),
    DIAMOND(33, "diamond"),
    TURTLE(25, "scute"),
    NETHERITE(37, "netherite_ingot");

    private static final int[] BASE_DURABILITY = {11, 16, 15, 13};
    private final int durabilityMultiplier;
    private final String repairItem;

    ArmorMaterials(int durabilityMultiplier, String repairItem) {
        this.durabilityMultiplier = durabilityMultiplier;
        this.repairItem = repairItem;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return BASE_DURABILITY[type.ordinal()] * durabilityMultiplier;
    }

    @Override
    public Ingredient m_6230_() {
        return Ingredient.ofIds(repairItem);
    }
}
