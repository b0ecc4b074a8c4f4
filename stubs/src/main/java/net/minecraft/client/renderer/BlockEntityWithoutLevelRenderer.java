// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer (host, not rebuilt).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Custom item renderer; the base draws nothing. */
public class BlockEntityWithoutLevelRenderer {
    /**
     * The game's base draws shields, banners, skulls and tridents; nothing is drawn here.
     */
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
    }
}
