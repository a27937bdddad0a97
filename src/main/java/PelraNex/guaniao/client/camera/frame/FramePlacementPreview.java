/*
 * Shows a ghost of the framed photograph where the held photograph would be placed. Both the
 * client tick and the render pass call update. Update clears all state unless the game is running
 * with no screen open, the crosshair hits a block face that passes the axis check, and a
 * photograph is held, with the main hand taking precedence over the off hand. A new
 * PhotographEntity is built only when the level, target block, face or stack differs from the
 * cached values. Placement validity is recomputed on such a change and on every fifth tick
 * otherwise.
 */
package PelraNex.guaniao.client.camera.frame;

import PelraNex.guaniao.content.camera.PhotographEntity;
import PelraNex.guaniao.content.camera.frame.FrameDesign;
import PelraNex.guaniao.registry.GuaniaoItems;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "guaniao", value = Dist.CLIENT)
public final class FramePlacementPreview {
    /**
     * Shared buffer source that is flushed right after each ghost draw.
     */
    private static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.m_109898_(new BufferBuilder(4096));
    private static ClientLevel level;
    private static PhotographEntity preview;
    private static FrameDesign design;
    /**
     * Copy of the held stack; it is used to detect stack changes and is passed to the preview
     * entity.
     */
    private static ItemStack snapshot = ItemStack.f_41583_;
    private static BlockPos hitPos;
    private static Direction face;
    private static int ticks;
    private static boolean valid;
    private FramePlacementPreview() {}

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        var minecraft = Minecraft.m_91087_();
        // Runs support checks on every fifth end-of-tick, for example ticks 5, 10 and 15.
        update(minecraft, (++ticks % 5) == 0);
    }

    private static void update(Minecraft minecraft, boolean checkSupport) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.f_91080_ != null
                || !(minecraft.f_91077_ instanceof BlockHitResult hit)
                || hit.m_6662_() != HitResult.Type.BLOCK
                || !hit.m_82434_().m_122434_().m_122479_()) { clear(); return; }
        var stack = minecraft.f_91074_.m_21205_();
        if (!stack.m_150930_(GuaniaoItems.PHOTOGRAPH.get())) stack = minecraft.f_91074_.m_21120_(InteractionHand.OFF_HAND);
        if (!stack.m_150930_(GuaniaoItems.PHOTOGRAPH.get())) { clear(); return; }
        // Any difference in level, target block, face or stack contents forces the design to be
        // reread and the entity rebuilt.
        boolean changed = level != minecraft.f_91073_ || !hit.m_82425_().equals(hitPos)
                || face != hit.m_82434_() || !ItemStack.m_150942_(stack, snapshot);
        if (changed) {
            design = FrameDesign.read(stack);
            // Designs without an area show no ghost.
            if (design == null || !design.hasArea()) { clear(); return; }
            level = minecraft.f_91073_; snapshot = stack.m_41777_(); snapshot.m_41764_(1);
            hitPos = hit.m_82425_().m_7949_(); face = hit.m_82434_();
            // The preview entity is placed at the position derived from the hit block and face,
            // facing that face.
            preview = new PhotographEntity(level, hitPos.m_121945_(face), face, snapshot);
        }
        if (preview == null) return;
        // Placement support is rechecked only periodically unless the target changed
        if (changed || checkSupport) {
            var pos = hitPos.m_121945_(face);
            valid = minecraft.f_91074_.m_36326_() && level.m_7966_(minecraft.f_91074_, pos)
                    && minecraft.f_91074_.m_36204_(pos, face, stack) && preview.m_7088_();
        }
    }

    @SubscribeEvent public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        // Passing false refreshes the target each frame without driving the tick-based support
        // check.
        var minecraft = Minecraft.m_91087_(); update(minecraft, false);
        if (preview == null || design == null) return;
        // The pose is pushed here and popped in finally, so the stack stays balanced even if
        // drawing throws.
        var camera = event.getCamera().m_90583_(); var pose = event.getPoseStack(); pose.m_85836_();
        try {
            pose.m_85837_(preview.m_20185_() - camera.f_82479_, preview.m_20186_() - camera.f_82480_, preview.m_20189_() - camera.f_82481_);
            pose.m_252781_(Axis.f_252529_.m_252977_(preview.m_146909_()));
            pose.m_252781_(Axis.f_252436_.m_252977_(-preview.m_146908_()));
            // Draws with a fixed light value, and passes valid so the ghost can show whether
            // placement would succeed.
            FrameDesignRenderer.renderGhost(snapshot, design, pose, BUFFERS, 0xF000F0, valid);
            BUFFERS.m_109911_();
        } finally { pose.m_85849_(); }
    }

    @SubscribeEvent public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) { clear(); }
    /**
     * Setting level to null makes the next successful update count as changed, and resetting ticks
     * restarts the five-tick cadence.
     */
    private static void clear() { preview = null; design = null; level = null; snapshot = ItemStack.f_41583_; hitPos = null; face = null; ticks = 0; valid = false; }
}
