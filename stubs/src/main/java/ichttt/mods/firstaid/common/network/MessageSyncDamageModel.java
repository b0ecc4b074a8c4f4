// Replacement for the First Aid mod's damage model sync message (small working replacement).
package ichttt.mods.firstaid.common.network;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import ichttt.mods.firstaid.api.healing.PartHealer;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: each part's health, maximum and remaining healing, in EnumPlayerPart order. */
public class MessageSyncDamageModel {
    private final float[] health = new float[EnumPlayerPart.VALUES.length];
    private final int[] maxHealth = new int[EnumPlayerPart.VALUES.length];
    /** Heals left and ticks per heal of the active healer; heals left -1 for none. */
    private final int[] healsLeft = new int[EnumPlayerPart.VALUES.length];
    private final int[] ticksPerHeal = new int[EnumPlayerPart.VALUES.length];

    private MessageSyncDamageModel() {
    }

    public MessageSyncDamageModel(AbstractPlayerDamageModel model) {
        for (EnumPlayerPart playerPart : EnumPlayerPart.VALUES) {
            AbstractDamageablePart part = model.getFromEnum(playerPart);
            int i = playerPart.ordinal();
            health[i] = part.currentHealth;
            maxHealth[i] = part.getMaxHealth();
            healsLeft[i] = part.activeHealer == null ? -1 : part.activeHealer.maxHeal - part.activeHealer.getHealsDone();
            ticksPerHeal[i] = part.activeHealer == null ? 0 : part.activeHealer.ticksPerHeal;
        }
    }

    public static void encode(MessageSyncDamageModel message, FriendlyByteBuf buffer) {
        for (int i = 0; i < message.health.length; i++) {
            buffer.writeFloat(message.health[i]);
            buffer.m_130130_(message.maxHealth[i]);
            buffer.m_130130_(message.healsLeft[i] + 1);
            buffer.m_130130_(message.ticksPerHeal[i]);
        }
    }

    public static MessageSyncDamageModel decode(FriendlyByteBuf buffer) {
        MessageSyncDamageModel message = new MessageSyncDamageModel();
        for (int i = 0; i < message.health.length; i++) {
            message.health[i] = buffer.readFloat();
            message.maxHealth[i] = buffer.m_130242_();
            message.healsLeft[i] = buffer.m_130242_() - 1;
            message.ticksPerHeal[i] = buffer.m_130242_();
        }
        return message;
    }

    /** Copies the values into the client player's model. */
    public static void handle(MessageSyncDamageModel message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft == null || minecraft.f_91074_ == null) {
                return;
            }
            minecraft.f_91074_.getCapability(CapabilityExtendedHealthSystem.INSTANCE).ifPresent(model -> {
                for (EnumPlayerPart playerPart : EnumPlayerPart.VALUES) {
                    AbstractDamageablePart part = model.getFromEnum(playerPart);
                    int i = playerPart.ordinal();
                    part.setMaxHealth(message.maxHealth[i]);
                    part.currentHealth = message.health[i];
                    if (message.healsLeft[i] < 0) {
                        part.activeHealer = null;
                    } else if (part.activeHealer == null) {
                        part.activeHealer = new PartHealer(message.healsLeft[i], message.ticksPerHeal[i]);
                    }
                }
            });
        });
        context.setPacketHandled(true);
    }
}
