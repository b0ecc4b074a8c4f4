/*
 * Works out a carry weight for any item stack by running an ordered chain of lookups and returning
 * the first result that applies. A per-item config entry is tried first, then three integration
 * classes, then fixed values for mod backpacks, armour by material and slot, swords by tier, a
 * table of listed tools, other ranged weapons and shields, arrows, drinks, food, crafting
 * materials, miscellaneous items and block items. getStackWeight scales the per-item result by an
 * entry's quantity. Keyword tests read the lowercase path of the item's registry key, so they
 * depend on ID text rather than item classes. No mutable state is kept.
 */
package com.cyvirel.zoneinventory.inventory;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.integration.flashierflashlights.FlashierFlashlightsIntegration;
import com.cyvirel.zoneinventory.integration.lrtactical.LrTacticalIntegration;
import com.cyvirel.zoneinventory.integration.tacz.TaczAmmoIntegration;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemWeightHelper {

    /**
     * For scale against the weights below, a full iron armour set totals 10.0, a third of this
     * value.
     */
    public static final float MAX_CARRY_WEIGHT = 30.0f;

    /**
     * Only static methods are used, so instances are blocked.
     */
    private ItemWeightHelper() {
    }

    /**
     * Order decides overlaps, because the first positive result returns. A sword never reaches the
     * tool table, and a BlockItem listed in getMaterialWeight gets that value instead of a block
     * weight. Armour and swords are the exceptions: their branches return even when the result is
     * 0, so an unknown material or tier ends the chain at 0. Only items that are not BlockItems
     * and are unmatched everywhere reach the final 0.
     */
    public static float getItemWeight(ItemStack stack) {
        // Null stacks, and stacks for which m_41619_ is true, weigh nothing, so callers can pass
        // empty slots.
        if (stack == null || stack.m_41619_()) {
            return 0.0f;
        }

        // A configured value is returned as-is, even 0 or negative. This lets config zero out an
        // item that a later rule would weigh. The Float is null only when there is no entry.
        Float configuredWeight = getConfiguredItemWeight(stack);
        if (configuredWeight != null) {
            return configuredWeight;
        }

        // The other mods' integrations come next; each gives 0 for items it does not know.
        float integrationWeight = Math.max(TaczAmmoIntegration.getItemWeight(stack),
                Math.max(LrTacticalIntegration.getItemWeight(stack), FlashierFlashlightsIntegration.getItemWeight(stack)));
        // When two integrations both know an item, the larger value wins. Only a positive result
        // stops the chain.
        if (integrationWeight > 0.0f) {
            return integrationWeight;
        }

        // Both mod backpacks have a fixed weight, the same value as the four listed items below.
        if (stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get()) || stack.m_150930_(ExampleMod.TRAVELER_BACKPACK.get())) {
            return 0.2f;
        }

        if (stack.m_150930_(Items.f_42065_)
                || stack.m_150930_(Items.f_42544_)
                || stack.m_150930_(Items.f_42650_)
                || stack.m_150930_(Items.f_42777_)) {
            return 0.2f;
        }

        // For example, an iron chest piece gets 10.0 × 0.40 = 4.0.
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            return getArmorPieceWeight(armorItem);
        }

        // If the tier is not one of the six vanilla tiers, this returns 0 without trying later
        // rules.
        if (stack.m_41720_() instanceof SwordItem swordItem) {
            return getSwordWeight(swordItem.m_43314_());
        }

        // A result of 0 means the item is not in the tool table, so the chain continues.
        float vanillaToolWeight = getVanillaToolWeight(stack);
        if (vanillaToolWeight > 0.0f) {
            return vanillaToolWeight;
        }

        if (stack.m_41720_() instanceof BowItem) {
            return 1.0f;
        }

        if (stack.m_41720_() instanceof CrossbowItem) {
            return 3.0f;
        }

        if (stack.m_41720_() instanceof TridentItem) {
            return 4.0f;
        }

        if (stack.m_41720_() instanceof ShieldItem) {
            return 2.5f;
        }

        // This test and the next run before the ArrowItem test, so these two items keep their own
        // values even if they are ArrowItems.
        if (stack.m_150930_(Items.f_42737_)) {
            return 0.05f;
        }

        if (stack.m_150930_(Items.f_42738_)) {
            return 0.06f;
        }

        if (stack.m_41720_() instanceof ArrowItem) {
            return 0.05f;
        }

        // Drinks are tested before food, so an item that has a drink use animation and also
        // matches a food rule gets the drink weight.
        float drinkWeight = getDrinkWeight(stack);
        if (drinkWeight > 0.0f) {
            return drinkWeight;
        }

        float foodWeight = getFoodWeight(stack);
        if (foodWeight > 0.0f) {
            return foodWeight;
        }

        float customMaterialWeight = getMaterialWeight(stack);
        if (customMaterialWeight > 0.0f) {
            return customMaterialWeight;
        }

        float miscellaneousWeight = getMiscellaneousWeight(stack);
        if (miscellaneousWeight > 0.0f) {
            return miscellaneousWeight;
        }

        // getBlockWeight has a nonzero fallback, so every BlockItem that gets this far weighs at
        // least 0.002.
        float blockWeight = getBlockWeight(stack);
        if (blockWeight > 0.0f) {
            return blockWeight;
        }

        return 0.0f;
    }

    /**
     * This returns null when the item has no registry key or no config entry. The nullable Float
     * lets the caller tell "no entry" apart from a configured 0.
     */
    private static Float getConfiguredItemWeight(ItemStack stack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) {
            return null;
        }

        return Config.customItemWeights.get(itemId);
    }

    /**
     * A null entry weighs 0. For example, an item weighing 0.05 with quantity 64 gives 3.2.
     */
    public static float getStackWeight(GridItemEntry entry) {
        if (entry == null) {
            return 0.0f;
        }

        return getItemWeight(entry.getStack()) * entry.getQuantity();
    }

    /**
     * The four slot shares add up to 1.0, so a matching four-piece set weighs the full-set value.
     * For example, diamond feet get 17.0 × 0.15 = 2.55.
     */
    private static float getArmorPieceWeight(ArmorItem armorItem) {
        float fullSetWeight = getArmorFullSetWeight(armorItem.m_40401_());
        // Materials that are not recognised get 0 before the slot share is looked up.
        if (fullSetWeight <= 0.0f) {
            return 0.0f;
        }

        return fullSetWeight * getArmorSlotWeightShare(armorItem.m_40402_());
    }

    /**
     * Materials are compared by identity with the vanilla constants, so any other material, even
     * one with the same stats, gets 0.
     */
    private static float getArmorFullSetWeight(ArmorMaterial material) {
        if (material == ArmorMaterials.LEATHER) {
            return 3.0f;
        }
        if (material == ArmorMaterials.CHAIN) {
            return 6.0f;
        }
        if (material == ArmorMaterials.IRON) {
            return 10.0f;
        }
        if (material == ArmorMaterials.GOLD) {
            return 8.0f;
        }
        if (material == ArmorMaterials.DIAMOND) {
            return 17.0f;
        }
        if (material == ArmorMaterials.NETHERITE) {
            return 23.0f;
        }

        return 0.0f;
    }

    private static float getArmorSlotWeightShare(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> 0.15f;
            case CHEST -> 0.40f;
            case LEGS -> 0.30f;
            case FEET -> 0.15f;
            // Slots other than the four armour slots carry no share, so armour in any other slot
            // weighs 0.
            default -> 0.0f;
        };
    }

    /**
     * Tiers are matched by identity, so tiers from other mods return 0. getItemWeight then stops
     * at that 0.
     */
    private static float getSwordWeight(Tier tier) {
        if (tier == Tiers.WOOD) {
            return 0.5f;
        }
        if (tier == Tiers.STONE) {
            return 1.0f;
        }
        if (tier == Tiers.GOLD) {
            return 0.8f;
        }
        if (tier == Tiers.IRON) {
            return 1.5f;
        }
        if (tier == Tiers.DIAMOND) {
            return 2.0f;
        }
        if (tier == Tiers.NETHERITE) {
            return 3.0f;
        }

        return 0.0f;
    }

    /**
     * A fixed table in which the first matching item wins. Unlisted items return 0 and fall
     * through to later rules.
     */
    private static float getVanillaToolWeight(ItemStack stack) {
        if (stack.m_150930_(Items.f_42422_)) return 0.8f;
        if (stack.m_150930_(Items.f_42427_)) return 1.4f;
        if (stack.m_150930_(Items.f_42432_)) return 1.2f;
        if (stack.m_150930_(Items.f_42385_)) return 2.0f;
        if (stack.m_150930_(Items.f_42390_)) return 2.5f;
        if (stack.m_150930_(Items.f_42395_)) return 3.5f;
        if (stack.m_150930_(Items.f_42423_)) return 1.0f;
        if (stack.m_150930_(Items.f_42428_)) return 1.8f;
        if (stack.m_150930_(Items.f_42433_)) return 1.5f;
        if (stack.m_150930_(Items.f_42386_)) return 2.5f;
        if (stack.m_150930_(Items.f_42391_)) return 3.0f;
        if (stack.m_150930_(Items.f_42396_)) return 4.0f;
        if (stack.m_150930_(Items.f_42421_)) return 0.5f;
        if (stack.m_150930_(Items.f_42426_)) return 0.8f;
        if (stack.m_150930_(Items.f_42431_)) return 0.6f;
        if (stack.m_150930_(Items.f_42384_)) return 1.0f;
        if (stack.m_150930_(Items.f_42389_)) return 1.5f;
        if (stack.m_150930_(Items.f_42394_)) return 2.0f;
        if (stack.m_150930_(Items.f_42424_)) return 0.4f;
        if (stack.m_150930_(Items.f_42429_)) return 0.7f;
        if (stack.m_150930_(Items.f_42434_)) return 0.5f;
        if (stack.m_150930_(Items.f_42387_)) return 0.9f;
        if (stack.m_150930_(Items.f_42392_)) return 1.2f;
        if (stack.m_150930_(Items.f_42397_)) return 1.8f;
        if (stack.m_150930_(Items.f_42574_)) return 0.8f;
        if (stack.m_150930_(Items.f_42523_)) return 0.7f;
        if (stack.m_150930_(Items.f_42409_)) return 0.3f;
        if (stack.m_150930_(Items.f_271356_)) return 0.2f;
        if (stack.m_150930_(Items.f_42522_)) return 0.2f;
        if (stack.m_150930_(Items.f_42524_)) return 0.2f;

        return 0.0f;
    }

    /**
     * The single listed item is checked first so it keeps 0.300 instead of the generic 0.020 that
     * any item whose m_41780_ result is UseAnim.DRINK receives.
     */
    private static float getDrinkWeight(ItemStack stack) {
        if (stack.m_150930_(Items.f_42455_)) {
            return 0.300f;
        }

        if (stack.m_41780_() == UseAnim.DRINK) {
            return 0.020f;
        }

        return 0.0f;
    }

    /**
     * Category order settles keyword overlaps. A food item whose path contains both "pie" and
     * "apple" gets 0.250 from the dessert test before the fruit test is reached. A path containing
     * "berry" and "fish" gets 0.0125.
     */
    private static float getFoodWeight(ItemStack stack) {
        if (isCookieOrBerry(stack)) {
            return 0.0125f;
        }

        if (isBowlMeal(stack)) {
            return 0.200f;
        }

        if (isLargeDessert(stack)) {
            return 0.250f;
        }

        if (stack.m_150930_(Items.f_42406_)) {
            return 0.100f;
        }

        if (isFish(stack)) {
            return 0.050f;
        }

        if (isMeat(stack)) {
            return 0.075f;
        }

        if (isFruitOrVegetable(stack)) {
            return 0.050f;
        }

        return 0.0f;
    }

    /**
     * The four mod materials are tried first, then vanilla groups ordered by test rather than by
     * weight. Each group returns on its first match.
     */
    private static float getMaterialWeight(ItemStack stack) {
        if (stack.m_150930_(ExampleMod.POLYMER_MASS.get())) {
            return 0.010f;
        }
        if (stack.m_150930_(ExampleMod.PLASTIC.get())) {
            return 0.008f;
        }
        if (stack.m_150930_(ExampleMod.BUCKLE.get())) {
            return 0.015f;
        }
        if (stack.m_150930_(ExampleMod.ZIPPER.get())) {
            return 0.010f;
        }
        if (stack.m_150930_(Items.f_42413_) || stack.m_150930_(Items.f_42414_)) return 0.020f;
        if (stack.m_150930_(Items.f_151051_) || stack.m_150930_(Items.f_151052_)) return 0.030f;
        if (stack.m_150930_(Items.f_151050_) || stack.m_150930_(Items.f_42416_)) return 0.040f;
        if (stack.m_150930_(Items.f_151053_) || stack.m_150930_(Items.f_42417_) || stack.m_150930_(Items.f_42419_)) return 0.050f;
        if (stack.m_150930_(Items.f_42418_)) return 0.100f;
        // The "seed" substring and the sapling keywords match any item path, food or not. Food
        // items that matched a food rule already returned earlier in getItemWeight.
        if (stack.m_150930_(Items.f_42749_) || stack.m_150930_(Items.f_42587_) || stack.m_150930_(Items.f_42451_) || stack.m_150930_(Items.f_42403_) || stack.m_150930_(Items.f_42593_) || stack.m_150930_(Items.f_42525_) || stack.m_150930_(Items.f_42501_) || stack.m_150930_(Items.f_42714_) || stack.m_150930_(Items.f_42398_) || stack.m_150930_(Items.f_41911_) || stack.m_150930_(Items.f_41909_) || isSapling(stack) || itemPathContains(stack, "seed")) {
            // Plants and saplings weigh more than seeds within this group
            if (stack.m_150930_(Items.f_42398_) || stack.m_150930_(Items.f_41911_) || stack.m_150930_(Items.f_41909_) || stack.m_150930_(Items.f_42714_) || isSapling(stack)) return 0.005f;
            // Sapling-keyword items already returned above, so an item whose path matches both a
            // sapling keyword and "seed" gets 0.005. Only other seed matches reach 0.001.
            if (stack.m_150930_(Items.f_42593_) || stack.m_150930_(Items.f_42525_) || stack.m_150930_(Items.f_42501_) || itemPathContains(stack, "seed")) return 0.001f;
            // Group members named in neither inner test, such as the first four in the outer list,
            // land here.
            return 0.005f;
        }
        if (stack.m_150930_(Items.f_42534_) || stack.m_150930_(Items.f_42692_) || stack.m_150930_(Items.f_151049_) || stack.m_150930_(Items.f_42461_) || stack.m_150930_(Items.f_42484_) || stack.m_150930_(Items.f_42518_) || stack.m_150930_(Items.f_42591_)) return 0.010f;
        if (stack.m_150930_(Items.f_42415_) || stack.m_150930_(Items.f_42616_) || stack.m_150930_(Items.f_42584_) || stack.m_150930_(Items.f_42585_)) return 0.030f;
        // Any DyeItem, and any path containing a flower keyword as a substring, gets 0.001.
        if (stack.m_150930_(Items.f_42401_) || stack.m_150930_(Items.f_42402_) || stack.m_150930_(Items.f_42516_) || stack.m_41720_() instanceof DyeItem || isFlower(stack)) return 0.001f;
        if (stack.m_150930_(Items.f_42454_) || stack.m_150930_(Items.f_42500_) || stack.m_150930_(Items.f_42460_) || stack.m_150930_(Items.f_41964_) || stack.m_150930_(Items.f_41860_) || stack.m_150930_(Items.f_41861_) || stack.m_150930_(Items.f_42161_)) return 0.020f;
        if (stack.m_150930_(Items.f_42517_) || stack.m_150930_(Items.f_42026_)) return 0.050f;
        if (stack.m_150930_(Items.f_42590_)) return 0.010f;
        if (stack.m_150930_(Items.f_42446_)) return 0.100f;
        if (stack.m_150930_(Items.f_42447_) || stack.m_150930_(Items.f_42448_) || stack.m_150930_(Items.f_151055_) || stack.m_150930_(Items.f_151057_) || stack.m_150930_(Items.f_42458_) || stack.m_150930_(Items.f_42457_) || stack.m_150930_(Items.f_42456_) || stack.m_150930_(Items.f_42459_) || stack.m_150930_(Items.f_220210_)) return 0.300f;
        if (stack.m_150930_(Items.f_42000_) || stack.m_150930_(Items.f_42053_)) return 0.005f;

        return 0.0f;
    }

    private static float getMiscellaneousWeight(ItemStack stack) {
        if (itemPathContains(stack, "smithing_template")) return 0.010f;
        if (itemPathContains(stack, "banner_pattern")) return 0.010f;
        if (stack.m_150930_(Items.f_42676_) || stack.m_150930_(Items.f_42573_)) return 0.010f;
        if (stack.m_150930_(Items.f_42614_) || stack.m_150930_(Items.f_42615_) || stack.m_150930_(Items.f_42690_)) return 0.050f;
        if (stack.m_150930_(Items.f_42656_) || stack.m_150930_(Items.f_42655_) || stack.m_150930_(Items.f_42649_) || stack.m_150930_(Items.f_42784_) || stack.m_150930_(Items.f_42355_) || stack.m_150930_(Items.f_42715_) || stack.m_150930_(Items.f_42748_) || stack.m_150930_(Items.f_42716_)) return 0.020f;
        if (stack.m_150930_(Items.f_42613_) || stack.m_150930_(Items.f_42545_) || stack.m_150930_(Items.f_42542_) || stack.m_150930_(Items.f_42586_) || stack.m_150930_(Items.f_42695_) || stack.m_150930_(Items.f_42696_)) return 0.010f;
        if (stack.m_150930_(Items.f_42688_) || stack.m_150930_(Items.f_42689_)) return 0.005f;
        // Of the six listed items, f_42450_ weighs 1.0 and the other five weigh 1.5.
        if (stack.m_150930_(Items.f_42450_) || stack.m_150930_(Items.f_42449_) || stack.m_150930_(Items.f_42519_) || stack.m_150930_(Items.f_42520_) || stack.m_150930_(Items.f_42694_) || stack.m_150930_(Items.f_42693_)) return stack.m_150930_(Items.f_42450_) ? 1.0f : 1.5f;
        // These substring tests are reached only when no earlier group matched. Any path
        // containing "dust" or "powder" counts, wherever the text appears.
        if (itemPathContains(stack, "music_disc", "sherd", "pottery", "disc_fragment")) return 0.020f;
        if (itemPathContains(stack, "powder", "dust")) return 0.001f;

        return 0.0f;
    }

    /**
     * Non-block items return 0 at once. Otherwise the tests run from most specific to least, and a
     * tier's keyword list returns on its first substring hit.
     */
    private static float getBlockWeight(ItemStack stack) {
        if (!(stack.m_41720_() instanceof BlockItem)) {
            return 0.0f;
        }

        if (isWorkstationBlock(stack)) {
            return 1.0f;
        }

        if (stack.m_150930_(Items.f_42009_)
                || stack.m_150930_(Items.f_42149_)
                || stack.m_150930_(Items.f_42768_)
                || stack.m_150930_(Items.f_42155_)
                || stack.m_150930_(Items.f_41855_)
                || stack.m_150930_(Items.f_42162_)) {
            return 0.500f;
        }

        // Some keywords in this list and later ones are already covered by a shorter keyword in
        // the same list, so they never change the result.
        if (itemPathContains(stack, "banner", "sign", "hanging_sign")) return 0.020f;
        if (itemPathContains(stack, "button", "pressure_plate", "lever", "ladder", "scaffolding")) return 0.010f;
        if (itemPathContains(stack, "door", "trapdoor", "fence", "fence_gate")) return 0.050f;
        if (itemPathContains(stack, "bed", "carpet", "painting", "item_frame", "glow_item_frame")) return 0.050f;
        if (stack.m_150930_(Items.f_41999_) || stack.m_150930_(Items.f_42754_)) return 0.030f;
        // This runs before the stone and soil group, so a path containing both "ice" and "stone"
        // gets 0.005. Matching is by substring, not whole words.
        if (itemPathContains(stack, "wool", "ice", "snow")) return 0.005f;
        if (itemPathContains(stack, "_log", "_wood", "_stem", "_hyphae", "stripped_")) return 0.020f;
        if (itemPathContains(stack, "dirt", "grass_block", "podzol", "mycelium", "sand", "gravel", "stone", "cobblestone", "deepslate", "_planks", "brick", "glass", "concrete", "terracotta", "clay", "cactus")) return 0.010f;
        if (itemPathContains(stack, "leaves")) return 0.002f;

        // Every remaining BlockItem gets this default, so no block item weighs 0 here.
        return 0.010f;
    }

    /**
     * This is a fixed list of fourteen items that all weigh 1.0 as blocks.
     */
    private static boolean isWorkstationBlock(ItemStack stack) {
        return stack.m_150930_(Items.f_41960_)
                || stack.m_150930_(Items.f_41962_)
                || stack.m_150930_(Items.f_42770_)
                || stack.m_150930_(Items.f_42769_)
                || stack.m_150930_(Items.f_42776_)
                || stack.m_150930_(Items.f_42773_)
                || stack.m_150930_(Items.f_42719_)
                || stack.m_150930_(Items.f_42771_)
                || stack.m_150930_(Items.f_42775_)
                || stack.m_150930_(Items.f_42543_)
                || stack.m_150930_(Items.f_42100_)
                || stack.m_150930_(Items.f_42146_)
                || stack.m_150930_(Items.f_42147_)
                || stack.m_150930_(Items.f_42148_);
    }

    /**
     * A path counts as a sapling if it contains any of these keywords. This includes "fungus",
     * which puts such items in the heavier branch of the plant group.
     */
    private static boolean isSapling(ItemStack stack) {
        return itemPathContains(stack, "sapling", "propagule", "fungus");
    }

    /**
     * This uses substring matching, so any path containing "rose" or "lily", for example, matches
     * even as part of a longer name.
     */
    private static boolean isFlower(ItemStack stack) {
        return itemPathContains(stack, "flower", "tulip", "dandelion", "poppy", "orchid", "allium", "azure_bluet", "daisy", "cornflower", "lily", "rose", "peony", "sunflower", "lilac");
    }

    /**
     * The vanilla list always matches. The keyword part matches only for items that pass the food
     * gate in isFoodPathMatch.
     */
    private static boolean isMeat(ItemStack stack) {
        return stack.m_150930_(Items.f_42579_)
                || stack.m_150930_(Items.f_42580_)
                || stack.m_150930_(Items.f_42485_)
                || stack.m_150930_(Items.f_42486_)
                || stack.m_150930_(Items.f_42658_)
                || stack.m_150930_(Items.f_42659_)
                || stack.m_150930_(Items.f_42581_)
                || stack.m_150930_(Items.f_42582_)
                || stack.m_150930_(Items.f_42697_)
                || stack.m_150930_(Items.f_42698_)
                || stack.m_150930_(Items.f_42583_)
                || isFoodPathMatch(stack, "meat", "beef", "pork", "mutton", "chicken", "rabbit", "venison", "bacon", "steak", "flesh");
    }

    private static boolean isFish(ItemStack stack) {
        return stack.m_150930_(Items.f_42526_)
                || stack.m_150930_(Items.f_42530_)
                || stack.m_150930_(Items.f_42527_)
                || stack.m_150930_(Items.f_42531_)
                || stack.m_150930_(Items.f_42528_)
                || stack.m_150930_(Items.f_42529_)
                || isFoodPathMatch(stack, "fish", "cod", "salmon", "tuna");
    }

    private static boolean isFruitOrVegetable(ItemStack stack) {
        return stack.m_150930_(Items.f_42410_)
                || stack.m_150930_(Items.f_42436_)
                || stack.m_150930_(Items.f_42437_)
                || stack.m_150930_(Items.f_42575_)
                || stack.m_150930_(Items.f_42730_)
                || stack.m_150930_(Items.f_42619_)
                || stack.m_150930_(Items.f_42677_)
                || stack.m_150930_(Items.f_42620_)
                || stack.m_150930_(Items.f_42674_)
                || stack.m_150930_(Items.f_42675_)
                || stack.m_150930_(Items.f_42732_)
                || stack.m_150930_(Items.f_42576_)
                || isFoodPathMatch(stack, "apple", "melon", "fruit", "banana", "orange", "lemon", "pear", "peach", "plum", "grape", "carrot", "potato", "beetroot", "tomato", "onion", "vegetable", "veggie", "kelp");
    }

    private static boolean isBowlMeal(ItemStack stack) {
        return stack.m_150930_(Items.f_42400_)
                || stack.m_150930_(Items.f_42699_)
                || stack.m_150930_(Items.f_42734_)
                || stack.m_150930_(Items.f_42718_)
                || isFoodPathMatch(stack, "stew", "soup", "bowl");
    }

    private static boolean isLargeDessert(ItemStack stack) {
        return stack.m_150930_(Items.f_42502_)
                || stack.m_150930_(Items.f_42687_)
                || isFoodPathMatch(stack, "cake", "pie", "tart");
    }

    private static boolean isCookieOrBerry(ItemStack stack) {
        return stack.m_150930_(Items.f_42572_)
                || stack.m_150930_(Items.f_42780_)
                || stack.m_150930_(Items.f_151079_)
                || isFoodPathMatch(stack, "cookie", "berry", "berries");
    }

    /**
     * Keyword matching applies only to items whose m_41473_ result is not null, plus the one
     * listed exception. All other items return false, so a non-food path containing "apple" or
     * "cake" is not treated as food.
     */
    private static boolean isFoodPathMatch(ItemStack stack, String... keywords) {
        if (stack.m_41720_().m_41473_() == null && !stack.m_150930_(Items.f_42502_)) {
            return false;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) {
            return false;
        }

        // Locale.ROOT keeps lowercasing independent of the default locale. Since every keyword is
        // lowercase, the match ignores case.
        String path = itemId.m_135815_().toLowerCase(Locale.ROOT);

        for (String keyword : keywords) {
            // The search returns on the first keyword found anywhere in the path, so keyword order
            // does not change the boolean result.
            if (path.contains(keyword)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This is the same substring search as isFoodPathMatch but without the food gate. It returns
     * false for an unregistered item or an empty keyword list.
     */
    private static boolean itemPathContains(ItemStack stack, String... keywords) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) {
            return false;
        }

        String path = itemId.m_135815_().toLowerCase(Locale.ROOT);

        for (String keyword : keywords) {
            if (path.contains(keyword)) {
                return true;
            }
        }

        return false;
    }
}
