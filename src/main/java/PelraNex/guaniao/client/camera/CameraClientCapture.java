/*
 * Client side of the camera. Opening it shows a ViewfinderScreen that covers everything outside a
 * square frame and divides the field of view by the zoom. A left press accepted by
 * CameraShutterInput sets the static cleanCapturePending flag, and the screen then skips drawing
 * its overlay. At the end of the next render tick the flag is cleared and capture reads the
 * screen, crops the frame square, encodes it as JPEG and sends it to the server in CHUNK_BYTES
 * pieces under one random id. Opening resets both the zoom and the flag; closing clears only the
 * flag.
 */
package PelraNex.guaniao.client.camera;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.camera.PhotoImageCodec;
import PelraNex.guaniao.network.CameraCapturePacket;
import PelraNex.guaniao.network.GuaniaoNetwork;
import PelraNex.guaniao.registry.GuaniaoItems;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The camera's viewfinder. The shutter hides the overlay for one frame; once that clean frame is drawn its
 * viewfinder square is read, encoded as JPEG and sent to the server, which stores it onto a blank film.
 */
@Mod.EventBusSubscriber(modid = "guaniao", value = Dist.CLIENT)
public final class CameraClientCapture {
    /**
     * Scroll steps of 1.25 from 1.0 reach this bound after ten steps (1.25^9 is about 7.45,
     * 1.25^10 about 9.31, clamped to 8).
     */
    private static final double MAX_ZOOM = 8.0;
    /**
     * Shared between the screen, which sets it, and the render tick handler, which consumes it.
     */
    private static boolean cleanCapturePending;
    /**
     * Divisor applied to the FOV, kept between 1.0 and MAX_ZOOM by the scroll handler.
     */
    private static double zoom = 1.0;

    private CameraClientCapture() {}

