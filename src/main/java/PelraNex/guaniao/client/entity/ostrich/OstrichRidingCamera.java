/*
 * Adds running sway to the first-person camera while the local player rides an ostrich. On the END
 * phase of each client tick, the mount's movement since the previous tick is fed into one shared
 * static Motion. Each camera-angle event then adds Motion's interpolated pitch, yaw and roll
 * offsets to the view. The static mount and previous-position fields tie the two handlers
 * together. They are cleared, and the sway is reset, on dismount, on a change of mount, whenever
 * sway is not allowed, and on position jumps.
 */
package PelraNex.guaniao.client.entity.ostrich;

import PelraNex.guaniao.client.camera.CameraClientCapture;
import PelraNex.guaniao.content.bird.ostrich.OstrichEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds rider-only running sway to the first-person camera while riding an
 * ostrich. Only camera rotation is changed.
 */
@Mod.EventBusSubscriber(modid = "guaniao", value = Dist.CLIENT)
public final class OstrichRidingCamera {
    /**
     * Camera offsets added to the event's pitch, yaw and roll. ZERO is the rest state after a
     * reset.
     */
    public record Angles(float pitch, float yaw, float roll) {
        private static final Angles ZERO = new Angles(0.0F, 0.0F, 0.0F);
    }

    private static final Motion MOTION = new Motion();
    private static OstrichEntity mount;
    private static Vec3 previousPosition;
    private static Vec3 previousNetworkPosition;

    private OstrichRidingCamera() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft client = Minecraft.m_91087_();
        OstrichEntity riding = ridingOstrich(client);
        if (riding == null) {
            mount = null;
            previousNetworkPosition = null;
            previousPosition = null;
            MOTION.reset();
            return;
        }

        Vec3 position = riding.m_20182_();
        Vec3 networkPosition = riding.m_217001_().m_238021_(0L, 0L, 0L);
        // On the first tick with a new mount, or while sway is blocked, only the baseline is
        // stored. Without it, the next delta would span from an old or missing position.
        if (riding != mount || previousPosition == null || !canSway(client)) {
            mount = riding;
            previousPosition = position;
            previousNetworkPosition = networkPosition;
            MOTION.reset();
            return;
        }

