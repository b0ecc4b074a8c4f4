/*
 * Carries a client action on a jukebox queue: the jukebox position, the action, a track index, and
 * an optional backpack item id. The id is preceded by a presence flag, and decode reads the fields
 * in the same order encode writes them. On the server the request is rejected if the player is too
 * far away or the block entity is not a jukebox. Otherwise the action is applied, the backpack is
 * compacted and synced if it changed, and the station menu is reopened with the current state.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.JukeboxQueueEvents;
import com.cyvirel.zoneinventory.player.JukeboxQueueHelper;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record JukeboxActionPacket(
        BlockPos pos,
        Action action,
        int trackIndex,
        UUID backpackItemId
) {
    /**
     * ADD and REMOVE move records between the backpack and the queue; TOGGLE and NEXT change
     * playback; REFRESH only reopens the menu.
     */
    public enum Action {
        ADD,
        REMOVE,
        TOGGLE,
        NEXT,
        REFRESH
    }

    public static void encode(JukeboxActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130068_(packet.action);
        buf.m_130130_(packet.trackIndex);
        buf.writeBoolean(packet.backpackItemId != null);
        if (packet.backpackItemId != null) {
            buf.m_130077_(packet.backpackItemId);
        }
    }

    public static JukeboxActionPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        Action action = buf.m_130066_(Action.class);
        int trackIndex = buf.m_130242_();
        UUID backpackItemId = buf.readBoolean() ? buf.m_130259_() : null;
        return new JukeboxActionPacket(pos, action, trackIndex, backpackItemId);
    }

    public static void handle(JukeboxActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            context.enqueueWork(() -> run(player, packet));
        }
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player, JukeboxActionPacket packet) {
        // The +0.5 offsets target the block centre. A result from m_20275_ above 64.0 ends the
        // request silently.
        if (player.m_20275_(packet.pos.m_123341_() + 0.5D, packet.pos.m_123342_() + 0.5D, packet.pos.m_123343_() + 0.5D) > 64.0D) {
            return;
        }

        BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
        if (!(blockEntity instanceof JukeboxBlockEntity jukebox)) {
            return;
        }
        // Tracked before any change so the queue events see this jukebox.
        JukeboxQueueEvents.track(jukebox);

        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            boolean backpackChanged = false;
            switch (packet.action) {
                case ADD -> {
                    if (packet.backpackItemId == null) {
                        // Returning here leaves the capability lambda, so a failed ADD also skips
                        // the menu reopen at the end.
                        return;
                    }
                    Optional<GridItemEntry> item = data.getBackpack().findItem(packet.backpackItemId);
                    if (item.isEmpty() || !JukeboxQueueHelper.add(jukebox, item.get().getStack())) {
                        return;
                    }
                    // The record leaves the backpack only after the queue has accepted it.
                    data.getBackpack().consumeItem(packet.backpackItemId, 1);
                    backpackChanged = true;
                }
                case REMOVE -> {
                    ItemStack removed = JukeboxQueueHelper.remove(jukebox, packet.trackIndex);
                    if (!removed.m_41619_()) {
                        int added = data.getBackpack().addStack(removed, 1, 1, 1);
                        // A record that does not fit in the backpack is passed to m_36176_
                        // instead. The backpack is still marked as changed.
                        if (added == 0) {
                            player.m_36176_(removed, false);
                        }
                        backpackChanged = true;
                    }
                }
                case TOGGLE -> JukeboxQueueHelper.toggle(jukebox);
                case NEXT -> JukeboxQueueHelper.next(jukebox);
                case REFRESH -> {
                    // The station menu is reopened below with the latest queue and elapsed time.
                }
            }

            if (backpackChanged) {
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
            }
            // Runs after any backpack sync so the reopened menu shows the queue after the action.
            JukeboxStationHelper.open(player, packet.pos, jukebox);
        });
    }
}
