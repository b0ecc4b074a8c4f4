// Stand-in for Minecraft's GameRenderer (host, not rebuilt).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.MapRenderer;

/** Renders the world and GUI; holds the main camera and the map renderer. */
public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_SHADER = new ShaderInstance("position_tex");
    private final Camera mainCamera = new Camera();
    private final MapRenderer mapRenderer = new MapRenderer();

    /**
     * Never null here; the game's is null until shaders load.
     */
    public static ShaderInstance m_172817_() {
        return POSITION_TEX_SHADER;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    public MapRenderer m_109151_() {
        return mapRenderer;
    }
}
