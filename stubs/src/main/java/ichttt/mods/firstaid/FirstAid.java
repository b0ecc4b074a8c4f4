// Replacement for the First Aid mod's FirstAid (small working replacement).
package ichttt.mods.firstaid;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.common.damagesystem.PlayerDamageModel;
import ichttt.mods.firstaid.common.network.MessageApplyHealingItem;
import ichttt.mods.firstaid.common.network.MessageSyncDamageModel;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The First Aid mod: gives every player a body-part damage model, runs the healers applied to the
 * parts and sends the model to the player's client when a resync is scheduled.
 */
@Mod("firstaid")
public class FirstAid {
    private static final String VERSION = "1";
    public static final SimpleChannel NETWORKING = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("firstaid", "channel"), () -> VERSION, VERSION::equals, VERSION::equals);

    static {
        NETWORKING.messageBuilder(MessageApplyHealingItem.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MessageApplyHealingItem::encode)
                .decoder(MessageApplyHealingItem::decode)
                .consumerMainThread(MessageApplyHealingItem::handle)
                .add();
        NETWORKING.messageBuilder(MessageSyncDamageModel.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MessageSyncDamageModel::encode)
                .decoder(MessageSyncDamageModel::decode)
                .consumerMainThread(MessageSyncDamageModel::handle)
                .add();
    }

    /** Constructed as the mod loads, before any player exists. */
    public FirstAid() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (!(event.getObject() instanceof Player)) {
            return;
        }
        LazyOptional<AbstractPlayerDamageModel> model = LazyOptional.of(PlayerDamageModel::new);
        event.addCapability(new ResourceLocation("firstaid", "damage_model"), new ICapabilityProvider() {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
                return CapabilityExtendedHealthSystem.INSTANCE.orEmpty(capability, model);
            }
        });
    }

    @SubscribeEvent
    public void tickPlayer(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        player.getCapability(CapabilityExtendedHealthSystem.INSTANCE).ifPresent(model -> {
            for (AbstractDamageablePart part : model) {
                if (part.activeHealer == null) {
                    continue;
                }
                if (part.activeHealer.tick()) {
                    part.heal(1F, player, false);
                    model.scheduleResync();
                }
                if (part.activeHealer.hasFinished() || part.currentHealth >= part.getMaxHealth()) {
                    part.activeHealer = null;
                    model.scheduleResync();
                }
            }
            if (model.takeResync()) {
                NETWORKING.send(PacketDistributor.PLAYER.with(() -> player), new MessageSyncDamageModel(model));
            }
        });
    }
}
