/*
 * Chooses how much inventory grid space an item stack takes, through one static method that
 * applies ordered rules and returns the first match. Sizes from the config are checked first, then
 * one specific item, then block, weapon, tool and armor classes. Anything that matches no rule
 * gets SMALL.
 */
package com.cyvirel.zoneinventory.inventory;

import com.cyvirel.zoneinventory.Config;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorStandItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.TorchBlock;

public final class ItemGridSizeHelper {
    /**
     * TOOL and PORTABLE_LIGHT, like LARGE_WEAPON and DOOR, hold equal sizes but are separate
     * constants, so changing one category leaves the other unchanged.
     */
    private static final ItemGridSize TOOL = new ItemGridSize(1, 2);
    private static final ItemGridSize ARMOR = new ItemGridSize(2, 2);
    private static final ItemGridSize LARGE_WEAPON = new ItemGridSize(2, 3);
    private static final ItemGridSize DOOR = new ItemGridSize(2, 3);
    private static final ItemGridSize PORTABLE_LIGHT = new ItemGridSize(1, 2);

    private ItemGridSizeHelper() {
    }

    public static ItemGridSize get(ItemStack stack) {
        // A null stack, or one that passes the m_41619_ check, gets SMALL before the config is
        // consulted.
        if (stack == null || stack.m_41619_()) {
            return ItemGridSize.SMALL;
        }

        // Sizes from the config take precedence over the built-in rules
        ItemGridSize configured = Config.findConfiguredItemSize(stack);
        if (configured != null) {
            return configured;
        }

        if (stack.m_41720_() instanceof FlintAndSteelItem) {
            return ItemGridSize.SMALL;
        }

        // This item is matched by identity, ahead of every class-based rule, and gets TOOL.
        if (stack.m_150930_(Items.f_151059_)) {
            return TOOL;
        }

        // Block items whose block is not a torch, lantern or door fall through to the later class
        // checks.
        if (stack.m_41720_() instanceof BlockItem blockItem) {
            if (blockItem.m_40614_() instanceof TorchBlock
                    || blockItem.m_40614_() instanceof RedstoneTorchBlock
                    || blockItem.m_40614_() instanceof LanternBlock) {
                return PORTABLE_LIGHT;
            }
            if (blockItem.m_40614_() instanceof DoorBlock) {
                return DOOR;
            }
        }

        // Shields and armor stands also get LARGE_WEAPON, not only swords.
        if (stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof ShieldItem
                || stack.m_41720_() instanceof ArmorStandItem) {
            return LARGE_WEAPON;
        }

        if (stack.m_41720_() instanceof DiggerItem
                || stack.m_41720_() instanceof ShearsItem
                || stack.m_41720_() instanceof FishingRodItem) {
            return TOOL;
        }

        if (stack.m_41720_() instanceof ArmorItem) {
            return ARMOR;
        }

        return ItemGridSize.SMALL;
    }
}
