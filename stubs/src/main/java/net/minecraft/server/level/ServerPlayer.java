// Stand-in for Minecraft's ServerPlayer (host, not rebuilt). Joins its level and its server's
// player list when made; vanilla packets sent to it are kept by its connection.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(ServerLevel level, UUID id, String name) {
        super(level, id, name);
        this.f_8924_ = level.m_7654_();
        // Minecraft's constructor does neither; logging in adds the player.
        level.m_7967_(this);
        f_8924_.m_6846_().add(this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public ServerStatsCounter m_8951_() {
        return stats;
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }
}
