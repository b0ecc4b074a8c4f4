// Stand-in for Minecraft's Item (host, not rebuilt).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/** An item type: stack size, durability, food and rarity from its properties; its id comes from the item registry. */
public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private final FoodProperties food;
    private final Rarity rarity;
    private final Item craftingRemainder;
    private final Holder.Reference<Item> holder =
            new Holder.Reference<>(() -> ResourceKey.m_135785_(Registries.f_256913_, ForgeRegistries.ITEMS.getKey(this)), this);

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.food = properties.food;
        this.rarity = properties.rarity;
        this.craftingRemainder = properties.craftingRemainder;
    }

    /** getId: the item's number in registry order */
    public static int m_41393_(Item item) {
        return item == null ? 0 : new ArrayList<>(ForgeRegistries.ITEMS.getValues()).indexOf(item);
    }

    /** builtInRegistryHolder */
    public Holder.Reference<Item> m_204114_() {
        return holder;
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** getMaxDamage */
    public int m_41462_() {
        return maxDamage;
    }

    /** canBeDepleted */
    public boolean m_41465_() {
        return maxDamage > 0;
    }

    /** getCraftingRemainingItem: what crafting leaves in the grid, or null */
    public Item m_41469_() {
        return craftingRemainder;
    }

    /** isEdible */
    public boolean m_41472_() {
        return food != null;
    }

    /** getFoodProperties */
    public FoodProperties m_41473_() {
        return food;
    }

    /** Forge: food properties for this stack and eater. */
    public FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) {
        return m_41473_();
    }

    /** Stand-in-internal: the item's rarity before enchantments. */
    public Rarity rarity(ItemStack stack) {
        return rarity;
    }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) {
        return food != null ? UseAnim.EAT : UseAnim.NONE;
    }

    /** getUseDuration */
    public int m_8105_(ItemStack stack) {
        return food == null ? 0 : food.m_38748_() ? 16 : 32;
    }

    /** use: things that are eaten or drunk start being used; everything else passes */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Returns consume without starting use, and pass when too full. Minecraft's Item.use
        // starts using edible items and returns fail when the player cannot eat.
        if (m_6164_(stack) != UseAnim.NONE && (food == null || food.m_38747_() || player.m_36324_().m_38721_())) {
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    /** onCraftedBy */
    public void m_7836_(ItemStack stack, Level level, Player player) {
    }

    /** isValidRepairItem */
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return false;
    }

    /** getDescriptionId */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        // Unregistered gives "item.unregistered" here, and '/' stays in the path. Minecraft gives
        // "item.unregistered_sadface" and turns '/' into '.'.
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getName */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5524_());
    }

    /** Forge: client rendering hooks; nothing is drawn in the stand-in. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered_item" : id.m_135815_();
    }

    /** Item settings. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties food;
        Rarity rarity = Rarity.COMMON;
        Item craftingRemainder;

        /** stacksTo */
        public Properties m_41487_(int size) {
            // No check here. Minecraft's stacksTo throws once durability has been set.
            this.maxStackSize = size;
            return this;
        }

        /** durability: damageable items stack to 1 */
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        /** food */
        public Properties m_41489_(FoodProperties food) {
            this.food = food;
            return this;
        }

        /** craftRemainder */
        public Properties m_41495_(Item remainder) {
            this.craftingRemainder = remainder;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
