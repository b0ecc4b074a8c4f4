/*
 * Renders the PDA item through a GeckoLib model and draws nothing while PdaClientState reports the
 * PDA as hidden. For each bone, renderRecursively swaps in a render type bound to the dynamic
 * screen texture from PdaScreenTexture, so the drawn screen layers appear on the model. Bones
 * named r_hand and l_hand are drawn with the local player's skin instead.
 */
package com.cyvirel.zoneinventory.client.render;

import com.cyvirel.zoneinventory.client.PdaClientState;
import com.cyvirel.zoneinventory.client.model.PdaItemModel;
import com.cyvirel.zoneinventory.item.PdaItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class PdaItemRenderer extends GeoItemRenderer<PdaItem> {

    public PdaItemRenderer() {
        super(new PdaItemModel());
    }

    @Override
    public void m_108829_(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Returning before super skips every bone, so the item is invisible wherever it is drawn.
        if (!PdaClientState.isVisible()) {
            return;
        }

        super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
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
        // Calling getTextureLocation also lazily builds the screen texture on first use, and it
        // falls back to the base PDA texture if that build failed.
        RenderType selectedRenderType = getRenderType(
                animatable,
                PdaScreenTexture.getTextureLocation(),
                bufferSource,
                partialTick
        );
        VertexConsumer selectedBuffer = bufferSource.m_6299_(selectedRenderType);

        // Hand bones are drawn with the local player's skin instead of the PDA texture.
        if (isPlayerSkinBone(bone)) {
            Minecraft minecraft = Minecraft.m_91087_();
            // With no player, the hand bones keep the PDA texture render type chosen above.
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
     * Only these two exact bone names, compared case-sensitively, get the skin; every other bone
     * uses the screen texture.
     */
    private static boolean isPlayerSkinBone(GeoBone bone) {
        return "r_hand".equals(bone.getName()) || "l_hand".equals(bone.getName());
    }
}
