// Replacement for Curios' SPacketSyncCurios (other mod, small working replacement).
package top.theillusivec4.curios.common.network.server.sync;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import top.theillusivec4.curios.api.CuriosApi;

/** Server to client: the player's curio stacks (slot id, then slot index, to the saved stack), copied into the client player's. */
public class SPacketSyncCurios {
    private final CompoundTag curios;

    public SPacketSyncCurios(CompoundTag curios) {
        this.curios = curios;
    }

    public static void encode(SPacketSyncCurios message, FriendlyByteBuf buffer) {
        buffer.m_130079_(message.curios);
    }

    public static SPacketSyncCurios decode(FriendlyByteBuf buffer) {
        return new SPacketSyncCurios(buffer.m_130260_());
    }

    /**
     * This stub ignores the context and runs at once; Curios queues it on the main thread.
     */
    public static void handle(SPacketSyncCurios message, Supplier<NetworkEvent.Context> contextSupplier) {
        CuriosApi.getCuriosInventory(Minecraft.m_91087_().f_91074_).ifPresent(handler -> handler.getCurios().forEach((id, stacksHandler) -> {
            CompoundTag stacks = message.curios.m_128469_(id);
            for (int index = 0; index < stacksHandler.getSlots(); index++) {
                String key = String.valueOf(index);
                stacksHandler.getStacks().setStackInSlot(index,
                        stacks.m_128441_(key) ? ItemStack.m_41712_(stacks.m_128469_(key)) : ItemStack.f_41583_);
            }
        }));
    }
}
