// Stand-in for Minecraft's TagKey (host, not rebuilt).
package net.minecraft.tags;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A tag id within a registry (compared by the registry's name). Members are kept by id in a table shared by equal keys: vanilla tags
 * are filled by their holders, data-pack tags by the launcher.
 */
public final class TagKey<T> {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    private final ResourceLocation registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<?> registry, ResourceLocation location) {
        this.registry = registry == null ? null : registry.m_135782_();
        this.location = location;
    }

    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<?> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Stand-in-internal: adds member ids to this tag. */
    public TagKey<T> addMembers(Collection<ResourceLocation> ids) {
        MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).addAll(ids);
        return this;
    }

    /** Stand-in-internal: whether the object with this registry id is in the tag. */
    public boolean contains(ResourceLocation id) {
        return id != null && MEMBERS.getOrDefault(this, Set.of()).contains(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && location.equals(t.location)
                && (registry == null ? t.registry == null : registry.equals(t.registry));
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + location + "]";
    }
}
