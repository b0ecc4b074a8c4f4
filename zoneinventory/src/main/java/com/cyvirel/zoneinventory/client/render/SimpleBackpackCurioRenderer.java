/*
 * Draws the curio's item stack on a wearer's back. It starts from the entity's pose, follows the
 * body part of a humanoid parent model, and adjusts for sneaking. It then moves, turns and scales
 * the stack before handing it to the item renderer in the FIXED display context. The yaw added
 * through the constructor lets one class serve items that need a different facing.
 */
package com.cyvirel.zoneinventory.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public final class SimpleBackpackCurioRenderer implements ICurioRenderer {
    /**
     * Extra yaw in degrees added to the fixed 270-degree turn. The no-argument constructor sets it
     * to zero.
     */
    private final float additionalYRotation;

    public SimpleBackpackCurioRenderer() {
        this(0.0F);
    }

    public SimpleBackpackCurioRenderer(float additionalYRotation) {
        this.additionalYRotation = additionalYRotation;
    }

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
            ItemStack stack,
            SlotContext slotContext,
            PoseStack poseStack,
            RenderLayerParent<T, M> renderLayerParent,
            MultiBufferSource bufferSource,
            int light,
            float limbSwing,
            float limbSwingAmount,
            float partialTicks,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        LivingEntity entity = slotContext.entity();
        poseStack.m_85836_();

        // Only a humanoid parent model supplies the body part f_102810_ whose pose is applied. For
        // any other model this step is skipped and the later offsets apply without it.
        if (renderLayerParent.m_7200_() instanceof HumanoidModel<?> humanoidModel) {
            humanoidModel.f_102810_.m_104299_(poseStack);
        }

        // The sneaking shift and tilt come before the backpack's own offset, so that offset is
        // measured in the tilted frame.
        ICurioRenderer.translateIfSneaking(poseStack, entity);
        ICurioRenderer.rotateIfSneaking(poseStack, entity);

        poseStack.m_85837_(0.0, 0.18, 0.28);
        // With the default constructor this turns by 270 degrees. For example, an extra rotation
        // of 90 makes it 360.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(270.0F + additionalYRotation));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        // Uniform scale, so the item keeps its proportions at 0.81 of its FIXED-context size.
        poseStack.m_85841_(0.81F, 0.81F, 0.81F);

        // The wearer's light value is passed through unchanged, and the last argument, a seed, is
        // fixed at 0.
        Minecraft.m_91087_().m_91291_().m_269128_(
                stack,
                ItemDisplayContext.FIXED,
                light,
                OverlayTexture.f_118083_,
                poseStack,
                bufferSource,
                entity.m_9236_(),
                0
        );

        poseStack.m_85849_();
    }
}
