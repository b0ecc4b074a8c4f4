// Stand-in for Forge's IForgeRegistry (host, not rebuilt).
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);

    /** The value under the id, or the registry's default value (air for items/blocks) or null. */
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues();

    /** Stand-in-internal: vanilla holders and DeferredRegister put their entries here. */
    void register(ResourceLocation key, V value);
}
