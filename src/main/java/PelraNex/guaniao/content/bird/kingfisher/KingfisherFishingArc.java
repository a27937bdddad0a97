/*
 * Builds a kingfisher's dive through a water surface and the straight cruise leading into it,
 * deriving every point from a surface centre and a horizontal unit direction. create must succeed
 * first; isClear and isCruiseClear then sample those points, asking the flight motor about
 * obstacles and hasSurfaceAt about still water below.
 */
package PelraNex.guaniao.content.bird.kingfisher;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * 入水俯冲和出水弹起共享的有限抛物线。
 */
public final class KingfisherFishingArc {
    /**
     * Dive: 14 ticks over 2.8 blocks, from 0.6 above the surface to 0.2 below it at mid-arc;
     * cruise: 28 ticks over 4.8 blocks.
     */
    private static final int DURATION_TICKS = 14;
    private static final double SPAN = 2.8;
    private static final double EDGE_HEIGHT = 0.6;
    private static final double DEPTH = 0.2;
    private static final int CRUISE_TICKS = 28;
    private static final double CRUISE_LENGTH = 4.8;

    private final Vec3 surfaceCenter;
    private final Vec3 along;

    private KingfisherFishingArc(Vec3 surfaceCenter, Vec3 along) {
        this.surfaceCenter = surfaceCenter;
        this.along = along;
    }

    @Nullable
    public static KingfisherFishingArc create(Vec3 surfaceCenter, Vec3 direction) {
        // Returns null for non-finite input or for a direction with no horizontal part, such as
        // straight down, which cannot be normalised.
        if (!finite(surfaceCenter) || !finite(direction)) {
            return null;
        }

        Vec3 along = direction.m_82542_(1.0D, 0.0D, 1.0D);
        if (along.m_82556_() < 1.0E-6D) {
            return null;
        }
        return new KingfisherFishingArc(surfaceCenter, along.m_82541_());
    }

    public int durationTicks() {
        return DURATION_TICKS;
    }

    public double surfaceY() {
        return surfaceCenter.f_82480_;
    }

    public Vec3 start() {
        return pointAt(0.0D);
    }

    public Vec3 end() {
        return pointAt(1.0D);
    }

    public int cruiseTicks() {
        return CRUISE_TICKS;
    }

    public Vec3 cruiseStart() {
        return cruisePointAt(0.0D);
    }

    /** 巡航段之前的直线接近段起点。 */
    public Vec3 approachStart() {
        // Steps a further 1.8 blocks back, so the approach begins 6.6 blocks behind start() along
        // the dive direction.
        return cruiseStart().m_82546_(along.m_82490_(1.8D));
    }

    public Vec3 cruiseDirection() {
        return along;
    }

    public Vec3 cruisePointAt(double progress) {
        // Progress 0 lies 4.8 blocks behind start() and progress 1 is start() itself, so the
        // cruise ends where the dive begins; non-finite progress counts as 0.
        double clamped = Double.isFinite(progress) ? Mth.m_14008_(progress, 0.0D, 1.0D) : 0.0D;
        double backward = CRUISE_LENGTH * (1.0D - clamped);
        return start().m_82546_(along.m_82490_(backward));
    }

    public boolean isCruiseClear(KingfisherEntity bird, KingfisherFlightMotor motor) {
        // One straight check covers both approach and cruise; water is then required at every
        // second tick, which gives 15 samples.
        if (!motor.clearPath(approachStart(), start(), false)) {
            return false;
        }
        for (int tick = 0; tick <= CRUISE_TICKS; tick += 2) {
            if (!hasSurfaceAt(bird, cruisePointAt(tick / (double) CRUISE_TICKS))) {
                return false;
            }
        }
        return true;
    }

    public Vec3 pointAt(double progress) {
        double clamped = Double.isFinite(progress) ? Mth.m_14008_(progress, 0.0D, 1.0D) : 0.0D;
        double horizontalOffset = SPAN * (clamped - 0.5D);
        // 两端高出水面 EDGE_HEIGHT，中点位于水面以下 DEPTH。
        double height = EDGE_HEIGHT - 3.2D * clamped * (1.0D - clamped);
        return surfaceCenter
                .m_82549_(along.m_82490_(horizontalOffset))
                .m_82520_(0.0D, height, 0.0D);
    }

    public boolean isClear(KingfisherEntity bird, KingfisherFlightMotor motor) {
        Vec3 previous = start();
        // The start point is checked on its own, then each of the 14 tick-to-tick segments, with
        // water required under all 15 points.
        if (!motor.clearPath(previous, previous, true) || !hasSurfaceAt(bird, previous)) {
            return false;
        }
        for (int tick = 1; tick <= DURATION_TICKS; tick++) {
            Vec3 next = pointAt(tick / (double) DURATION_TICKS);
            // 逐段检查，避免大跨度采样漏掉浅滩或障碍。
            if (!motor.clearPath(previous, next, true) || !hasSurfaceAt(bird, next)) {
                return false;
            }
            previous = next;
        }
        return true;
    }

    public boolean hasSurfaceAt(KingfisherEntity bird, Vec3 point) {
        if (!finite(point)) {
            return false;
        }

        // Uses the arc's surface height rather than the point's own y, so a surface exactly at
        // 63.0 maps to block 62.
        BlockPos water = BlockPos.m_274561_(point.f_82479_, surfaceCenter.f_82480_ - 1.0E-4D, point.f_82481_);
        if (bird.m_9236_().m_151570_(water) || bird.m_9236_().m_151570_(water.m_7494_())) {
            return false;
        }
        int chunkX = water.m_123341_() >> 4;
        int chunkZ = water.m_123343_() >> 4;
        // The server asks its chunk source for an already present chunk and the client asks the
        // level; an absent chunk counts as no surface.
        if (bird.m_9236_() instanceof ServerLevel serverLevel) {
            if (serverLevel.m_7726_().m_7131_(chunkX, chunkZ) == null) {
                return false;
            }
        } else if (!bird.m_9236_().m_7232_(chunkX, chunkZ)) {
            return false;
        }

        BlockState state = bird.m_9236_().m_8055_(water);
        FluidState fluid = state.m_60819_();
        // Requires a water source block with no fluid above it and a fluid top within 0.025 of the
        // arc's surface, so flowing or lower water fails.
        return state.m_60713_(Blocks.f_49990_)
                && fluid.m_205070_(FluidTags.f_13131_)
                && fluid.m_76170_()
                && bird.m_9236_().m_6425_(water.m_7494_()).m_76178_()
                && Math.abs(water.m_123342_() + fluid.m_76155_(bird.m_9236_(), water) - surfaceCenter.f_82480_) < 0.025D;
    }

    private static boolean finite(Vec3 vector) {
        return vector != null
                && Double.isFinite(vector.f_82479_)
                && Double.isFinite(vector.f_82480_)
                && Double.isFinite(vector.f_82481_);
    }
}
