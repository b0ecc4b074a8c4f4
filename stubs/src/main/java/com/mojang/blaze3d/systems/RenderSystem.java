// Stand-in for Minecraft's RenderSystem (host, not rebuilt).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

/** GL state calls: there is no GL here, so they do nothing. */
public class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enableScissor(int x, int y, int width, int height) {
    }

    public static void disableScissor() {
    }

    public static void viewport(int x, int y, int width, int height) {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderTexture(int unit, int textureId) {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
    }

    /**
     * Nothing is kept here, so restoreProjectionMatrix brings nothing back, unlike Minecraft,
     * which saves and restores the projection matrix.
     */
    public static void backupProjectionMatrix() {
    }

    public static void restoreProjectionMatrix() {
    }
}
