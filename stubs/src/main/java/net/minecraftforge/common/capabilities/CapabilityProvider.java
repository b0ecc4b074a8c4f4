// Stand-in for Forge's CapabilityProvider (host, not rebuilt).
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Holds the providers attached through AttachCapabilitiesEvent&lt;B&gt; (B is the class that extends this
 * one directly, e.g. Entity) and answers capability queries from them.
 */
public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Map<ResourceLocation, ICapabilityProvider> providers = new LinkedHashMap<>();
    private final List<Runnable> invalidationListeners = new ArrayList<>();
    private boolean valid = true;

    protected CapabilityProvider() {
    }

    @SuppressWarnings("unchecked")
    private Class<B> baseClass() {
        Class<?> c = getClass();
        while (c.getSuperclass() != CapabilityProvider.class) {
            c = c.getSuperclass();
        }
        // Inferred from the generic superclass here; Forge takes the base class as a constructor
        // argument.
        if (c.getGenericSuperclass() instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> k) {
            return (Class<B>) k;
        }
        return (Class<B>) c;
    }

    /** Posts AttachCapabilitiesEvent on the game bus and keeps what the handlers attached. */
    @SuppressWarnings("unchecked")
    protected void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass(), (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        providers.putAll(event.getCapabilities());
        invalidationListeners.addAll(event.getListeners());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : providers.values()) {
            LazyOptional<T> result = provider.getCapability(cap, side);
            if (result.isPresent()) {
                return result;
            }
        }
        return LazyOptional.empty();
    }

    /**
     * What Forge saves with the object: each attached provider that is NBT-serializable, under its key
     * (public here so tests can save and load an entity as the game does).
     */
    @SuppressWarnings("unchecked")
    public net.minecraft.nbt.CompoundTag serializeCaps() {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        providers.forEach((key, provider) -> {
            if (provider instanceof net.minecraftforge.common.util.INBTSerializable<?> serializable) {
                tag.m_128365_(key.toString(), (net.minecraft.nbt.Tag) serializable.serializeNBT());
            }
        });
        return tag;
    }

    /** Hands each attached NBT-serializable provider its saved part, when the tag holds one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeCaps(net.minecraft.nbt.CompoundTag tag) {
        providers.forEach((key, provider) -> {
            if (provider instanceof net.minecraftforge.common.util.INBTSerializable serializable && tag.m_128441_(key.toString())) {
                serializable.deserializeNBT(tag.m_128423_(key.toString()));
            }
        });
    }

    public void invalidateCaps() {
        valid = false;
        invalidationListeners.forEach(Runnable::run);
    }

    public void reviveCaps() {
        valid = true;
    }
}