        Vec3 movement = position.m_82546_(previousPosition);
        // A squared distance above 4.0 means the second position sample moved more than 2 units in
        // one tick. That is treated as a correction, not as running.
        boolean trackingCorrection = networkPosition.m_82557_(previousNetworkPosition) > 4.0D;
        previousPosition = position;
        previousNetworkPosition = networkPosition;
        // A real step over 2 units per tick (squared length above 4.0) is also treated as a
        // teleport, so it never becomes a huge sway.
        if (trackingCorrection || movement.m_82556_() > 4.0D) {
            MOTION.reset();
            return;
        }
        MOTION.update(movement.f_82479_, movement.f_82480_, movement.f_82481_,
                riding.m_20096_(), riding.getModelRenderScale());
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft client = Minecraft.m_91087_();
        // The offsets are applied only while the same mount is still ridden and sway is allowed.
        // The camera must also be following the same client entity whose vehicle ridingOstrich
        // checks.
        if (mount == null || ridingOstrich(client) != mount || !canSway(client)
                || event.getCamera().m_90592_() != client.f_91074_) return;
        Angles angles = MOTION.sample((float) event.getPartialTick());
        event.setPitch(event.getPitch() + angles.pitch());
        event.setYaw(event.getYaw() + angles.yaw());
        event.setRoll(event.getRoll() + angles.roll());
    }

    /**
     * Returns the mount only if it is an OstrichEntity in the client's current level and passes
     * both liveness checks. Any other case returns null, which makes the tick handler reset.
     */
    private static OstrichEntity ridingOstrich(Minecraft client) {
        return client.f_91074_ != null && client.f_91073_ != null
                && client.f_91074_.m_20202_() instanceof OstrichEntity bird
                && bird.m_9236_() == client.f_91073_ && bird.m_6084_() && !bird.m_213877_()
                ? bird : null;
    }

    /**
     * Sway needs the camera entity to be the local player, plus the four client-state checks. No
     * camera viewfinder may be open and no clean capture may be pending.
     */
    private static boolean canSway(Minecraft client) {
        return client.f_91080_ == null && !client.m_91104_()
                && client.f_91066_.m_92176_().m_90612_()
                && client.m_91288_() == client.f_91074_
                && !CameraClientCapture.isViewfinderOpen()
                && !CameraClientCapture.isCleanCapturePending();
    }

    /** Smoothed sway integrator driven by the mount's per-tick movement. */
    public static final class Motion {
        /**
         * The angles from the last two updates, kept so sample can interpolate between ticks.
         */
        private Angles previous = Angles.ZERO;
        private Angles current = Angles.ZERO;
        /**
         * The stride phase in radians. It only grows by non-negative steps and is wrapped below
         * 2π.
         */
        private double phase;
        private double previousVertical;
        private double previousHeading;
        /**
         * False until a moving tick records a heading. Turn is only measured between two
         * consecutive moving ticks.
         */
        private boolean hasHeading;
        private float strength;
        private float roughness;
        private float turn;
        private float slope;

        public void reset() {
            previousHeading = 0.0D;
            previousVertical = phase = 0.0D;
            hasHeading = false;
            slope = turn = roughness = strength = 0.0F;
            previous = current = Angles.ZERO;
        }

        public void update(double dx, double dy, double dz, boolean onGround, float renderScale) {
            // Non-finite input, or a step longer than 2 units, resets all state rather than
            // feeding the integrator.
            if (!Double.isFinite(dx) || !Double.isFinite(dy) || !Double.isFinite(dz)
                    || !Float.isFinite(renderScale) || dx * dx + dy * dy + dz * dz > 4.0D) {
                reset();
                return;
            }
            // The current angles become the previous ones first, so sample blends from the old
            // tick to the new one.
            previous = current;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            boolean moved = horizontal > 0.002D;
            float scale = Mth.m_14036_(renderScale, 0.25F, 4.0F);
            // Speed relative to 0.24 units per tick at the clamped scale, kept within 0.15..1
            // while moving. For example, horizontal 0.12 at scale 1 gives 0.5, and off the ground
            // that becomes 0.225.
            float targetEnergy = moved
                    ? Mth.m_14036_((float) (horizontal / (0.24D * scale)), 0.15F, 1.0F) : 0.0F;
            if (!onGround) targetEnergy *= 0.45F;
            // Strength rises faster when moving (0.35) than it settles when still (0.28). Values
            // under 0.003 snap to exactly zero.
            strength = Mth.m_14179_(moved ? 0.35F : 0.28F, strength, targetEnergy);
            if (strength < 0.003F) strength = 0.0F;

            // Roughness is estimated from vertical motion and its change since the last tick. For
            // example, dy 0.1 after dy 0 gives 0.4 + 0.2 = 0.6. It rises with factor 0.4 and falls
            // with 0.18.
            float targetRoughness = moved
                    ? Mth.m_14036_((float) (Math.abs(dy) * 4.0D + Math.abs(dy - previousVertical) * 2.0D),
                    0.0F, 1.0F) : 0.0F;
            roughness = Mth.m_14179_(
                    targetRoughness > roughness ? 0.4F : 0.18F, roughness, targetRoughness);
            previousVertical = dy;

            float targetTurn = 0.0F;
            float targetSlope = 0.0F;
            if (moved) {
                // One full sway cycle passes per 2.6 × scale units of horizontal travel. For
                // example, 0.13 units at scale 1 advances the phase by a twentieth of 2π.
                phase = (phase + horizontal * Math.PI * 2.0D / (2.6D * scale)) % (Math.PI * 2.0D);
                double heading = Math.atan2(dz, dx) * 57.2957763671875;
                if (hasHeading) {
                    // The heading change since the last moving tick is scaled by 0.05 and limited
                    // to ±1.2.
                    targetTurn = Mth.m_14036_(Mth.m_14177_((float) (heading - previousHeading)) * 0.05F, -1.2F, 1.2F);
                }
                previousHeading = heading;
                hasHeading = true;
                if (onGround) {
                    // Slope is the climb angle in degrees times 0.065. For example, dy 0.1 over
                    // horizontal 0.2 is about 26.6°, giving about 1.73, within the ±2 limit.
                    targetSlope = Mth.m_14036_(
                            (float) (Math.atan2(dy, horizontal) * 57.2957763671875 * 0.065D), -2.0F, 2.0F);
                }
            } else hasHeading = false;
            turn = Mth.m_14179_(0.25F, turn, targetTurn);
            slope = Mth.m_14179_(0.25F, slope, targetSlope);

            float oscillator = (float) Math.sin(phase);
            float secondOscillator = (float) Math.sin(phase * 2.0D);
            // Pitch bobs at twice the stride frequency and leans against the slope. Yaw carries a
            // small single-frequency sway. Roll rocks at the stride frequency and leans against
            // the turn. Every term is multiplied by strength, so zero strength gives no offset.
            current = new Angles(
                    Mth.m_14036_((secondOscillator * (0.55F + roughness * 1.55F) - slope)
                            * strength, -4.0F, 4.0F),
                    Mth.m_14036_(oscillator * (0.12F + roughness * 0.22F) * strength, -0.65F, 0.65F),
                    Mth.m_14036_((oscillator * (0.7F + roughness * 1.7F) - turn)
                            * strength, -4.0F, 4.0F));
        }

        public Angles sample(float partialTick) {
            // The partial tick is clamped to 0..1, so the result never goes beyond the previous or
            // current angles.
            float blend = Mth.m_14036_(partialTick, 0.0F, 1.0F);
            return new Angles(
                    Mth.m_14179_(blend, previous.pitch, current.pitch),
                    Mth.m_14179_(blend, previous.yaw, current.yaw),
                    Mth.m_14179_(blend, previous.roll, current.roll));
        }
    }
}
