/*
 * Draws a darkened, tiled birch-plank panel with a faint gradient overlay and one-pixel dark top
 * and left edges, either in a fixed default rectangle or in one the caller supplies.
 */
package PelraNex.guaniao.client.camera.frame;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

final class FrameWorkbenchBackdrop {
    private static final int TILE_SIZE = 38;
    private static final float SHADE = .48f;
    private static final ResourceLocation WOOD = new ResourceLocation(
            "minecraft", "textures/block/birch_planks.png");

    private FrameWorkbenchBackdrop() {}

    static void render(GuiGraphics graphics) {
        // The default panel covers x 79 to 231 and y 41 to 191.
        render(graphics, 79, 41, 152, 150);
    }

    static void render(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280246_(SHADE, SHADE, SHADE, 1);
        graphics.m_280163_(WOOD, x, y, 0, 0, width, height, TILE_SIZE, TILE_SIZE);
        // Resets the colour to opaque white so later drawing is not left darkened by SHADE.
        graphics.m_280246_(1, 1, 1, 1);
        graphics.m_280024_(x, y, x + width, y + height, 0x08000000, 0x28000000);
        graphics.m_280509_(x, y, x + width, y + 1, 0x48000000);
        graphics.m_280509_(x, y, x + 1, y + height, 0x48000000);
    }
}
