/*
 * Draws a frame-crafting sequence in a GUI, driven by a progress clock in ticks that is bounded to
 * 0–300. Work on the frame runs from tick 0 to 280 in overlapping phases fed to
 * FrameDesignRenderer.renderWorkshop, and the finished frame is then carried along a curve from
 * 280 to 300. A bird follows a fixed flight-and-perch script chosen by the same ticks and seed,
 * and leaves after 300 as exitTicks grows. Preview and delivery both start from CENTRE_X and
 * CENTRE_Y, so the frame appears to hand over in place.
 */
package PelraNex.guaniao.client.camera.frame;

import PelraNex.guaniao.content.camera.frame.FrameDesign;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

final class FrameCraftingAnimation {
    /**
     * Shared centre of the workshop model, and the start of the delivery curve, so the handover at
     * tick 280 does not jump.
     */
    private static final float CENTRE_X = 155.0F;
    private static final float CENTRE_Y = 92.0F;
    /**
     * Target size of the design's longer side, which scale() divides by the design's size in
     * sixteenths.
     */
    private static final float SPAN = 76.0F;

    private FrameCraftingAnimation() {
    }

    static void renderPreview(GuiGraphics graphics, ItemStack photo, FrameDesign design, float progressTicks, long seed) {
        float ticks = sanitizeTicks(progressTicks);
        float lining = phase(ticks, 0.0F, 40.0F);
        float frame = phase(ticks, 40.0F, 120.0F);
        float picture = phase(ticks, 120.0F, 180.0F);
        float trim = phase(ticks, 180.0F, 218.0F);
        // The points phase starts at 202, before trim ends at 218, so the two phases overlap for
        // 16 ticks.
        float points = phase(ticks, 202.0F, 240.0F);
        float inspect = phase(ticks, 240.0F, 280.0F);

        if (ticks < 120.0F) {
            item(graphics, FrameMaterialPalette.stack(design.frameMaterial()), 85.0F, 108.0F, 12.0F, 0.0F);
        }
        if (ticks < 40.0F) {
            item(graphics, FrameMaterialPalette.stack(design.liningMaterial()), 209.0F, 108.0F, 12.0F, 0.0F);
        }
        if (ticks >= 180.0F && ticks < 240.0F && !design.decorations().isEmpty()) {
            // The min keeps the index in range when points reaches 1: with 3 decorations, points
            // 0.5 gives (int)1.5 = 1, but points 1 gives 3, which is capped to 2.
            int next = Math.min(design.decorations().size() - 1, (int) (points * design.decorations().size()));
            item(graphics, FrameMaterialPalette.stack(design.decorations().get(next).itemId()), 209.0F, 108.0F, 12.0F, -8.0F);
        }
        // The model stops at 280 because renderDelivery draws the frame from 280 to 300.
        if (ticks < 280.0F) {
            graphics.m_280262_();
            graphics.m_280168_().m_85836_();
            try {
                // Sway is applied only in the inspect phase, and is multiplied by (1 - inspect),
                // so it reaches zero at tick 280 and matches the delivery start.
                float sway = ticks >= 240.0F ? Mth.m_14031_(inspect * 3.1415927F * 4.0F) * (1.0F - inspect) * 1.8F : 0.0F;
                graphics.m_280168_().m_252880_(CENTRE_X, CENTRE_Y, 120.0F);
                float scale = scale(design, SPAN);
                FrameDesignRenderer.scaleForGui(graphics.m_280168_(), scale);
                graphics.m_280168_().m_252781_(Axis.f_252529_.m_252977_(-8.0F));
                graphics.m_280168_().m_252781_(Axis.f_252436_.m_252977_(-12.0F));
                graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(sway));
                Lighting.m_84930_();
                RenderSystem.enableDepthTest();
                FrameDesignRenderer.renderWorkshop(photo, design, graphics.m_280168_(), graphics.m_280091_(), 0xF000F0,
                        new FrameDesignRenderer.WorkshopState(lining, frame, picture, trim, points, 0.0F));
                graphics.m_280262_();
            } finally {
                graphics.m_280168_().m_85849_();
                Lighting.m_84931_();
            }
        }
    }

    static void renderDelivery(GuiGraphics graphics, ItemStack photo, FrameDesign design, float progressTicks, long seed) {
        float ticks = sanitizeTicks(progressTicks);
        // A design whose width or height is not positive is skipped here, even though scale()
        // would guard its divisor.
        if (ticks < 280.0F || ticks >= 300.0F || design.widthPixels() <= 0 || design.heightPixels() <= 0) {
            return;
        }

        // ease makes the flight start and end slowly, for example ease(0.25) = 0.0625 × 2.5 =
        // 0.15625.
        float t = ease(phase(ticks, 280.0F, 300.0F));
        float inverse = 1.0F - t;
        // Quadratic Bezier from the centre through the control point (279, 58) to (346, 245); at t
        // = 0.5, x = 38.75 + 139.5 + 86.5 = 264.75.
        float x = inverse * inverse * CENTRE_X + 2.0F * inverse * t * 279.0F + t * t * 346.0F;
        float y = inverse * inverse * CENTRE_Y + 2.0F * inverse * t * 58.0F + t * t * 245.0F;

        graphics.m_280262_();
        graphics.m_280168_().m_85836_();
        try {
            graphics.m_280168_().m_252880_(x, y, 410.0F);
            float scale = scale(design, Mth.m_14179_(t, SPAN, 14.0F));
            FrameDesignRenderer.scaleForGui(graphics.m_280168_(), scale);
            // The tilts shrink by the factor inverse, so they start equal to the preview angles
            // and end at zero.
            graphics.m_280168_().m_252781_(Axis.f_252529_.m_252977_(-8.0F * inverse));
            graphics.m_280168_().m_252781_(Axis.f_252436_.m_252977_(-12.0F * inverse));
            graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(t * 3.1415927F) * 14.0F));
            Lighting.m_84930_();
            RenderSystem.enableDepthTest();
            FrameDesignRenderer.render(photo, design, 0, graphics.m_280168_(), graphics.m_280091_(), 0xF000F0);
            graphics.m_280262_();
        } finally {
            graphics.m_280168_().m_85849_();
            Lighting.m_84931_();
        }
    }

    static void renderObserver(GuiGraphics graphics, FrameDesign design, float progressTicks, long seed, float exitTicks,
            float viewportLeft, float viewportTop, float viewportRight, float viewportBottom) {
        ObserverPose observer = observerPose(progressTicks, seed, exitTicks, viewportLeft, viewportTop,
                viewportRight, viewportBottom);
        // The pose is computed first, but nothing is drawn once progress is at 300 and the exit
        // has lasted FrameObserverClock.EXIT_TICKS.
        if (progressTicks >= 300.0F && exitTicks >= FrameObserverClock.EXIT_TICKS) {
            return;
        }
        float ticks = sanitizeTicks(progressTicks);
        FrameWorkshopBird.Action action = observer.flying ? FrameWorkshopBird.Action.FLY
                : FrameWorkshopBird.Action.LOOK_AROUND;
        // Exit ticks are added to the animation time, so the bird keeps animating after progress
        // stops at 300.
        FrameWorkshopBird.render(graphics, observer.x, observer.y, 50.0F, observer.yaw, observer.lean,
                ticks + Math.max(0.0F, exitTicks), seed, action,
                observer.lookYaw, observer.lookPitch, observer.lookRoll);
    }

    /** Deterministic choreography derived only from the progress ticks, seed and exit ticks. */
    static ObserverPose observerPose(float progressTicks, long seed, float exitTicks,
            float viewportLeft, float viewportTop, float viewportRight, float viewportBottom) {
        float ticks = sanitizeTicks(progressTicks);
        // The script alternates between perches at x 106 and x 204, with each flight ending where
        // the next perch starts. Each launch reuses the last curious pose of the perch before it,
        // so the handoff stays continuous.
        if (ticks < 28.0F) return flight(ticks / 28.0F, viewportLeft - 64.0F, 112.0F, viewportLeft + 24.0F, 106.0F,
                102.0F, 140.0F, 106.0F, 172.0F, -65.0F, -55.0F);
        if (ticks < 62.0F) return curious(ticks - 28.0F, seed, 106.0F, 172.0F, -55.0F);
        if (ticks < 68.0F) return launch(curious(34.0F, seed, 106.0F, 172.0F, -55.0F), ticks - 62.0F, -65.0F);
        if (ticks < 108.0F) return flight(phase(ticks, 68.0F, 108.0F), 106.0F, 172.0F, 126.0F, 166.0F,
                184.0F, 166.0F, 204.0F, 172.0F, -65.0F, 55.0F);
        // The seed offsets 3, 6 and 9 give each perch a different glance pattern. Odd offsets also
        // flip the parity tested in curious, which reverses the head-tilt direction.
        if (ticks < 149.0F) return curious(ticks - 108.0F, seed + 3L, 204.0F, 172.0F, 55.0F);
        if (ticks < 155.0F) return launch(curious(41.0F, seed + 3L, 204.0F, 172.0F, 55.0F), ticks - 149.0F, 65.0F);
        if (ticks < 198.0F) return flight(phase(ticks, 155.0F, 198.0F), 204.0F, 172.0F, 184.0F, 164.0F,
                126.0F, 164.0F, 106.0F, 172.0F, 65.0F, -55.0F);
        if (ticks < 231.0F) return curious(ticks - 198.0F, seed + 6L, 106.0F, 172.0F, -55.0F);
        if (ticks < 237.0F) return launch(curious(33.0F, seed + 6L, 106.0F, 172.0F, -55.0F), ticks - 231.0F, -65.0F);
        if (ticks < 272.0F) return flight(phase(ticks, 237.0F, 272.0F), 106.0F, 172.0F, 122.0F, 166.0F,
                188.0F, 166.0F, 204.0F, 172.0F, -65.0F, 55.0F);
        // From tick 280 the perched heading turns from 55 toward 20 as the delivery runs. Ticks
        // above 300 are capped here, so the pose holds still while the bird waits to leave.
        ObserverPose watching = curious(Math.min(ticks, 300.0F) - 272.0F, seed + 9L, 204.0F, 172.0F,
                55.0F - 35.0F * ease(phase(ticks, 280.0F, 300.0F)));
        if (ticks < 300.0F) return watching;
        // A non-finite or negative exit time counts as 0, so the bird stays on its perch in launch
        // pose.
        float departure = Float.isFinite(exitTicks) ? Math.max(0.0F, exitTicks) : 0.0F;
        if (departure < 6.0F) return launch(watching, departure, -65.0F);
        // Ticks 6 to 24 of the exit map onto a flight that ends 64 units past the viewport's
        // top-right corner.
        return flight(phase(departure, 6.0F, 24.0F), 204.0F, 172.0F, 245.0F, 144.0F,
                viewportRight - 20.0F, viewportTop + 80.0F, viewportRight + 64.0F, viewportTop - 64.0F,
                -65.0F, -65.0F);
    }

    /** Position, heading and head orientation of the observing bird at one moment. */
    record ObserverPose(float x, float y, float yaw, float lean, boolean flying,
            float lookYaw, float lookPitch, float lookRoll) {
    }

    private static ObserverPose curious(float ticks, long seed, float x, float y, float yaw) {
        // The low four bits of the seed give an offset from 0 to 4.65 that shifts the sway
        // pattern.
        float offset = (seed & 0xFL) * 0.31F;
        float glance = Mth.m_14031_(ticks * 0.14F + offset);
        float tilt = pulse(ticks, 5.0F, 23.0F) - pulse(ticks, 26.0F, 42.0F);
        // Every head and lean term is multiplied by settled, so the pose starts neutral and
        // matches the end of a flight over the first 6 ticks.
        float settled = ease(phase(ticks, 0.0F, 6.0F));
        return new ObserverPose(x, y, yaw, Mth.m_14031_(ticks * 0.11F + offset) * 2.2F * settled, false,
                glance * 17.0F * settled, (-7.0F - 6.0F * pulse(ticks, 9.0F, 31.0F)) * settled,
                tilt * ((seed & 1L) == 0L ? 11 : -11) * settled);
    }

    private static ObserverPose launch(ObserverPose from, float ticks, float yaw) {
        // Over 6 ticks, lean, look yaw and look roll fall to zero as 1 - t drops, and the heading
        // blends from the perch yaw to the target yaw.
        float t = ease(phase(ticks, 0.0F, 6.0F));
        return new ObserverPose(from.x, from.y, Mth.m_14189_(t, from.yaw, yaw), from.lean * (1.0F - t), true,
                from.lookYaw * (1.0F - t), Mth.m_14179_(t, from.lookPitch, -3.0F), from.lookRoll * (1.0F - t));
    }

    private static ObserverPose flight(float progress, float x0, float y0, float x1, float y1,
            float x2, float y2, float x3, float y3, float yaw, float landingYaw) {
        // Cubic Bezier through four control points; the eased t gives a slow take-off and landing.
        float t = ease(Mth.m_14036_(progress, 0.0F, 1.0F));
        float inverse = 1.0F - t;
        float x = inverse * inverse * inverse * x0 + 3.0F * inverse * inverse * t * x1
                + 3.0F * inverse * t * t * x2 + t * t * t * x3;
        float y = inverse * inverse * inverse * y0 + 3.0F * inverse * inverse * t * y1
                + 3.0F * inverse * t * t * y2 + t * t * t * y3;
        // Only the last 18% of the progress turns the heading toward landingYaw and raises the
        // pitch from -3 to 0.
        float settle = ease(phase(progress, 0.82F, 1.0F));
        // The bank sign depends on direction: flights toward larger x use -9, and flights toward
        // smaller or equal x use 9.
        float bank = Mth.m_14031_(progress * 3.1415927F) * (x3 > x0 ? -9 : 9);
        return new ObserverPose(x, y, Mth.m_14189_(settle, yaw, landingYaw), bank, true,
                0.0F, -3.0F * (1.0F - settle), 0.0F);
    }

    private static void item(GuiGraphics graphics, ItemStack stack, float x, float y, float size, float angle) {
        if (stack.m_41619_()) {
            return;
        }
        graphics.m_280168_().m_85836_();
        try {
            // Translating to the centre of the slot makes the angle rotate the item about its
            // middle.
            graphics.m_280168_().m_252880_(x + size / 2.0F, y + size / 2.0F, 270.0F);
            graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(angle));
            // At scale size/16, drawing at -8,-8 centres a 16-unit square on the slot; with size
            // 12 it spans 12 units.
            graphics.m_280168_().m_85841_(size / 16.0F, size / 16.0F, 1.0F);
            graphics.m_280480_(stack, -8, -8);
        } finally {
            graphics.m_280168_().m_85849_();
        }
    }

    private static float scale(FrameDesign design, float span) {
        // Width 32 and height 16 give 76 / 2 = 38. The 0.0625 floor keeps the divisor positive, so
        // a zero-sized design gives 1216 instead of dividing by zero.
        return span / Math.max(0.0625F, Math.max(design.widthPixels(), design.heightPixels()) / 16.0F);
    }

    private static float sanitizeTicks(float ticks) {
        // Non-finite progress becomes 0, so NaN or infinite input restarts the sequence instead of
        // spreading through the maths.
        return Float.isFinite(ticks) ? Mth.m_14036_(ticks, 0.0F, 300.0F) : 0.0F;
    }

    private static float phase(float ticks, float start, float end) {
        // This is the fraction of the way from start to end, for example tick 60 in the 40–120
        // frame phase gives 0.25. Equal start and end would divide by zero.
        return Mth.m_14036_((ticks - start) / (end - start), 0.0F, 1.0F);
    }

    private static float ease(float t) {
        // Smoothstep curve, which keeps 0, 0.5 and 1 fixed and flattens both ends.
        return t * t * (3.0F - 2.0F * t);
    }

    private static float pulse(float ticks, float start, float end) {
        // The bump is zero at both ends and outside the window. Squaring the wave keeps it
        // non-negative.
        if (ticks <= start || ticks >= end) {
            return 0.0F;
        }
        float wave = Mth.m_14031_(phase(ticks, start, end) * 3.1415927F);
        return wave * wave;
    }
}