    public static void openViewfinder(InteractionHand hand) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing opens unless a player and level exist and the given hand holds the camera item.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null
                || !minecraft.f_91074_.m_21120_(hand).m_150930_(GuaniaoItems.NIKON_D750.get())) return;
        cleanCapturePending = false;
        zoom = 1.0;
        minecraft.m_91152_(new ViewfinderScreen(hand));
    }

    public static boolean isViewfinderOpen() {
        return Minecraft.m_91087_().f_91080_ instanceof ViewfinderScreen;
    }

    /** True from the shutter until the clean frame without the viewfinder's overlay has been read. */
    public static boolean isCleanCapturePending() {
        return cleanCapturePending;
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // Dividing narrows the view: at zoom 2.0 a 70° FOV becomes 35°.
        if (isViewfinderOpen()) event.setFOV(event.getFOV() / zoom);
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // The framebuffer is read only at the END phase, after the overlay-free frame has been
        // drawn; the flag is cleared first, so a capture that fails is not retried every frame.
        if (event.phase != TickEvent.Phase.END || !cleanCapturePending) return;
        cleanCapturePending = false;
        // If the viewfinder was closed in the meantime the shot is dropped.
        if (Minecraft.m_91087_().f_91080_ instanceof ViewfinderScreen viewfinder) viewfinder.capture();
    }

    private static final class ViewfinderScreen extends Screen {
        private final InteractionHand hand;
        private final LocalPlayer owner;
        private final ClientLevel level;
        private final ItemStack camera;
        private final CameraShutterInput shutter = new CameraShutterInput();
        /**
         * Laid out in m_7856_ from the screen size and font; capture and drawing rely on it being
         * set.
         */
        private CameraViewfinderFrame frame;

        private ViewfinderScreen(InteractionHand hand) {
            super(Component.m_237115_("item.guaniao.nikon_d750"));
            Minecraft minecraft = Minecraft.m_91087_();
            this.hand = hand; this.owner = minecraft.f_91074_; this.level = minecraft.f_91073_;
            this.camera = owner.m_21120_(hand);
        }

        @Override
        protected void m_7856_() {
            frame = CameraViewfinderFrame.layout(this.f_96543_, this.f_96544_, this.f_96547_.f_92710_);
        }

        /**
         * The screen stays valid only while the same player and level remain, the player passes
         * m_6084_, and the hand still holds the very same stack instance (reference equality), so
         * swapping or replacing the camera invalidates it.
         */
        private boolean validContext() {
            Minecraft minecraft = Minecraft.m_91087_();
            return minecraft.f_91074_ == owner && minecraft.f_91073_ == level && owner.m_6084_()
                    && owner.m_21120_(hand) == camera && camera.m_150930_(GuaniaoItems.NIKON_D750.get());
        }

        @Override
        public void m_86600_() {
            // A broken context closes the screen on the next tick.
            if (!validContext()) { m_7379_(); return; }
            var mouse = Minecraft.m_91087_().f_91067_;
            // The first argument is false while a shot is pending, alongside the two mouse states
            // read this tick.
            shutter.observe(!cleanCapturePending, mouse.m_91560_(), mouse.m_91561_());
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // A left press fires only if the shutter accepts it and the context is still valid; a
            // right press accepted by the shutter closes the screen; every click is consumed.
            if (button == 0 && shutter.press(0) && validContext()) cleanCapturePending = true;
            else if (button == 1 && shutter.press(1)) m_7379_();
            return true;
        }

        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button) {
            // Every release is forwarded, whatever the button.
            shutter.release(button);
            return true;
        }

        @Override
        public boolean m_6050_(double mouseX, double mouseY, double delta) {
            // Positive scroll multiplies by 1.25 and any other delta, zero included, multiplies by
            // 0.8; the result is clamped, e.g. 1.0 scrolled down stays 1.0.
            zoom = Math.max(1.0, Math.min(MAX_ZOOM, zoom * (delta > 0 ? 1.25 : 0.8)));
            return true;
        }

        @Override
        public void m_7379_() {
            // Clearing the flag stops a queued shot from being taken after the screen closed.
            cleanCapturePending = false;
            super.m_7379_();
        }

        @Override
        public boolean m_7043_() { return false; }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Drawing nothing while a shot is pending is what keeps the overlay out of the
            // captured frame.
            if (cleanCapturePending) return;
            int left = frame.left(), top = frame.top(), right = left + frame.size(), bottom = top + frame.size();
            // Four fills cover the strips above, below, left and right of the square, leaving the
            // square itself uncovered.
            graphics.m_280509_(0, 0, this.f_96543_, top, 0x90000000);
            graphics.m_280509_(0, bottom, this.f_96543_, this.f_96544_, 0x90000000);
            graphics.m_280509_(0, top, left, bottom, 0x90000000);
            graphics.m_280509_(right, top, this.f_96543_, bottom, 0x90000000);
            // The border colour changes with whether the shutter is armed.
            int border = shutter.isArmed() ? 0xFFFFFFFF : 0xFF808080;
            // Edges sit on the last pixel inside (right - 1, bottom - 1), so the border lies
            // within the square.
            graphics.m_280656_(left, right - 1, top, border);
            graphics.m_280656_(left, right - 1, bottom - 1, border);
            graphics.m_280315_(left, top, bottom - 1, border);
            graphics.m_280315_(right - 1, top, bottom - 1, border);
            // The degree value read from the options divided by the zoom and rounded: 70 at 1.25x
            // shows 56°.
            int fov = (int) Math.round(Minecraft.m_91087_().f_91066_.m_231837_().m_231551_() / zoom);
            graphics.m_280056_(this.f_96547_, String.format("%.1fx  %d°", zoom, fov), left, bottom + 4,
                    0xFFFFFFFF, false);
        }

        private void capture() {
            // Rechecked because the shot was queued a frame earlier and the hand or player may
            // have changed since.
            if (!validContext()) return;
            int[] pixels;
            int width, height;
            // The screenshot image is closed by try-with-resources once its pixels are copied into
            // a plain array.
            try (NativeImage image = Screenshot.m_92279_(Minecraft.m_91087_().m_91385_())) {
                // The square is converted from GUI size to the image's own size, which can differ
                // from it.
                CameraViewfinderFrame.Pixels square = frame.pixels(this.f_96543_, this.f_96544_,
                        image.m_84982_(), image.m_85084_());
                width = square.width(); height = square.height();
                pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Row-major copy: pixel (x, y) of the crop lands at index x + y * width.
                        pixels[x + y * width] = image.m_84985_(square.left() + x, square.top() + y);
                    }
                }
            }
            byte[] jpeg;
            try {
                jpeg = PhotoImageCodec.encodeJpeg(pixels, width, height);
            } catch (IOException e) {
                GuaniaoMod.LOGGER.warn("Could not encode the camera capture", e);
                // An encoding failure is logged and the shot dropped; nothing is sent.
                return;
            }
            // One random id ties all chunks of this shot together for the server.
            UUID captureId = UUID.randomUUID();
            // Each chunk carries its offset and the total length; e.g. 1000 bytes with a chunk
            // size of 400 go out as offsets 0, 400 and 800 carrying 400, 400 and 200 bytes, and an
            // empty JPEG sends no packet.
            for (int offset = 0; offset < jpeg.length; offset += CameraCapturePacket.CHUNK_BYTES) {
                GuaniaoNetwork.sendToServer(new CameraCapturePacket(captureId, width, height, jpeg.length, offset,
                        Arrays.copyOfRange(jpeg, offset, Math.min(jpeg.length, offset + CameraCapturePacket.CHUNK_BYTES))));
            }
        }
    }
}
