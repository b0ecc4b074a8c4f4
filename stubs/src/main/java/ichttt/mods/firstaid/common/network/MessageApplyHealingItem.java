// Replacement for the First Aid mod's MessageApplyHealingItem (small working replacement).
package ichttt.mods.firstaid.common.network;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import ichttt.mods.firstaid.api.healing.ItemHealing;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: apply the healing item in the given hand to the given body part. */
public class MessageApplyHealingItem {
    private final EnumPlayerPart part;
    private final InteractionHand hand;

    public MessageApplyHealingItem(EnumPlayerPart part, InteractionHand hand) {
        this.part = part;
        this.hand = hand;
    }

    public static void encode(MessageApplyHealingItem message, FriendlyByteBuf buffer) {
        buffer.m_130068_(message.part);
        buffer.m_130068_(message.hand);
    }

    public static MessageApplyHealingItem decode(FriendlyByteBuf buffer) {
        return new MessageApplyHealingItem(buffer.m_130066_(EnumPlayerPart.class), buffer.m_130066_(InteractionHand.class));
    }

    /** Starts a healer on a damaged part that has none, using up one item (kept in creative). */
    public static void handle(MessageApplyHealingItem message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            ItemStack stack = player.m_21120_(message.hand);
            if (!(stack.m_41720_() instanceof ItemHealing healing)) {
                return;
            }
            player.getCapability(CapabilityExtendedHealthSystem.INSTANCE).ifPresent(model -> {
                AbstractDamageablePart part = model.getFromEnum(message.part);
                if (part.activeHealer != null || part.currentHealth >= part.getMaxHealth()) {
                    return;
                }
                part.activeHealer = healing.createNewHealer(stack);
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                model.scheduleResync();
            });
        });
        context.setPacketHandled(true);
    }
}
