// Stand-in for Minecraft's EnchantmentHelper (host, not rebuilt).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Enchantments live in a stack's tag as a list of {id, lvl}: "Enchantments", or "StoredEnchantments" on enchanted books. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** getEnchantments */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        if (stack.m_150930_(Items.f_42690_)) {
            return m_44882_(EnchantedBookItem.m_41163_(stack));
        }
        CompoundTag tag = stack.m_41783_();
        return m_44882_(tag == null ? new ListTag() : tag.m_128437_("Enchantments", 10));
    }

    /** deserializeEnchantments: unknown ids are skipped */
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ItemStack.parseId(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) {
                map.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return map;
    }

    /** setEnchantments: replaces the stack's list (the stored list on enchanted books) */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> {
            if (enchantment != null) {
                list.add(storeEnchantment(ForgeRegistries.ENCHANTMENTS.getKey(enchantment), level));
            }
        });
        // On enchanted books this replaces the whole StoredEnchantments list and removes it when
        // the map is empty; Minecraft instead adds each entry to the book's stored list and, on an
        // empty map, removes only Enchantments.
        String key = stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments";
        if (list.isEmpty()) {
            stack.m_41749_(key);
        } else {
            stack.m_41784_().m_128365_(key, list);
        }
    }

    /** storeEnchantment */
    public static CompoundTag storeEnchantment(ResourceLocation id, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(id));
        entry.m_128376_("lvl", (short) level);
        return entry;
    }

    /** getItemEnchantmentLevel */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        // On enchanted books this reads the stored list; Minecraft's lookup reads only the
        // Enchantments tag.
        return m_44831_(stack).getOrDefault(enchantment, 0);
    }

    /** hasVanishingCurse */
    public static boolean m_44924_(ItemStack stack) {
        return m_44843_(Enchantments.VANISHING_CURSE, stack) > 0;
    }
}
