// Stand-in for Minecraft's Tiers (host, not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

/** Vanilla tool materials with their uses and repair items (by item id; ids not registered are left out). */
public enum Tiers implements Tier {
    /**
     * Only oak planks repair wood here; Minecraft accepts any planks.
     */
    WOOD(59, "oak_planks"),
    STONE(131, "cobblestone"),
    IRON(250, "iron_ingot"),
    DIAMOND(1561, "diamond"),
    GOLD(32, "gold_ingot"),
    NETHERITE(2031, "netherite_ingot");

    private final int uses;
    private final String repairItem;

    Tiers(int uses, String repairItem) {
        this.uses = uses;
        this.repairItem = repairItem;
    }

    @Override
    public int m_6609_() {
        return uses;
    }

    @Override
    public Ingredient m_6282_() {
        return Ingredient.ofIds(repairItem);
    }
}
