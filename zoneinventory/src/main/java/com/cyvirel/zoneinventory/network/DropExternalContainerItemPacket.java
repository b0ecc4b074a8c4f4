/*
 * Drops items from one slot of a nearby block container into the world, then sends the player a
 * fresh view of that container. The packet carries the block position, an item UUID that
 * `PlayerInventoryEvents.externalSlotIndex` turns into a slot number, and a drop-all flag. Furnace
 * block entities are refused, as is any container whose `m_6542_` check fails for this player.
 * After the slot is reduced, the full snapshot and display name are sent back in an
 * `OpenExternalContainerPacket` so the client's view matches the server.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.lso.LsoStationIntegration;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record DropExternalContainerItemPacket(BlockPos containerPos, UUID itemId, boolean dropAll) {
    public static void encode(DropExternalContainerItemPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130064_(msg.containerPos);
        buffer.m_130077_(msg.itemId);
        buffer.writeBoolean(msg.dropAll);
    }

    public static DropExternalContainerItemPacket decode(FriendlyByteBuf buffer) {
        return new DropExternalContainerItemPacket(buffer.m_130135_(), buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(DropExternalContainerItemPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
                return;
            }

            // A null result covers every refusal in `resolveContainer`, and each one ends the
            // request without changes.
            Container container = resolveContainer(player, msg.containerPos);
            if (container == null) {
                return;
            }

            // The UUID stands for a slot index, so it is range-checked against `m_6643_` before
            // any slot access. A negative result is rejected too.
            int slotIndex = PlayerInventoryEvents.externalSlotIndex(msg.itemId);
            if (slotIndex < 0 || slotIndex >= container.m_6643_()) {
                return;
            }

            ItemStack stack = container.m_8020_(slotIndex);
            if (stack.m_41619_()) {
                return;
            }

            // If the slot holds 20 and `m_41741_` returns 16, a single drop takes 16 and leaves 4;
            // `dropAll` takes all 20.
            int amount = msg.dropAll ? stack.m_41613_() : Math.min(stack.m_41741_(), stack.m_41613_());
            // `droppedStack` is built from the slot's stack and sized to `amount` before the
            // slot's stack is reduced by the same amount. That way the dropped items leave the
            // container exactly once.
            ItemStack droppedStack = stack.m_41777_();
            droppedStack.m_41764_(amount);
            stack.m_41774_(amount);
            // A slot the drop has emptied is set explicitly to `ItemStack.f_41583_`.
            if (stack.m_41619_()) {
                container.m_6836_(slotIndex, ItemStack.f_41583_);
            }
            spawnDroppedStack(level, player, droppedStack);
            // `m_6596_` is called on the container after the drop is spawned and before the
            // snapshot is built.
            container.m_6596_();

            // Sync updated container to client
            ModNetwork.sendToPlayer(new OpenExternalContainerPacket(
                    PlayerInventoryEvents.createContainerSnapshot(container).serializeNBT(),
                    LsoStationIntegration.containerTypeAt(player, msg.containerPos),
                    msg.containerPos,
                    container.m_6643_(),
                    PlayerInventoryEvents.getExternalContainerDisplayName(player, msg.containerPos, container)
            ), player);
        });
        context.setPacketHandled(true);
    }

    /**
     * Returns null for a position where `m_46749_` fails, for furnace block entities, and for a
     * block entity that is not a `Container` or fails `m_6542_` for this player. Otherwise it asks
     * `PlayerInventoryEvents.getWholeContainer` for the container to use at that position.
     */
    private static Container resolveContainer(ServerPlayer player, BlockPos pos) {
        if (!player.m_9236_().m_46749_(pos)) {
            return null;
        }
        BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
        if (blockEntity instanceof AbstractFurnaceBlockEntity) {
            return null;
        }
        if (blockEntity instanceof Container container && container.m_6542_(player)) {
            return PlayerInventoryEvents.getWholeContainer(player, pos, container);
        }
        return null;
    }

    /**
     * Uses the same placement and velocity as the backpack drop: 0.35 out along the look vector,
     * 0.30 below `m_20188_`, and a push of 0.3 times the look vector plus 0.1 upward.
     */
    private static void spawnDroppedStack(ServerLevel level, ServerPlayer player, ItemStack stack) {
        Vec3 look = player.m_20154_();
        ItemEntity itemEntity = new ItemEntity(
                level,
                player.m_20185_() + look.f_82479_ * 0.35D,
                player.m_20188_() - 0.30D,
                player.m_20189_() + look.f_82481_ * 0.35D,
                stack
        );
        itemEntity.m_32052_(player.m_20148_());
        itemEntity.m_32010_(40);
        itemEntity.m_20334_(look.f_82479_ * 0.3D, 0.1D + look.f_82480_ * 0.3D, look.f_82481_ * 0.3D);
        level.m_7967_(itemEntity);
    }
}
