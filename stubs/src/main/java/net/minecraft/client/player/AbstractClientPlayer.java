// Stand-in for Minecraft's AbstractClientPlayer (host, not rebuilt).
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it. */
public abstract class AbstractClientPlayer extends Player {
    /**
     * The game picks a default skin by UUID; this one is fixed.
     */
    private static final ResourceLocation DEFAULT_SKIN =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    protected AbstractClientPlayer(ClientLevel level, UUID id, String name) {
        super(level, id, name);
    }

    /** The skin texture: no skins are downloaded here, so the default one. */
    public ResourceLocation m_108560_() {
        return DEFAULT_SKIN;
    }
}
