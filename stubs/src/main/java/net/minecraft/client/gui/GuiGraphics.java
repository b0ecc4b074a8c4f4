// Stand-in for Minecraft's GuiGraphics (host, not rebuilt).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** GUI drawing context: a real pose stack and the GUI size; the draw calls draw nothing, texture blits are only recorded. */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    /** Stand-in-internal: the texture regions drawn so far (texture, position, region origin), in order. */
    public final List<Blit> blits = new java.util.ArrayList<>();

    /** Stand-in-internal: one texture region drawn at (x, y) from (u, v). */
    public record Blit(ResourceLocation texture, int x, int y, int u, int v) {
    }

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public void m_280262_() {
        bufferSource.m_109911_();
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void m_280656_(int minX, int maxX, int y, int color) {
    }

    /**
     * Unlike Minecraft, no scissor stack is kept, so a disable with no matching enable does not
     * throw here.
     */
    public void m_280588_(int minX, int minY, int maxX, int maxY) {
    }

    public void m_280618_() {
    }

    /** Draws a string; returns the x just past it. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // Returns x plus the text width even with a shadow, while Minecraft's font returns one
        // pixel more when the shadow is drawn.
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
    }

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
    }

    public void m_280547_(Font font, List<FormattedCharSequence> lines, ClientTooltipPositioner positioner,
                          int mouseX, int mouseY) {
    }

    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The u and v offsets are cut to whole pixels for the record, and nothing is drawn, unlike
        // Minecraft, which draws the region.
        blits.add(new Blit(texture, x, y, (int) u, (int) v));
    }
}
