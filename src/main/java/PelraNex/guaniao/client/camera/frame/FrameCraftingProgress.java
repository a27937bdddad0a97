/*
 * Draws a small progress scene: a strip of tinted grass with flowers, a food item, and a bird that
 * walks from left to right as ticks grow and then eats. render lays out the meadow first, then the
 * food and crumb specks, then the bird. The food item and the bird both come from the seed passed
 * to FrameWorkshopBird. A negative eatingTicks means the bird is still walking.
 */
package PelraNex.guaniao.client.camera.frame;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;

final class FrameCraftingProgress {
    private static final float START_X = 260.0F;
    private static final float END_X = 307.0F;
    private static final float FEET_Y = 264.0F;
    private static final float SIZE = 32.0F;
    private static final ResourceLocation GRASS_SIDE = new ResourceLocation("minecraft", "block/grass_block_side");
    private static final ResourceLocation GRASS_OVERLAY = new ResourceLocation("minecraft", "block/grass_block_side_overlay");
    private static final ResourceLocation CORNFLOWER = new ResourceLocation("minecraft", "block/cornflower");
    private static final ResourceLocation DANDELION = new ResourceLocation("minecraft", "block/dandelion");
    private static final ResourceLocation GRASS = new ResourceLocation("minecraft", "block/grass");

    private FrameCraftingProgress() {
    }

    static void render(GuiGraphics graphics, float ticks, float eatingTicks, long seed) {
        // Progress is held between 0 and 1 and reaches 1 at 300 ticks; at 150 ticks it is 0.5,
        // putting the bird at x 283.5 between START_X and END_X.
        float progress = Mth.m_14036_(ticks / 300.0F, 0.0F, 1.0F);
        float x = Mth.m_14179_(progress, START_X, END_X);
        renderMeadow(graphics);

        // Negative eatingTicks keeps the food at full size. While eating, it stays full size for 8
        // ticks, then shrinks to nothing by tick 24; tick 16 gives scale 0.5.
        float foodScale = eatingTicks < 0.0F ? 1.0F : 1.0F - Mth.m_14036_((eatingTicks - 8.0F) / 16.0F, 0.0F, 1.0F);
        if (foodScale > 0.0F) {
            // The translate and scale sit between a matching push and pop so they don't carry over
            // to the bird drawn afterwards.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(315.0F, 261.0F, 100.0F);
            graphics.m_280168_().m_85841_(0.7F * foodScale, 0.7F * foodScale, 1.0F);
            graphics.m_280480_(FrameWorkshopBird.progressFood(seed), -8, -12);
            graphics.m_280168_().m_85849_();
        }

        // Crumbs show only from tick 6 to 22. Their spread widens to 6 pixels, and their lift
        // follows a sine arc that peaks at 4 pixels at tick 14.
        if (eatingTicks >= 6.0F && eatingTicks < 22.0F) {
            float bite = (eatingTicks - 6.0F) / 16.0F;
            int spread = Math.round(bite * 6.0F);
            int lift = Math.round((float) Math.sin(bite * Math.PI) * 4.0F);
            graphics.m_280509_(312 - spread, 258 - lift, 314 - spread, 260 - lift, 0xFFC7B783);
            graphics.m_280509_(316 + spread, 259 - lift, 317 + spread, 260 - lift, 0xFFE2D5AE);
        }

        // Eating adds four animation ticks per eating tick on top of the slower walking rate.
        float animationTicks = ticks * 0.45F + Math.max(0.0F, eatingTicks) * 4.0F;
        FrameWorkshopBird.renderProgress(graphics, x, FEET_Y, SIZE, -90.0F, 0.0F, animationTicks, seed,
                eatingTicks < 0.0F ? FrameWorkshopBird.Action.WALK : FrameWorkshopBird.Action.EAT);
    }

    private static void renderMeadow(GuiGraphics graphics) {
        Minecraft mc = Minecraft.m_91087_();
        Function<ResourceLocation, TextureAtlasSprite> atlas = mc.m_91258_(TextureAtlas.f_118259_);
        TextureAtlasSprite side = atlas.apply(GRASS_SIDE);
        TextureAtlasSprite overlay = atlas.apply(GRASS_OVERLAY);
        int tint = mc.m_91298_().m_92577_(Blocks.f_50440_.m_49966_(), null, null, 0);
        float red = ((tint >> 16) & 0xFF) / 255.0F;
        float green = ((tint >> 8) & 0xFF) / 255.0F;
        float blue = (tint & 0xFF) / 255.0F;
        // Eleven 7-pixel tiles, starting at x 247 and 317, cover x 247 to 324. Each tile gets the
        // side texture, then the overlay tinted with the grass colour.
        for (int x = 247; x < 324; x += 7) {
            graphics.m_280159_(x, 264, 0, 7, 7, side);
            graphics.m_280565_(x, 264, 0, 7, 7, overlay, red, green, blue, 1.0F);
        }
        plant(graphics, CORNFLOWER, 251, 7, 0xFFFFFF);
        plant(graphics, GRASS, 270, 5, tint);
        plant(graphics, DANDELION, 284, 6, 0xFFFFFF);
        plant(graphics, GRASS, 299, 5, tint);
    }

    /**
     * The plant's bottom edge rests on the ground top at y 264 and is centred on centerX using
     * integer halving; size 7 at 251 spans x 248 to 255. The tint is unpacked to RGB the same way
     * as the overlay tint, and 0xFFFFFF leaves flowers untinted.
     */
    private static void plant(GuiGraphics graphics, ResourceLocation texture, int centerX, int size, int tint) {
        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_).apply(texture);
        graphics.m_280565_(centerX - size / 2, 264 - size, 0, size, size, sprite,
                ((tint >> 16) & 0xFF) / 255.0F,
                ((tint >> 8) & 0xFF) / 255.0F,
                (tint & 0xFF) / 255.0F,
                1.0F);
    }
}
