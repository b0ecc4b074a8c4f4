// Stand-in for Minecraft's ServerLevel (host, not rebuilt). The server side world; it comes with its own server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel() {
        this(new MinecraftServer());
    }

    // Stand-in-internal: a level of an existing server.
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        this.recipeManager = server.m_129894_();
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    /**
     * A new list is built on each call, so changes to it never reach the level; Minecraft returns
     * the level's own player list.
     */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : entities()) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }
}
