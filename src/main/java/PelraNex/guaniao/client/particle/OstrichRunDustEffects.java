/*
 * Spawns footstep dust for running ostriches. Each LivingTickEvent updates a per-bird Stride kept
 * in a weak map. It rejects ticks that are not contiguous grounded running samples, adds up
 * horizontal distance, and calls emitFootstep for alternating feet once a scaled stride length is
 * covered. emitFootstep picks a Surface from the block under the foot, which sets puff count,
 * colour and size, then spawns tinted puffs plus one flake. The map is emptied when a client level
 * unloads.
 */
package PelraNex.guaniao.client.particle;

import PelraNex.guaniao.content.bird.ostrich.OstrichEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "guaniao", value = Dist.CLIENT)
public final class OstrichRunDustEffects {
    private OstrichRunDustEffects() {
    }

    /**
     * Per-bird stride state; weak keys let an entry go once its ostrich is no longer strongly
     * referenced elsewhere, and onLevelUnload clears the rest.
     */
    private static final Map<OstrichEntity, Stride> STRIDES = new WeakHashMap<>();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Continues only for an OstrichEntity whose m_9236_().f_46443_ flag is true.
        if (!(event.getEntity() instanceof OstrichEntity bird) || !bird.m_9236_().f_46443_) {
            return;
        }
        Vec3 networkPosition = bird.m_217001_().m_238021_(0L, 0L, 0L);
        // A new Stride takes the current tick, so on its first tick elapsedTicks is 0 and the
        // sample is reset rather than counted.
        Stride stride = STRIDES.computeIfAbsent(bird, key -> new Stride(bird.m_20182_(), networkPosition, bird.f_19797_));
        if (networkPosition.m_82557_(stride.networkPosition) > 4.0D) {
            // A large jump of the synced position is a network correction, not body movement.
            stride.suppressUntilTick = bird.f_19797_ + 4;
        }
        stride.networkPosition = networkPosition;
        Vec3 movement = bird.m_20182_().m_82546_(stride.previous);
        // Must be exactly 1 below; a skipped tick (for example 3) would otherwise add several
        // ticks of movement as one step.
        int elapsedTicks = bird.f_19797_ - stride.tick;
        // previous and tick are updated before any early return, so the next tick still compares
        // against this one even after a reset.
        stride.previous = bird.m_20182_();
        stride.tick = bird.f_19797_;
        double horizontalSpeed = movement.m_165924_();

