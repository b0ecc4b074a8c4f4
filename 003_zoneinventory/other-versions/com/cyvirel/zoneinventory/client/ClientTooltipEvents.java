/*
 * Appends extra tooltip lines on the client for any non-empty stack: food healing and hunger
 * values, a thirst and stamina note for drinks, the carry bonus of the two backpack items, and the
 * item or stack weight. The one subscribed handler calls the four helpers in that fixed order, so
 * the added lines always appear in that order. Each helper returns without adding anything when
 * its item does not qualify.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.ExampleMod;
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
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zoneinventory", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientTooltipEvents {
    private static final String TOOLTIP_QUANTITY_TAG = "ZoneInventoryTooltipQuantity";

    private ClientTooltipEvents() {
    }

    @SubscribeEvent
    public static void addFoodHealingTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            return;
        }

        // This field may be null; it is passed on to getFoodProperties unchecked.
        Player player = Minecraft.m_91087_().f_91074_;
        addFoodHealingTooltip(event, stack, player);
        addDrinkThirstTooltip(event, stack);
        addBackpackBonusTooltip(event, stack);
        addWeightTooltip(event, stack);
    }

    private static void addFoodHealingTooltip(ItemTooltipEvent event, ItemStack stack, Player player) {
        FoodProperties foodProperties = stack.getFoodProperties(player);
        // Both lines show the same m_38744_ value; no food properties, or a value of zero or less,
        // adds nothing.
        if (foodProperties == null || foodProperties.m_38744_() <= 0) {
            return;
        }

        event.getToolTip().add(Component.m_237110_("tooltip.zoneinventory.food_heals", foodProperties.m_38744_())
                .m_130940_(ChatFormatting.RED));
        event.getToolTip().add(Component.m_237110_("tooltip.zoneinventory.hunger_restores", foodProperties.m_38744_())
                .m_130940_(ChatFormatting.GOLD));
    }

    private static void addDrinkThirstTooltip(ItemTooltipEvent event, ItemStack stack) {
        if (!isDrink(stack)) {
            return;
        }

        event.getToolTip().add(Component.m_237115_("tooltip.zoneinventory.thirst_restores")
                .m_130940_(ChatFormatting.AQUA));
        event.getToolTip().add(Component.m_237110_("tooltip.zoneinventory.stamina_restores", 50)
                .m_130940_(ChatFormatting.YELLOW));
    }

    /**
     * The exclusions are tested first, so a throwable potion or either excluded item is never a
     * drink even with a DRINK use animation; the three listed items count even without that
     * animation.
     */
    private static boolean isDrink(ItemStack stack) {
        if (stack.m_41720_() instanceof ThrowablePotionItem
                || stack.m_150930_(Items.f_42736_)
                || stack.m_150930_(Items.f_42739_)) {
            return false;
        }

        return stack.m_41780_() == UseAnim.DRINK
                || stack.m_150930_(Items.f_42589_)
                || stack.m_150930_(Items.f_42787_)
                || stack.m_150930_(Items.f_42455_);
    }

    private static void addBackpackBonusTooltip(ItemTooltipEvent event, ItemStack stack) {
        // The shown bonuses are fixed at 60 and 30 here; any other item adds no line.
        int weightBonus;
        if (stack.m_150930_(ExampleMod.TRAVELER_BACKPACK.get())) {
            weightBonus = 60;
        } else if (stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get())) {
            weightBonus = 30;
        } else {
            return;
        }

        event.getToolTip().add(Component.m_237110_("tooltip.zoneinventory.backpack_weight_bonus", weightBonus)
                .m_130940_(ChatFormatting.GREEN));
    }

    private static void addWeightTooltip(ItemTooltipEvent event, ItemStack stack) {
        float weightPerItem = ItemWeightHelper.getItemWeight(stack);
        // Items whose weight is zero or negative get no weight line.
        if (weightPerItem <= 0.0F) {
            return;
        }

        // max(1, ...) stops a zero or negative tag quantity from producing a zero total. Example:
        // weight 0.5 with quantity 3 gives 1.5, shown with the stack_weight key as "1.5".
        int quantity = Math.max(1, getTooltipQuantity(stack));
        float totalWeight = weightPerItem * quantity;
        String langKey = quantity > 1 ? "tooltip.zoneinventory.stack_weight" : "tooltip.zoneinventory.weight";
        event.getToolTip().add(Component.m_237110_(langKey, formatWeightValue(totalWeight))
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static int getTooltipQuantity(ItemStack stack) {
        // A quantity stored in the stack tag takes precedence over the stack count
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TOOLTIP_QUANTITY_TAG)) {
            return stack.m_41783_().m_128451_(TOOLTIP_QUANTITY_TAG);
        }

        return stack.m_41613_();
    }

    /**
     * Locale.ROOT keeps a dot as the separator. Weights under 0.1 get three decimals, then
     * trailing zeros and a bare dot are stripped: 0.05 becomes "0.050" then "0.05", and 0.0004
     * becomes "0.000" then "0". Larger weights keep one decimal, so 2.0 prints "2.0".
     */
    private static String formatWeightValue(float weight) {
        if (weight < 0.1F) {
            return String.format(Locale.ROOT, "%.3f", weight)
                    .replaceAll("0+$", "")
                    .replaceAll("\\.$", "");
        }

        return String.format(Locale.ROOT, "%.1f", weight);
    }
}
