// Replacement for the LR Tactical mod's IMeleeWeapon (small working replacement).
package me.xjqsh.lrtactical.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Marks melee weapon items; the id names the weapon kind (e.g. lrtactical:dagger). */
public interface IMeleeWeapon {
    ResourceLocation getId(ItemStack stack);
}
