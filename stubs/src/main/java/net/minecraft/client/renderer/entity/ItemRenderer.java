// Stand-in for Minecraft's ItemRenderer (host, not rebuilt).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Renders item stacks; drawing does nothing, models only say whether they are blocks (3D, block-lit). */
public class ItemRenderer {
    private record ItemModel(boolean block) implements BakedModel {
        @Override
        public boolean m_7539_() {
            return block;
        }

        @Override
        public boolean m_7547_() {
            return block;
        }
    }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // A new model is made on each call, where Minecraft hands out the item's shared baked
        // model, so two models here are never the same object.
        return new ItemModel(stack.m_41720_() instanceof BlockItem);
    }

    public void m_115143_(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay, BakedModel model) {
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                          PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
    }

    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource bufferSource, Level level, int packedLight,
                          int packedOverlay, int seed) {
    }
}