        var minecraft = Minecraft.m_91087_();
        net.minecraft.client.ParticleStatus particleSetting = minecraft.f_91066_.m_231929_().m_231551_();
        // Require two contiguous grounded samples so landing and takeoff never
        // add a fictitious travelled distance.
        if (elapsedTicks != 1 || bird.f_19797_ < stride.suppressUntilTick || !Double.isFinite(horizontalSpeed)
                || movement.m_82556_() > 4.0D
                || !bird.m_6084_() || bird.m_213877_() || bird.m_20145_()
                || !bird.m_20096_() || bird.m_20159_() || bird.m_20072_() || bird.m_20077_()
                || bird.isResting() || bird.isWakingUp() || bird.isGuidePreviewActive() || minecraft.f_91073_ != bird.m_9236_()
                || minecraft.m_91288_() == null || minecraft.m_91288_().m_20280_(bird) > 2304.0D
                || particleSetting == net.minecraft.client.ParticleStatus.MINIMAL) {
            // reset keeps leftFoot, so the foot order continues across interruptions, and it
            // zeroes nextBurstTick so the next qualifying stride can fire at once.
            stride.reset();
            return;
        }
        // Hysteresis prevents speed jitter around the threshold from emitting spurious steps.
        stride.running = horizontalSpeed > (stride.running ? 0.20D : 0.26D);
        if (!stride.running) {
            stride.travelled = 0.0D;
            return;
        }
        float scale = bird.getModelRenderScale();
        stride.travelled += horizontalSpeed;
        // At scale 1 a stride is 0.76; at 0.3 per tick a step comes about every third tick.
        double strideLength = 0.76D * scale;
        if (stride.travelled < strideLength || bird.f_19797_ < stride.nextBurstTick) {
            return;
        }
        // Keeps the leftover distance, so travelled 0.80 at stride 0.76 carries 0.04 into the next
        // stride instead of dropping it.
        stride.travelled %= strideLength;
        // At most one burst every two ticks, even if a long stride covers several stride lengths
        // at once.
        stride.nextBurstTick = bird.f_19797_ + 2;
        stride.leftFoot = !stride.leftFoot;
        // With DECREASED particles, only strides where leftFoot becomes true emit, which halves
        // the dust.
        if (particleSetting == net.minecraft.client.ParticleStatus.DECREASED && !stride.leftFoot) {
            return;
        }
        emitFootstep(bird, movement, stride.leftFoot, scale);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ClientLevel) {
            STRIDES.clear();
        }
    }

    private static void emitFootstep(OstrichEntity bird, Vec3 movement, boolean leftFoot, float scale) {
        // Converts the body yaw from degrees to radians.
        float bodyYaw = bird.f_20883_ * 0.017453292F;
        double footSpread = (leftFoot ? 1.0D : -1.0D) * bird.m_20205_() * 0.24D;
        double x = bird.m_20185_() + Mth.m_14089_(bodyYaw) * footSpread
                + Mth.m_14031_(bodyYaw) * 0.12D * scale;
        double z = bird.m_20189_() + Mth.m_14031_(bodyYaw) * footSpread
                - Mth.m_14089_(bodyYaw) * 0.12D * scale;
        double y = bird.m_20186_() + 0.04D;
        BlockPos supportPos = BlockPos.m_274561_(x, bird.m_20186_() - 0.08D, z);
        BlockState support = bird.m_9236_().m_8055_(supportPos);
        // No dust when either check on the support block's state or shape fails.
        if (!support.m_60819_().m_76178_() || support.m_60812_(bird.m_9236_(), supportPos).m_83281_()) {
            return;
        }
        Surface surface = surface(support);
        RandomSource random = bird.m_217043_();
        var particles = Minecraft.m_91087_().f_91061_;
        // Dust drifts against the tick's movement: movement x of 0.3 gives backX of -0.036.
        double backX = -movement.f_82479_ * 0.12D;
        double backZ = -movement.f_82481_ * 0.12D;
        for (int i = 0; i < surface.puffs; i++) {
            Particle puff = particles.m_107370_(ParticleTypes.f_123796_,
                    x + (random.m_188500_() - 0.5D) * 0.18D * scale, y,
                    z + (random.m_188500_() - 0.5D) * 0.18D * scale,
                    0.0D, 0.0D, 0.0D);
            // m_107370_ can return null, so that puff is skipped.
            if (puff == null) {
                continue;
            }
            // Tint varies from 0.88 to 1.0 of the surface colour, so puffs are not all the same
            // shade.
            float tint = 0.88F + random.m_188501_() * 0.12F;
            puff.m_107253_(surface.red * tint, surface.green * tint, surface.blue * tint);
            puff.m_6569_(surface.size * scale);
            int puffLife = 18 + random.m_188503_(7);
            puff.m_107257_(puffLife);
            double lift = (0.55D + random.m_188500_() * 0.10D) * scale;
            double gravity = 0.04D;
            double drag = 0.96D;
            // Vertical speed is lift·gravity/(1−drag^life); with lift 0.55 and life 18 this is
            // 0.022/(1−0.96^18) ≈ 0.022/0.52 ≈ 0.042.
            puff.m_172260_(backX + (random.m_188500_() - 0.5D) * 0.035D,
                    lift * gravity / (1.0D - Math.pow(drag, puffLife)),
                    backZ + (random.m_188500_() - 0.5D) * 0.035D);
        }
        // Snow uses its own particle type; every other surface uses a block particle built from
        // the support state.
        Particle flake = particles.m_107370_(surface == Surface.SNOW
                ? ParticleTypes.f_175821_
                : new net.minecraft.core.particles.BlockParticleOption(ParticleTypes.f_123794_, support),
                x, y, z, backX, 0.06D, backZ);
        if (flake != null) {
            flake.m_6569_(0.55F * scale);
            flake.m_107257_(10 + random.m_188503_(6));
        }
    }

    /**
     * Checks run in order and the first match wins; anything that matches none of them counts as
     * STONE.
     */
    private static Surface surface(BlockState support) {
        if (support.m_60713_(Blocks.f_49993_)) return Surface.RED_SAND;
        if (support.m_204336_(BlockTags.f_13029_)) return Surface.SAND;
        if (support.m_204336_(BlockTags.f_144279_) || support.m_60713_(Blocks.f_152499_)) return Surface.SNOW;
        if (support.m_204336_(BlockTags.f_144274_) || support.m_60713_(Blocks.f_50093_)
                || support.m_60713_(Blocks.f_152481_)) return Surface.DIRT;
        if (support.m_204336_(BlockTags.f_13090_) || support.m_204336_(BlockTags.f_13106_)) return Surface.WOOD;
        return Surface.STONE;
    }

    /**
     * Mutable tracking for one bird; every field is read and written only by onLivingTick.
     */
    private static final class Stride {
        Vec3 previous;
        Vec3 networkPosition;
        int tick;
        int nextBurstTick;
        /**
         * Set four ticks ahead when the networkPosition jumps, so footsteps stay off until the
         * position settles.
         */
        int suppressUntilTick;
        double travelled;
        boolean running;
        boolean leftFoot;

        Stride(Vec3 previous, Vec3 networkPosition, int tick) {
            this.previous = previous;
            this.networkPosition = networkPosition;
            this.tick = tick;
        }

        void reset() {
            running = false;
            travelled = 0.0D;
            nextBurstTick = 0;
        }
    }

    /**
     * Each surface gives an RGB base colour, a puff count per footstep and a size multiplier that
     * is scaled by the bird's render scale.
     */
    private enum Surface {
        SAND(0.90F, 0.81F, 0.56F, 7, 0.95F),
        RED_SAND(0.80F, 0.43F, 0.23F, 7, 0.95F),
        DIRT(0.53F, 0.39F, 0.24F, 5, 0.90F),
        SNOW(0.96F, 0.98F, 1.0F, 7, 0.90F),
        WOOD(0.64F, 0.49F, 0.31F, 3, 0.70F),
        STONE(0.63F, 0.63F, 0.61F, 3, 0.65F);
        final float red;
        final float green;
        final float blue;
        final int puffs;
        final float size;

        Surface(float red, float green, float blue, int puffs, float size) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.puffs = puffs;
            this.size = size;
        }
    }
}
