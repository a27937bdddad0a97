// Stand-in for Minecraft's GuiGraphics: the pose and buffers a screen draws with; each draw call is recorded (no GL),
// with only the members this mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<String> recorded = new ArrayList<>();

    public GuiGraphics(final Minecraft minecraft, final MultiBufferSource.BufferSource bufferSource) {
        // The client passed in is ignored in this stub, whereas Minecraft's GuiGraphics keeps it
        // and draws through its renderers.
        this.bufferSource = bufferSource;
    }

    /** pose */
    public PoseStack m_280168_() { return this.pose; }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() { return this.bufferSource; }

    /** flush */
    public void m_280262_() { this.bufferSource.m_109911_(); }

    /** setColor */
    public void m_280246_(final float red, final float green, final float blue, final float alpha) {
        // In this stub every draw call only appends a line of text to a list; Minecraft draws on
        // screen, and its setColor changes the shader colour used by later draws.
        this.recorded.add("color " + red + " " + green + " " + blue + " " + alpha);
    }

    /** fill */
    public void m_280509_(final int x0, final int y0, final int x1, final int y1, final int color) {
        this.recorded.add("fill " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + Integer.toHexString(color));
    }

    /** fillGradient */
    public void m_280024_(final int x0, final int y0, final int x1, final int y1, final int top, final int bottom) {
        this.recorded.add("gradient " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + Integer.toHexString(top) + " " + Integer.toHexString(bottom));
    }

    /** renderOutline */
    public void m_280637_(final int x, final int y, final int width, final int height, final int color) {
        this.recorded.add("outline " + x + " " + y + " " + width + " " + height + " " + Integer.toHexString(color));
    }

    /** drawString: returns where the text ends. */
    public int m_280056_(final Font font, final String text, final int x, final int y, final int color, final boolean shadow) {
        this.recorded.add("text " + x + " " + y + " " + text);
        return x + font.m_92895_(text);
    }

    /** blit, a tiled region of a texture */
    public void m_280163_(final ResourceLocation texture, final int x, final int y, final float u, final float v, final int width, final int height,
            final int textureWidth, final int textureHeight) {
        this.recorded.add("blit " + texture + " " + x + " " + y + " " + width + " " + height);
    }

    /** blitNineSliced */
    public void m_280027_(final ResourceLocation texture, final int x, final int y, final int width, final int height, final int sliceWidth,
            final int sliceHeight, final int uWidth, final int vHeight, final int u, final int v) {
        this.recorded.add("blit " + texture + " " + x + " " + y + " " + width + " " + height);
    }

    /** blit, a sprite */
    public void m_280159_(final int x, final int y, final int z, final int width, final int height, final TextureAtlasSprite sprite) {
        this.recorded.add("sprite " + sprite.m_245424_().m_246162_() + " " + x + " " + y + " " + width + " " + height);
    }

    /** blit, a tinted sprite */
    public void m_280565_(final int x, final int y, final int z, final int width, final int height, final TextureAtlasSprite sprite,
            final float red, final float green, final float blue, final float alpha) {
        this.recorded.add("sprite " + sprite.m_245424_().m_246162_() + " " + x + " " + y + " " + width + " " + height);
    }

    /** renderItem */
    public void m_280480_(final ItemStack stack, final int x, final int y) {
        this.recorded.add("item " + stack + " " + x + " " + y);
    }

    /** hLine */
    public void m_280656_(final int x0, final int x1, final int y, final int color) { this.m_280509_(x0, y, x1 + 1, y + 1, color); }

    /** vLine */
    public void m_280315_(final int x, final int y0, final int y1, final int color) { this.m_280509_(x, y0 + 1, x + 1, y1, color); }

    /** drawString, a component */
    public int m_280614_(final Font font, final Component text, final int x, final int y, final int color, final boolean shadow) {
        return this.m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString, a formatted line */
    public int m_280649_(final Font font, final FormattedCharSequence text, final int x, final int y, final int color, final boolean shadow) {
        return this.m_280056_(font, text.text(), x, y, color, shadow);
    }

    /** drawCenteredString */
    public void m_280137_(final Font font, final String text, final int x, final int y, final int color) {
        this.m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** drawCenteredString, a component */
    public void m_280653_(final Font font, final Component text, final int x, final int y, final int color) {
        this.m_280137_(font, text.getString(), x, y, color);
    }

    /** drawWordWrap */
    public void m_280554_(final Font font, final Component text, final int x, final int y, final int width, final int color) {
        int line = y;
        for (final FormattedCharSequence row : font.m_92923_(text, width)) {
            this.m_280649_(font, row, x, line, color, false);
            line += font.f_92710_;
        }
    }

    /** blit, a region of a texture scaled to the given size */
    public void m_280411_(final ResourceLocation texture, final int x, final int y, final int width, final int height, final float u, final float v,
            final int uWidth, final int vHeight, final int textureWidth, final int textureHeight) {
        this.recorded.add("blit " + texture + " " + x + " " + y + " " + width + " " + height);
    }

    /** enableScissor */
    public void m_280588_(final int x0, final int y0, final int x1, final int y1) {
        // No clipping happens in this stub: later calls are recorded in full, whereas Minecraft
        // clips drawing to this box until the scissor is disabled.
        this.recorded.add("scissor " + x0 + " " + y0 + " " + x1 + " " + y1);
    }

    /** disableScissor */
    public void m_280618_() { this.recorded.add("scissor off"); }

    /** renderTooltip, an item's */
    public void m_280153_(final Font font, final ItemStack stack, final int x, final int y) {
        this.recorded.add("tooltip " + x + " " + y + " " + stack);
    }

    /** renderTooltip */
    public void m_280557_(final Font font, final Component text, final int x, final int y) {
        this.recorded.add("tooltip " + x + " " + y + " " + text.getString());
    }
}
