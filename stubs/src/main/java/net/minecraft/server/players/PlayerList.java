// Stand-in for Minecraft's PlayerList (host, not rebuilt). The players logged in to the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    // Sends the message to every player (kept in each player's received messages).
    public void m_240416_(Component message, boolean overlay) {
        // Overlay is ignored here; Minecraft shows overlay messages above the hotbar.
        for (ServerPlayer player : players) {
            player.m_213846_(message);
        }
    }

    // Stand-in-internal: everyone logged in.
    public List<ServerPlayer> players() {
        return players;
    }

    // Stand-in-internal: log a player in or out.
    public void add(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
