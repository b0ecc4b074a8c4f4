// Replacement for Curios' CPacketOpenCurios (other mod, small working replacement).
package top.theillusivec4.curios.common.network.client;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import top.theillusivec4.curios.Curios;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;
import top.theillusivec4.curios.common.network.server.SPacketOpenCurios;

/** Client to server: the player asks for Curios' menu; the server opens it and has the client show it. */
public class CPacketOpenCurios {
    /** The one menu besides the inventory's (id 0) that the player can have open. */
    private static final int CONTAINER_ID = 1;

    public static void encode(CPacketOpenCurios message, FriendlyByteBuf buffer) {
    }

    public static CPacketOpenCurios decode(FriendlyByteBuf buffer) {
        return new CPacketOpenCurios();
    }

    public static void handle(CPacketOpenCurios message, Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        if (player != null) {
            // Set directly with a fixed id, unlike openMenu, which cycles ids 1 to 100.
            player.f_36096_ = new CuriosContainer(CONTAINER_ID);
            Curios.NETWORK.send(PacketDistributor.PLAYER.with(() -> player), new SPacketOpenCurios(CONTAINER_ID));
        }
    }
}
