// Stand-in for Minecraft's ServerAdvancementManager (host, not rebuilt). Advancements by id.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }

    // Stand-in-internal: the launcher adds the advancements the mod ships.
    public void add(ResourceLocation id, Advancement advancement) {
        advancements.put(id, advancement);
    }
}
