// Stand-in for Minecraft's EnchantedBookItem (host, not rebuilt).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

/** A book holding enchantments in its "StoredEnchantments" list. */
public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }

    /** getEnchantments: the stored list */
    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_("StoredEnchantments", 10) : new ListTag();
    }

    /** addEnchantment: raises the level of an enchantment already stored, or adds it */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        ListTag list = m_41163_(stack);
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(instance.f_44947_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Compares raw strings, so an id stored without a namespace never matches; Minecraft
            // parses the stored id first.
            if (String.valueOf(id).equals(entry.m_128461_("id"))) {
                // Uses the raw level; Minecraft clamps it to 0 to 255 first.
                if (entry.m_128451_("lvl") < instance.f_44948_) {
                    entry.m_128376_("lvl", (short) instance.f_44948_);
                }
                return;
            }
        }
        list.add(EnchantmentHelper.storeEnchantment(id, instance.f_44948_));
        stack.m_41784_().m_128365_("StoredEnchantments", list);
    }

    /** createForEnchantment */
    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.f_42690_);
        m_41153_(stack, instance);
        return stack;
    }
}
