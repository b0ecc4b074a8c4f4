/*
 * Adds extra lines to item tooltips on the client: food and drink effects, backpack carry
 * capacity, item or stack weight and, when the tacz mod is loaded, ammo counts from a bridge
 * class. One Forge event handler runs each helper in a fixed order, and each helper returns
 * without adding anything when its item does not qualify. Weight values come from ItemWeightHelper
 * and backpack capacities from Config, and one formatter shared by both turns them into short
 * strings.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.integration.tacz.TaczGunTooltipBridge;
import com.cyvirel.zoneinventory.inventory.ItemWeightHelper;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zoneinventory",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientTooltipEvents {
    /**
     * NBT key whose integer, when present, replaces the stack's own count as the multiplier for
     * the weight line.
     */
    private static final String TOOLTIP_QUANTITY_TAG = "ZoneInventoryTooltipQuantity";

    private ClientTooltipEvents() {
    }

    /**
     * Runs for every item tooltip and adds lines in a fixed order: food, drink, backpack, weight,
     * then ammo. Changing the call order changes the order of the lines.
     */
    @SubscribeEvent
    public static void addFoodHealingTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            return;
        }

        // The local player can be null, so the tacz call is guarded below; the food lookup still
        // receives it as given.
        Player player = Minecraft.m_91087_().f_91074_;
        addFoodHealingTooltip(event, stack, player);
        addDrinkThirstTooltip(event, stack);
        addBackpackBonusTooltip(event, stack);
        addWeightTooltip(event, stack);
        // The bridge is only called when a player exists and the tacz mod is loaded.
        if (player != null && ModList.get().isLoaded("tacz")) {
            TaczGunTooltipBridge.addAmmoCount(event, player, stack);
        }
    }

    private static void addFoodHealingTooltip(ItemTooltipEvent event, ItemStack stack, Player player) {
        FoodProperties foodProperties = stack.getFoodProperties(player);
        // Items with no food properties, or with a value of zero or less, get no food lines.
        if (foodProperties == null || foodProperties.m_38744_() <= 0) {
            return;
        }

        // Both lines show the same value from the food properties, once in red and once in gold.
        event.getToolTip().add(Component.m_237110_(
                "tooltip.zoneinventory.food_heals",
                foodProperties.m_38744_()
        ).m_130940_(ChatFormatting.RED));
        event.getToolTip().add(Component.m_237110_(
                "tooltip.zoneinventory.hunger_restores",
                foodProperties.m_38744_()
        ).m_130940_(ChatFormatting.GOLD));
    }

    private static void addDrinkThirstTooltip(ItemTooltipEvent event, ItemStack stack) {
        if (!isDrink(stack)) {
            return;
        }

        event.getToolTip().add(Component.m_237115_("tooltip.zoneinventory.thirst_restores")
                .m_130940_(ChatFormatting.AQUA));
        // The stamina figure is a fixed 50, the same for every item that counts as a drink.
        event.getToolTip().add(Component.m_237110_("tooltip.zoneinventory.stamina_restores", 50)
                .m_130940_(ChatFormatting.YELLOW));
    }

    private static boolean isDrink(ItemStack stack) {
        // Throwable potions and two specific items are never drinks, even if their use animation
        // would otherwise qualify.
        if (stack.m_41720_() instanceof ThrowablePotionItem
                || stack.m_150930_(Items.f_42736_)
                || stack.m_150930_(Items.f_42739_)) {
            return false;
        }

        // Any other item counts if it uses the drink animation or is one of three listed items.
        return stack.m_41780_() == UseAnim.DRINK
                || stack.m_150930_(Items.f_42589_)
                || stack.m_150930_(Items.f_42787_)
                || stack.m_150930_(Items.f_42455_);
    }

    private static void addBackpackBonusTooltip(ItemTooltipEvent event, ItemStack stack) {
        float capacity;
        // Only the two mod backpacks show a capacity, each read from its own Config field at the
        // moment the tooltip is built.
        if (stack.m_150930_(ExampleMod.TRAVELER_BACKPACK.get())) {
            capacity = Config.travelerBackpackMaxCarryWeight;
        } else if (stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get())) {
            capacity = Config.simpleBackpackMaxCarryWeight;
        } else {
            return;
        }

        event.getToolTip().add(Component.m_237110_(
                "tooltip.zoneinventory.backpack_capacity",
                formatWeightValue(capacity)
        ).m_130940_(ChatFormatting.GREEN));
    }

    private static void addWeightTooltip(ItemTooltipEvent event, ItemStack stack) {
        float weight = ItemWeightHelper.getItemWeight(stack);
        if (weight <= 0.0F) {
            return;
        }

        // A zero or negative quantity from the tag is raised to 1, so the line still shows the
        // single-item weight.
        int quantity = Math.max(1, getTooltipQuantity(stack));
        float displayedWeight = weight * quantity;

        // For example, a weight of 0.25 with quantity 4 gives 1.0, shown as "1.0" with the
        // stack_weight key; with quantity 1 the plain weight key is used.
        event.getToolTip().add(Component.m_237110_(
                quantity > 1 ? "tooltip.zoneinventory.stack_weight" : "tooltip.zoneinventory.weight",
                formatWeightValue(displayedWeight)
        ).m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static int getTooltipQuantity(ItemStack stack) {
        // The tag value wins whenever the key exists; otherwise the stack count is used.
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TOOLTIP_QUANTITY_TAG)) {
            return stack.m_41783_().m_128451_(TOOLTIP_QUANTITY_TAG);
        }

        return stack.m_41613_();
    }

    private static String formatWeightValue(float value) {
        // Values under 0.1 keep up to three decimals with trailing zeros and any trailing dot
        // removed, so 0.05 becomes "0.050" and then "0.05". Larger values always show one decimal,
        // so 2.0 prints as "2.0".
        if (value < 0.1F) {
            return String.format(Locale.ROOT, "%.3f", value)
                    .replaceAll("0+$", "")
                    .replaceAll("\\.$", "");
        }

        return String.format(Locale.ROOT, "%.1f", value);
    }
}
