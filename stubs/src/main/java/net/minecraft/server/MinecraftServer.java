// Stand-in for Minecraft's MinecraftServer (host, not rebuilt). Holds the player list, recipes,
// advancements and the world folder.
package net.minecraft.server;

import java.nio.file.Path;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    // Stand-in-internal: the world folder and the permission level operators get.
    public Path worldDirectory = Path.of("world");
    public int operatorPermissionLevel = 4;

    public PlayerList m_6846_() {
        return playerList;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public int m_7022_() {
        return operatorPermissionLevel;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDirectory.resolve(resource.id);
    }
}
