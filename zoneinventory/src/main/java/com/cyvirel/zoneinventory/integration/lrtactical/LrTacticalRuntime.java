/*
 * Classifies stacks by which LrTactical item interfaces their m_41720_ object implements, and
 * gives weight only to melee weapons. Weight checks for FlashShieldItem first, then picks a value
 * from the m_135815_ path of the weapon's id.
 */
package com.cyvirel.zoneinventory.integration.lrtactical;

import me.xjqsh.lrtactical.api.item.IConsumable;
import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.item.IThrowable;
import me.xjqsh.lrtactical.item.FlashShieldItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class LrTacticalRuntime implements LrTacticalIntegration.RuntimeBridge {
    @Override
    public boolean isThrowable(ItemStack itemStack) {
        return itemStack.m_41720_() instanceof IThrowable;
    }

    @Override
    public boolean isMeleeWeapon(ItemStack itemStack) {
        return itemStack.m_41720_() instanceof IMeleeWeapon;
    }

    @Override
    public float getItemWeight(ItemStack itemStack) {
        if (!(itemStack.m_41720_() instanceof IMeleeWeapon meleeWeapon)) {
            return 0.0F;
        }
        // This test runs only after the IMeleeWeapon check, so a FlashShieldItem that is not an
        // IMeleeWeapon weighs 0.0F rather than 3.50F.
        if (itemStack.m_41720_() instanceof FlashShieldItem) {
            return 3.50F;
        }

        ResourceLocation id = meleeWeapon.getId(itemStack);
        if (id == null) {
            return 0.50F;
        }

        // Only the path is compared, so a karambit path in any namespace gets 0.35F; unknown paths
        // and a null id both fall back to 0.50F.
        return switch (id.m_135815_()) {
            case "dagger" -> 0.50F;
            case "karambit" -> 0.35F;
            case "baseball_bat" -> 1.20F;
            default -> 0.50F;
        };
    }

    @Override
    public boolean isConsumable(ItemStack itemStack) {
        return itemStack.m_41720_() instanceof IConsumable;
    }

    @Override
    public boolean isFoodOrDrinkConsumable(ItemStack itemStack) {
        if (!(itemStack.m_41720_() instanceof IConsumable consumable)) {
            return false;
        }
        // An empty consumable index, or a cooldown category whose path is not exactly "food",
        // makes the item count as not food or drink.
        return consumable.getConsumableIndex(itemStack)
                .map(index -> index.getData().getCooldownCategory())
                .map(category -> category.m_135815_().equals("food"))
                .orElse(false);
    }
}
