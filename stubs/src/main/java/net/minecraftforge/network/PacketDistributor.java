// Stand-in for Forge's PacketDistributor (host, not rebuilt).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Names which client connections a server-sent packet goes to. */
public class PacketDistributor<T> {
    /**
     * Only two targets exist in this stub; Forge also has others, such as TRACKING_ENTITY.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input);
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, () -> null);
    }

    /** The supplier is read when the packet is sent. */
    public record PacketTarget(PacketDistributor<?> distributor, Supplier<?> input) {
    }
}
