/*
 * Replaces the first-person hand rendering with the PDA model while PdaClientState reports the PDA
 * as visible. Both hands' vanilla rendering is cancelled, but the PDA is drawn only for the main
 * hand. It is placed with a fixed offset that drops lower as equip progress rises.
 */
package com.cyvirel.zoneinventory.client.render;

import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.client.PdaClientState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zoneinventory", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PdaFirstPersonRenderer {

    /**
     * Created on the first draw rather than at class load, and reused on every later draw.
     */
    private static ItemStack renderStack = ItemStack.f_41583_;

    private PdaFirstPersonRenderer() {
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (!PdaClientState.isVisible()) {
            return;
        }

        // Cancelling before the hand check hides the off hand as well, even though nothing is
        // drawn for it.
        event.setCanceled(true);

        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // The event is already cancelled here, so with no player or level the frame shows no hand
        // at all.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        if (renderStack.m_41619_()) {
            renderStack = new ItemStack(ExampleMod.PDA.get());
        }

        // The push here and the pop after the draw keep the translation from leaking into later
        // rendering in the same pose stack.
        event.getPoseStack().m_85836_();
        applyVanillaFirstPersonTransform(event);
        minecraft.m_91291_().m_269491_(
                minecraft.f_91074_,
                renderStack,
                ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                false,
                event.getPoseStack(),
                event.getMultiBufferSource(),
                minecraft.f_91073_,
                event.getPackedLight(),
                OverlayTexture.f_118083_,
                0
        );
        event.getPoseStack().m_85849_();
    }

    /**
     * The vertical offset grows with equip progress: a progress of 0.5 moves the model to -0.82
     * instead of -0.52.
     */
    private static void applyVanillaFirstPersonTransform(RenderHandEvent event) {
        event.getPoseStack().m_252880_(
                0.56F,
                -0.52F - event.getEquipProgress() * 0.6F,
                -0.72F
        );
    }
}
