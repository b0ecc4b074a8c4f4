/*
 * Handles a server-bound signal with no payload that the player is overloaded. The server skips
 * players whose m_150110_().f_35937_ flag is set. Otherwise it applies MobEffects.f_19597_ for 60
 * ticks at amplifier 6 and tries to award the save_your_back advancement criterion. It broadcasts
 * a chat message only when that award newly succeeds.
 */
package com.cyvirel.zoneinventory.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;

public record ApplyOverloadSlowdownPacket() {
    private static final int DURATION_TICKS = 60;
    private static final int AMPLIFIER = 6;
    private static final ResourceLocation SAVE_YOUR_BACK_ADVANCEMENT =
            ResourceLocation.fromNamespaceAndPath("zoneinventory", "zoneinventory/save_your_back");
    private static final String OVERLOAD_EXHAUSTION_CRITERION = "overload_exhaustion";

    /**
     * The packet has no fields, so nothing is written and decode builds a fresh instance.
     */
    public static void encode(ApplyOverloadSlowdownPacket packet, FriendlyByteBuf buffer) {
    }

    public static ApplyOverloadSlowdownPacket decode(FriendlyByteBuf buffer) {
        return new ApplyOverloadSlowdownPacket();
    }

    public static void handle(ApplyOverloadSlowdownPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            if (player.m_150110_().f_35937_) {
                return;
            }

            player.m_6858_(false);
            // The three flags are passed as false, false, true.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION_TICKS, AMPLIFIER, false, false, true));
            awardSaveYourBackAdvancement(player);
        });
        context.setPacketHandled(true);
    }

    private static void awardSaveYourBackAdvancement(ServerPlayer player) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(SAVE_YOUR_BACK_ADVANCEMENT);
        // Returns early when the server has no advancement under this id.
        if (advancement == null) {
            return;
        }

        // The award call returns false when it grants nothing, so the message below is not sent
        // then.
        boolean awarded = player.m_8960_().m_135988_(advancement, OVERLOAD_EXHAUSTION_CRITERION);
        if (!awarded) {
            return;
        }

        // The message shows the player's name and the advancement title in green, and goes to the
        // whole player list with the flag false.
        player.f_8924_.m_6846_().m_240416_(
                Component.m_237110_("message.zoneinventory.advancement_unlocked", player.m_5446_(),
                        Component.m_237115_("advancements.zoneinventory.save_your_back.title")
                                .m_130940_(ChatFormatting.GREEN)),
                false
        );
    }
}
