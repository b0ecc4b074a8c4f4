// Stand-in for Minecraft's ArmorMaterial (host, not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

/** An armor material. */
public interface ArmorMaterial {
    /** getDurabilityForType */
    int m_266425_(ArmorItem.Type type);

    /** getRepairIngredient */
    Ingredient m_6230_();
}
