// Stand-in for Minecraft's Tier (host, not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

/** A tool material. */
public interface Tier {
    /** getUses */
    int m_6609_();

    /** getRepairIngredient */
    Ingredient m_6282_();
}
