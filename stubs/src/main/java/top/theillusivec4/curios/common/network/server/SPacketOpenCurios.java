// Replacement for the host's open-screen packet as it opens Curios' menu (other mod, small working replacement).
package top.theillusivec4.curios.common.network.server;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;
import top.theillusivec4.curios.client.gui.CuriosScreen;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

/** Server to client: the server opened Curios' menu; the client opens it too and shows its screen. */
public class SPacketOpenCurios {
    private final int containerId;

    public SPacketOpenCurios(int containerId) {
        this.containerId = containerId;
    }

    public static void encode(SPacketOpenCurios message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.containerId);
    }

    public static SPacketOpenCurios decode(FriendlyByteBuf buffer) {
        return new SPacketOpenCurios(buffer.m_130242_());
    }

    /**
     * Runs at once, ignoring the context; Curios queues client work on the main thread.
     */
    public static void handle(SPacketOpenCurios message, Supplier<NetworkEvent.Context> contextSupplier) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            CuriosContainer menu = new CuriosContainer(message.containerId);
            minecraft.f_91074_.f_36096_ = menu;
            minecraft.m_91152_(new CuriosScreen(menu, Component.m_237115_("container.crafting")));
        }
    }
}
