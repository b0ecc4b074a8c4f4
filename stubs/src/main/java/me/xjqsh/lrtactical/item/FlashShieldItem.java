// Replacement for the LR Tactical mod's FlashShieldItem (small working replacement).
package me.xjqsh.lrtactical.item;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** The flash shield, a melee weapon whose id is its registry name. */
public class FlashShieldItem extends Item implements IMeleeWeapon {
    public FlashShieldItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ResourceLocation getId(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(this);
    }
}
