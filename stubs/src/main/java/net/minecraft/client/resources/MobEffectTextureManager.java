// Stand-in for Minecraft's MobEffectTextureManager (host, not rebuilt).
package net.minecraft.client.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.effect.MobEffect;

/** The status-effect icon atlas: one sprite per effect. */
public class MobEffectTextureManager {
    private final Map<MobEffect, TextureAtlasSprite> sprites = new ConcurrentHashMap<>();

    public TextureAtlasSprite m_118732_(MobEffect effect) {
        return sprites.computeIfAbsent(effect, e -> new TextureAtlasSprite());
    }
}
