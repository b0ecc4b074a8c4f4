// Stand-in for Minecraft's TextureManager (host, not rebuilt).
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** Keeps the registered textures by location. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();
    private final Map<String, Integer> dynamicCounts = new ConcurrentHashMap<>();

    /** Registers a dynamic texture under a fresh "minecraft:dynamic/NAME_N" location. */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int count = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("minecraft", "dynamic/" + name + "_" + count);
        textures.put(location, texture);
        return location;
    }

    public AbstractTexture m_118506_(ResourceLocation location) {
        // An unknown location gives null here; the game makes and registers a texture for it.
        return textures.get(location);
    }

    /** Binds the texture for an upload: no GL here. */
    public void m_174784_(ResourceLocation location) {
    }
}
