/*
 * Listens for item tooltip events on the client through the Forge event bus and appends extra
 * lines to the tooltip of each non-empty stack. One handler calls four private builders in turn,
 * then a TaCZ bridge, and each decides from the stack whether to add anything. Values come from
 * the stack's food properties, the LSO and LrTactical integrations, Config backpack capacities and
 * ItemWeightHelper. Weights are formatted by formatWeightValue.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.integration.lrtactical.LrTacticalIntegration;
import com.cyvirel.zoneinventory.integration.lso.LsoThirstIntegration;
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

@Mod.EventBusSubscriber(modid = "zoneinventory", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientTooltipEvents {
    /**
     * getTooltipQuantity reads this tag key; when present, its value replaces the stack count as
     * the weight multiplier.
     */
    private static final String TOOLTIP_QUANTITY_TAG = "ZoneInventoryTooltipQuantity";

    private ClientTooltipEvents() {
    }

    /**
     * Adds food, drink, backpack, weight and ammo lines in that order, skipping empty stacks. The
     * player may be null, for example on a menu screen.
     */
    @SubscribeEvent
    public static void addFoodHealingTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        addFoodHealingTooltip(event, stack, player);
        addDrinkThirstTooltip(event, stack);
        addBackpackBonusTooltip(event, stack);
        addWeightTooltip(event, stack);
        // The ammo line needs both a player and the tacz mod loaded, so it is left out when no
        // player exists.
        if (player != null && ModList.get().isLoaded("tacz")) {
            TaczGunTooltipBridge.addAmmoCount(event, player, stack);
        }
    }

    /**
     * The player passed to getFoodProperties may be null. Both lines are added only when
     * m_38744_() is above zero, and both show that same value.
     */
    private static void addFoodHealingTooltip(ItemTooltipEvent event, ItemStack stack, Player player) {
        FoodProperties foodProperties = stack.getFoodProperties(player);
        if (foodProperties != null && foodProperties.m_38744_() > 0) {
            event.getToolTip().add(Component.m_237110_(
                    "tooltip.zoneinventory.food_heals",
                    foodProperties.m_38744_()
            ).m_130940_(net.minecraft.ChatFormatting.RED));
            event.getToolTip().add(Component.m_237110_(
                    "tooltip.zoneinventory.hunger_restores",
                    foodProperties.m_38744_()
            ).m_130940_(net.minecraft.ChatFormatting.GOLD));
        }
    }

    private static void addDrinkThirstTooltip(ItemTooltipEvent event, ItemStack stack) {
        if (!isDrink(stack)) {
            return;
        }

        // The thirst line appears only when the LSO integration is not loaded; the stamina line
        // always shows the fixed value 50.
        if (!LsoThirstIntegration.isLoaded()) {
            event.getToolTip().add(Component.m_237115_("tooltip.zoneinventory.thirst_restores")
                    .m_130940_(net.minecraft.ChatFormatting.AQUA));
        }
        event.getToolTip().add(Component.m_237110_(
                "tooltip.zoneinventory.stamina_restores",
                50
        ).m_130940_(net.minecraft.ChatFormatting.YELLOW));
    }

    /**
     * LrTactical consumables are judged by that integration alone. For other stacks, throwable
     * potions and the two excluded items are never drinks, even with a DRINK use animation.
     */
    private static boolean isDrink(ItemStack stack) {
        if (LrTacticalIntegration.isConsumable(stack)) {
            return LrTacticalIntegration.isFoodOrDrinkConsumable(stack);
        }

        return !(stack.m_41720_() instanceof ThrowablePotionItem)
                && !stack.m_150930_(Items.f_42736_)
                && !stack.m_150930_(Items.f_42739_)
                && (stack.m_41780_() == UseAnim.DRINK
                || stack.m_150930_(Items.f_42589_)
                || stack.m_150930_(Items.f_42787_)
                || stack.m_150930_(Items.f_42455_));
    }

    /**
     * The traveler backpack is checked first; any other stack adds nothing.
     */
    private static void addBackpackBonusTooltip(ItemTooltipEvent event, ItemStack stack) {
        float capacity;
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
        ).m_130940_(net.minecraft.ChatFormatting.GREEN));
    }

    private static void addWeightTooltip(ItemTooltipEvent event, ItemStack stack) {
        float weight = ItemWeightHelper.getItemWeight(stack);
        if (weight <= 0.0F) {
            return;
        }

        // max(1, ...) turns a tag quantity of zero or below into 1, which also selects the
        // single-weight key; e.g. a weight of 0.25 with quantity 4 shows 1.0 under stack_weight.
        int quantity = Math.max(1, getTooltipQuantity(stack));
        float displayedWeight = weight * quantity;
        event.getToolTip().add(Component.m_237110_(
                quantity > 1 ? "tooltip.zoneinventory.stack_weight" : "tooltip.zoneinventory.weight",
                formatWeightValue(displayedWeight)
        ).m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
    }

    private static int getTooltipQuantity(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TOOLTIP_QUANTITY_TAG)) {
            return stack.m_41783_().m_128451_(TOOLTIP_QUANTITY_TAG);
        }
        return stack.m_41613_();
    }

    /**
     * Below 0.1, three decimals are kept and then trailing zeros and a bare point are trimmed,
     * e.g. 0.05 becomes "0.05" and 0.0004 becomes "0". From 0.1 up, one decimal is shown, so 2.34
     * becomes "2.3". Locale.ROOT keeps the point as the decimal separator.
     */
    private static String formatWeightValue(float value) {
        if (value < 0.1F) {
            return String.format(java.util.Locale.ROOT, "%.3f", value)
                    .replaceAll("0+$", "")
                    .replaceAll("\\.$", "");
        }
        return String.format(java.util.Locale.ROOT, "%.1f", value);
    }
}
