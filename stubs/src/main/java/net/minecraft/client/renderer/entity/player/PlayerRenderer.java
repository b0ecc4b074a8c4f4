// Stand-in for Minecraft's PlayerRenderer (host, not rebuilt).
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.RenderLayerParent;

/** Renders players with a player model (whose pose the code may change); drawing does nothing. */
public class PlayerRenderer implements RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final PlayerModel<AbstractClientPlayer> model = new PlayerModel<>();

    @Override
    public PlayerModel<AbstractClientPlayer> m_7200_() {
        return model;
    }
}
