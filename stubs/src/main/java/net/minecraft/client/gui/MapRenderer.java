// Stand-in for Minecraft's MapRenderer (host, not rebuilt).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/** Draws map items; drawing does nothing here. */
public class MapRenderer {
    public void m_168771_(PoseStack poseStack, MultiBufferSource buffers, int mapId, MapItemSavedData data,
                          boolean hideDecorations, int packedLight) {
    }
}
