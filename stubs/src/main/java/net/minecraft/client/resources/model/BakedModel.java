// Stand-in for Minecraft's BakedModel (host, not rebuilt).
package net.minecraft.client.resources.model;

/** A baked item/block model: only its GUI-lighting flags matter here. */
public interface BakedModel {
    boolean m_7539_();

    boolean m_7547_();
}
