// Stand-in for Minecraft's Potion (host, not rebuilt).
package net.minecraft.world.item.alchemy;

import net.minecraftforge.registries.ForgeRegistries;

/** A potion type (water, awkward, swiftness...), known by its registry id. */
public class Potion {
    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.POTIONS.getKey(this));
    }
}
