/*
 * While the PDA is visible, renders the local player with the right arm in item pose, holding a
 * PDA. The pre-render hook saves the arm pose and, unless the held item already is a PDA, swaps a
 * new PDA into the selected slot. The post-render hook restores both. The static fields carry
 * state from pre to post. Post does not check visibility, so anything saved in pre is restored
 * even if the PDA was hidden between the two events.
 */
package com.cyvirel.zoneinventory.client.render;

import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.client.PdaClientState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zoneinventory", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class PdaThirdPersonRenderer {
    private static ItemStack replacedMainHand = ItemStack.f_41583_;
    /**
     * -1 means no slot was replaced in this render pass.
     */
    private static int replacedSlot = -1;
    /**
     * null means the arm pose was not overridden in this pass.
     */
    private static HumanoidModel.ArmPose previousRightArmPose;

    private PdaThirdPersonRenderer() {
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (PdaClientState.isVisible() && localPlayer != null && event.getEntity() == localPlayer) {
            previousRightArmPose = event.getRenderer().m_7200_().f_102816_;
            event.getRenderer().m_7200_().f_102816_ = HumanoidModel.ArmPose.ITEM;

            ItemStack heldStack = localPlayer.m_21205_();
            // Already a PDA: only the pose changes and replacedSlot stays -1, so post leaves the
            // inventory alone.
            if (heldStack.m_150930_(ExampleMod.PDA_ITEM.get())) {
                return;
            }

            // Temporarily put a PDA into the selected slot for this render pass; restored in the post event.
            replacedSlot = localPlayer.m_150109_().f_35977_;
            replacedMainHand = localPlayer.m_150109_().m_8020_(replacedSlot);
            localPlayer.m_150109_().m_6836_(replacedSlot, new ItemStack(ExampleMod.PDA_ITEM.get()));
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer == null || event.getEntity() != localPlayer) {
            return;
        }
        if (previousRightArmPose != null) {
            event.getRenderer().m_7200_().f_102816_ = previousRightArmPose;
            previousRightArmPose = null;
        }
        if (replacedSlot >= 0) {
            localPlayer.m_150109_().m_6836_(replacedSlot, replacedMainHand);
            replacedMainHand = ItemStack.f_41583_;
            replacedSlot = -1;
        }
    }

}
