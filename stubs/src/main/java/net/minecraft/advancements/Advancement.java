// Stand-in for Minecraft's Advancement (host, not rebuilt).
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** An advancement, known by its id. */
public class Advancement {
    private final ResourceLocation id;

    public Advancement(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Advancement{" + id + "}";
    }
}
