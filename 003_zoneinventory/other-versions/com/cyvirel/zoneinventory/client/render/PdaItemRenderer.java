/*
 * Draws the PDA item through GeckoLib with PdaItemModel and chooses a render type for each bone as
 * the bone tree is walked. Most bones use the render type built from the model's texture. The
 * bones named r_hand and l_hand instead use one built from the local player's skin, if a local
 * player exists. The chosen type and its buffer replace the ones passed in before rendering
 * continues in the GeckoLib base class.
 */
package com.cyvirel.zoneinventory.client.render;

import com.cyvirel.zoneinventory.client.model.PdaItemModel;
import com.cyvirel.zoneinventory.item.PdaItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class PdaItemRenderer extends GeoItemRenderer<PdaItem> {
    public PdaItemRenderer() {
        super(new PdaItemModel());
    }

    @Override
    public void renderRecursively(
            PoseStack poseStack,
            PdaItem animatable,
            GeoBone bone,
            RenderType renderType,
            MultiBufferSource bufferSource,
            VertexConsumer buffer,
            boolean isReRender,
            float partialTick,
            int packedLight,
            int packedOverlay,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        // The renderType and buffer passed in are ignored. Each call rebuilds both from the PDA
        // texture, so a skin choice made for one bone does not carry into the next call.
        RenderType selectedRenderType = getRenderType(animatable, getTextureLocation(animatable), bufferSource, partialTick);
        VertexConsumer selectedBuffer = bufferSource.m_6299_(selectedRenderType);

        // Hand bones are drawn with the local player's skin texture.
        if (isPlayerSkinBone(bone)) {
            Minecraft minecraft = Minecraft.m_91087_();
            // With no local player, the hand bones keep the PDA texture and rendering goes on
            // normally.
            if (minecraft.f_91074_ != null) {
                selectedRenderType = RenderType.m_110473_(minecraft.f_91074_.m_108560_());
                selectedBuffer = bufferSource.m_6299_(selectedRenderType);
            }
        }

        super.renderRecursively(
                poseStack,
                animatable,
                bone,
                selectedRenderType,
                bufferSource,
                selectedBuffer,
                isReRender,
                partialTick,
                packedLight,
                packedOverlay,
                red,
                green,
                blue,
                alpha
        );
    }

    /**
     * Matching is exact and case-sensitive, so a bone named "R_hand" would be drawn with the PDA
     * texture.
     */
    private static boolean isPlayerSkinBone(GeoBone bone) {
        return "r_hand".equals(bone.getName()) || "l_hand".equals(bone.getName());
    }
}
