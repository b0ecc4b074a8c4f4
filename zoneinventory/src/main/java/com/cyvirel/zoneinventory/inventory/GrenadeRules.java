package com.cyvirel.zoneinventory.inventory;

import com.cyvirel.zoneinventory.integration.csgrenades.CsGrenadesIntegration;
import com.cyvirel.zoneinventory.integration.lrtactical.LrTacticalIntegration;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Единые правила отнесения предметов к гранатам.
 *
 * Класс проверяет несколько источников: отдельный ванильный предмет,
 * предметы из интегрированных гранатных модов и признаки в id предмета.
 */
public final class GrenadeRules {
    private GrenadeRules() {
    }

    /**
     * Возвращает true, если предмет следует считать гранатой.
     */
    public static boolean isGrenade(ItemStack stack) {
        // A null stack is rejected here, so none of the checks below ever receive null.
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        // Отдельно поддерживаемый ванильный предмет.
        if (stack.m_150930_(Items.f_42736_)) {
            return true;
        }

        // Items in the zoneinventory:grenades tag.
        if (stack.m_204117_(ModItemTags.GRENADES)) {
            return true;
        }

        // The checks run in a fixed order and the first match wins. The id test at the end is the
        // broadest, so it only decides for items that no integration has claimed.
        if (LrTacticalIntegration.isThrowable(stack)) {
            return true;
        }

        if (CsGrenadesIntegration.isGrenade(stack)) {
            return true;
        }

        // Общий запасной критерий для сторонних модов.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Only the path part of the registry key is lowercased and searched. A namespace
        // containing "grenade" does not match by itself, but a path such as "frag_Grenade" does.
        return key != null && key.m_135815_().toLowerCase(Locale.ROOT).contains("grenade");
    }
}
