// Stand-in for Forge's ForgeRegistries (host, not rebuilt).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

/** Id/object maps; the vanilla constant holders register their constants here when loaded. */
public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new Registry<>("air");
    public static final IForgeRegistry<Block> BLOCKS = new Registry<>("air");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new Registry<>(null);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new Registry<>(null);
    public static final IForgeRegistry<Potion> POTIONS = new Registry<>(null);

    static {
        // Unlike Forge, where vanilla bootstrap fills the registries, loading each holder class
        // fills these maps here. A holder that cannot be found is skipped, and its registry stays
        // without vanilla entries.
        for (String holder : new String[] {"net.minecraft.world.item.Items", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.item.alchemy.Potions"}) {
            try {
                Class.forName(holder, true, ForgeRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // holder not part of the stand-in host
            }
        }
    }

    private static final class Registry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
        private final ResourceLocation defaultKey;

        Registry(String defaultPath) {
            defaultKey = defaultPath == null ? null : new ResourceLocation("minecraft", defaultPath);
        }

        @Override
        public synchronized ResourceLocation getKey(V value) {
            return byValue.get(value);
        }

        @Override
        public synchronized V getValue(ResourceLocation key) {
            V value = byKey.get(key);
            return value != null || defaultKey == null ? value : byKey.get(defaultKey);
        }

        @Override
        public synchronized boolean containsKey(ResourceLocation key) {
            return byKey.containsKey(key);
        }

        @Override
        public synchronized Collection<V> getValues() {
            return Collections.unmodifiableCollection(new java.util.ArrayList<>(byKey.values()));
        }

        @Override
        public synchronized void register(ResourceLocation key, V value) {
            V old = byKey.put(key, value);
            if (old != null) {
                byValue.remove(old);
            }
            byValue.put(value, key);
        }
    }
}
