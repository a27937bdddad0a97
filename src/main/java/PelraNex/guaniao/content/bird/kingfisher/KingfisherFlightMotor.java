/*
 * Turns a target point into one tick of flight velocity for a KingfisherEntity, or stops it with a
 * Result. flyTo checks the request, updates progress tracking, tests a short stretch ahead with
 * pathClearance, blends velocity through steerVelocity and, for TRANSIT, ESCAPE and EMERGE, falls
 * back to findDetour. followFishingStep instead follows precomputed waypoints exactly. Detour,
 * destination and progress fields persist between calls, so flyTo should be called once per tick,
 * and reset() cleared when flight is abandoned.
 */
package PelraNex.guaniao.content.bird.kingfisher;

import PelraNex.guaniao.content.bird.flight.BirdFlightLock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 普通翠鸟的连续飞行运动学；悬停、俯冲、掠水、出水和着陆都共享同一个加速度积分模型。
 */
public final class KingfisherFlightMotor {
    /**
     * Longest request or swept segment allowed, compared squared (1024) so no square root is
     * needed.
     */
    private static final double MAX_PATH = 32.0D;
    /**
     * Spacing of swept collision samples; a 1.4 segment is checked in 7 steps.
     */
    private static final double SAMPLE_LENGTH = 0.2D;
    /**
     * Shrinks box edges so a box lying exactly on a block boundary does not pull in the next cell.
     */
    private static final double EPSILON = 1.0E-6D;
    /**
     * Ticks a detour is kept before flyTo drops it; an early rejoin is allowed after half of this.
     */
    private static final int DETOUR_TICKS = 16;

    public enum Mode {
        TRANSIT,
        HOVER,
        DIVE,
        SKIM,
        EMERGE,
        ESCAPE,
        LANDING
    }

    public enum Result {
        MOVING,
        ARRIVED,
        BLOCKED,
        UNLOADED,
        STALLED
    }

    private enum Clearance {
        CLEAR,
        BLOCKED,
        UNLOADED
    }

    /**
     * Turn angles tried in order, multiplied by preferredSide, so with preferredSide −1 the first
     * try is −45.
     */
    private static final double[] DETOUR_ANGLES = {45.0D, -45.0D, 90.0D, -90.0D, 135.0D, -135.0D, 180.0D};

    private final KingfisherEntity bird;
    /**
     * Target of the current flight; a target within 0.25 of it in the same mode counts as the same
     * flight.
     */
    private Vec3 destination;
    private Mode previousMode;
    /**
     * Active avoidance point, or null while heading straight at the target.
     */
    private Vec3 detour;
    /**
     * Value of bird.f_19797_ when the current detour was chosen.
     */
    private int detourStarted;
    /**
     * Either 1 or −1; positive DETOUR_ANGLES entries are turned toward this side and get a score
     * bonus.
     */
    private int preferredSide;
    /**
     * Last position at which the bird had moved more than 0.2, with its tick in
     * motionCheckpointTick.
     */
    private Vec3 motionCheckpoint;
    private int motionCheckpointTick;
    /**
     * Closest distance to the destination reached so far, with progressTick recording when it last
     * improved by more than 0.12.
     */
    private double bestDistance;
    private int progressTick;

    public KingfisherFlightMotor(KingfisherEntity bird) {
        this.bird = bird;
        // Even m_19879_() values start on side 1, odd ones on −1, so neighbouring birds do not all
        // swerve the same way.
        this.preferredSide = (bird.m_19879_() & 1) == 0 ? 1 : -1;
    }

    /**
     * Keeps preferredSide, so a bird keeps its learned swerve side across flights.
     */
    public void reset() {
        destination = null;
        previousMode = null;
        detour = null;
        motionCheckpoint = null;
    }

    /**
     * Writes a velocity through m_20256_ and returns MOVING, or zeroes velocity via stop() for
     * every other result.
     */
    public Result flyTo(Vec3 target, double speed, Mode mode) {
        // 在水中出水时，飞行锁不阻止移动。
        boolean emergency = mode == Mode.EMERGE && bird.m_20072_();
        if (bird.m_9236_().f_46443_ || bird.m_20159_() || (BirdFlightLock.isFlightDisabled(bird) && !emergency)) {
            reset();
            return Result.BLOCKED;
        }

        Vec3 origin = bird.m_20182_();
        // A zero or negative speed would divide lookahead by a zero scale later, so it is rejected
        // here.
        if (!finite(target) || !finite(origin) || mode == null || !Double.isFinite(speed) || speed <= 0.0D) {
            return stop(Result.BLOCKED);
        }
        if (origin.m_82557_(target) > MAX_PATH * MAX_PATH) {
            return stop(Result.BLOCKED);
        }

        double distance = origin.m_82554_(target);
        // Must run before the arrival test so a new target always restarts stall tracking, even if
        // it is already reached.
        trackDestination(target, mode, distance);
        if (distance < 0.045D) {
            return stop(Result.ARRIVED);
        }
        // Both end boxes are merged; a 10-block path checks every chunk under the union, not only
        // the ends.
        if (!loadedBounds(boxAt(origin).m_82367_(boxAt(target)))) {
            return stop(Result.UNLOADED);
        }
        if (isStalled(origin, distance)) {
            return stop(Result.STALLED);
        }

        // Only EMERGE may pass through fluid tagged FluidTags.f_13131_; every other mode treats it
        // as an obstacle unless climbing out of it.
        boolean waterPath = mode == Mode.EMERGE;
        boolean allowDetour = mode == Mode.TRANSIT || mode == Mode.ESCAPE || mode == Mode.EMERGE;
        // Example: speed 0.3 gives 1.2; speed 0.1 gives max(0.65, 0.4) = 0.65; never past the
        // target or beyond 3.
        double lookahead = Math.min(distance, Math.min(3.0D, Math.max(0.65D, speed * 4.0D)));
        // Point lookahead along the straight line to the target; distance is at least 0.045 here,
        // so the division is safe.
        Vec3 local = origin.m_82549_(target.m_82546_(origin).m_82490_(lookahead / distance));
        Clearance clearance = pathClearance(origin, local, waterPath);
        if (clearance == Clearance.UNLOADED) {
            return stop(Result.UNLOADED);
        }
        if (detour != null) {
            // 不因某个方向更近而反复切换避障点。
            boolean rejoinReady = bird.f_19797_ - detourStarted >= DETOUR_TICKS
                    || origin.m_82557_(detour) < 0.08D;
            // The detour ends when 16 ticks have passed or the bird is within about 0.28 of it;
            // after 8 ticks it also ends once the direct lookahead is clear.
            boolean directHasOpenedEarly = clearance == Clearance.CLEAR
                    && bird.f_19797_ - detourStarted >= DETOUR_TICKS / 2;
            if (rejoinReady || directHasOpenedEarly) {
                detour = null;
            }
        }

        Vec3 aim = detour != null ? detour : target;
        Vec3 velocity = steerVelocity(bird.m_20184_(), aim.m_82546_(origin), bird.m_146908_(), speed, mode);
        // Checks the exact one-tick move, which can differ from the lookahead line because
        // steering limits turns.
        Clearance nextCheck = pathClearance(origin, origin.m_82549_(velocity), waterPath);
        // 上一次的避障点仍然可达时继续沿用它。
        boolean rememberedDetourSafe = detour != null
                && pathClearance(origin, detour, waterPath) == Clearance.CLEAR;
        // Reads as (no detour and direct line clear) or (detour still clear), and in both cases
        // the next tick's move must also be clear.
        if ((detour == null && clearance == Clearance.CLEAR || rememberedDetourSafe)
                && nextCheck == Clearance.CLEAR) {
            bird.m_20256_(velocity);
            return Result.MOVING;
        }
        // HOVER, DIVE, SKIM and LANDING never search for a detour; a blocked path ends their
        // flight at once.
        if (!allowDetour) {
            return stop(nextCheck == Clearance.UNLOADED ? Result.UNLOADED : Result.BLOCKED);
        }

        detour = findDetour(origin, target, speed, mode);
        if (detour == null) {
            return stop(Result.BLOCKED);
        }
        // Restarts the 16-tick hold so the new detour is not dropped on the next call.
        detourStarted = bird.f_19797_;
        velocity = steerVelocity(bird.m_20184_(), detour.m_82546_(origin), bird.m_146908_(), speed, mode);
        bird.m_20256_(velocity);
        return Result.MOVING;
    }

    public boolean clearPath(Vec3 from, Vec3 to, boolean waterPath) {
        return pathClearance(from, to, waterPath) == Clearance.CLEAR;
    }

    /**
     * Moves the bird in one exact step from the waypoint it should have reached to the next one,
     * without inertia or turn limits.
     */
    public Result followFishingStep(Vec3 expected, Vec3 target) {
        if (bird.m_9236_().f_46443_ || bird.m_20159_() || BirdFlightLock.isFlightDisabled(bird)
                || !finite(expected) || !finite(target)) {
            return stop(Result.BLOCKED);
        }

        Vec3 actual = bird.m_20182_();
        // 0.0144 is 0.12 squared, the allowed drift from the expected waypoint.
        if (!finite(actual) || actual.m_82557_(expected) > 0.0144D) {
            // 实体没有到达上一路点（例如被碰撞挡住）时，不再沿曲线继续推进。
            return stop(Result.STALLED);
        }

        Vec3 velocity = target.m_82546_(actual);
        // Steps longer than 0.65, the same cap steerVelocity uses, are refused instead of
        // shortened.
        if (velocity.m_82556_() > 0.65D * 0.65D) {
            return stop(Result.BLOCKED);
        }
        // Always checked as a water path, so the step may enter fluid tagged FluidTags.f_13131_
        // but no other fluid.
        Clearance clearance = pathClearance(actual, target, true);
        if (clearance != Clearance.CLEAR) {
            return stop(clearance == Clearance.UNLOADED ? Result.UNLOADED : Result.BLOCKED);
        }

        bird.m_20256_(velocity);
        // A zero-length step means the waypoint equals the target.
        return velocity.m_82556_() < 1.0E-12D ? Result.ARRIVED : Result.MOVING;
    }

    private void trackDestination(Vec3 target, Mode mode, double distance) {
        // Within 0.25 in the same mode, tracking is kept so a slowly drifting target cannot reset
        // the stall timers every tick.
        if (destination != null && previousMode == mode && destination.m_82557_(target) <= 0.25D * 0.25D) {
            return;
        }
        destination = target;
        previousMode = mode;
        detour = null;
        motionCheckpoint = bird.m_20182_();
        motionCheckpointTick = bird.f_19797_;
        bestDistance = distance;
        progressTick = bird.f_19797_;
    }

    private boolean isStalled(Vec3 origin, double distance) {
        // Only gains over 0.12 count: creeping from 5.00 to 4.90 does not refresh progressTick,
        // reaching 4.87 does.
        if (distance < bestDistance - 0.12D) {
            bestDistance = distance;
            progressTick = bird.f_19797_;
        }
        if (motionCheckpoint == null || motionCheckpoint.m_82557_(origin) > 0.04D) {
            motionCheckpoint = origin;
            motionCheckpointTick = bird.f_19797_;
        }
        // Stalled after more than 24 ticks without moving 0.2, or more than 70 ticks without
        // closing 0.12 more.
        return bird.f_19797_ - motionCheckpointTick > 24 || bird.f_19797_ - progressTick > 70;
    }

    private Vec3 findDetour(Vec3 origin, Vec3 target, double speed, Mode mode) {
        // Flattened direction to the target; when it is nearly vertical the current facing is used
        // instead.
        Vec3 toTarget = target.m_82546_(origin).m_82542_(1.0D, 0.0D, 1.0D);
        Vec3 horizontalForward = toTarget.m_82556_() < 1.0E-3D
                ? heading(bird.m_146908_())
                : toTarget.m_82541_();
        boolean waterPath = mode == Mode.EMERGE;
        Vec3 best = null;
        double bestScore = -Double.MAX_VALUE;
        double startDistance = origin.m_82554_(target);

        // Nine candidates: the seven turn angles plus a steep forward climb and a straight climb.
        for (int index = 0; index < DETOUR_ANGLES.length + 2; index++) {
            double sign = 0.0D;
            Vec3 direction;
            if (index < DETOUR_ANGLES.length) {
                // Slight upward tilt keeps candidates off the floor, stronger for EMERGE so it
                // rises while turning.
                sign = DETOUR_ANGLES[index] * preferredSide;
                direction = horizontalForward
                        .m_82524_((float) Math.toRadians(sign))
                        .m_82520_(0.0D, mode == Mode.EMERGE ? 0.12D : 0.04D, 0.0D)
                        .m_82541_();
            } else if (index == DETOUR_ANGLES.length) {
                direction = horizontalForward.m_82520_(0.0D, 1.4D, 0.0D).m_82541_();
            } else {
                direction = new Vec3(0.0D, 1.0D, 0.0D);
            }
            // Every candidate sits 1.4 from the bird; it is kept only if both that line and the
            // next steered tick are clear.
            Vec3 candidate = origin.m_82549_(direction.m_82490_(1.4D));
            Vec3 velocity = steerVelocity(bird.m_20184_(), candidate.m_82546_(origin), bird.m_146908_(), speed, mode);
            if (pathClearance(origin, origin.m_82549_(velocity), waterPath) != Clearance.CLEAR
                    || pathClearance(origin, candidate, waterPath) != Clearance.CLEAR) {
                continue;
            }
            // Score is distance gained toward the target, so a sideways step that goes nowhere
            // scores about 0.
            double score = startDistance - candidate.m_82554_(target);
            if (mode == Mode.EMERGE) {
                score += direction.f_82480_ * 0.5D;
            }
            // sign × preferredSide equals the table angle, so only the positive entries, the
            // preferred side, get the 0.12 bonus.
            if (index < DETOUR_ANGLES.length && sign * preferredSide > 0.0D) {
                score += 0.12D;
            }
            // Strict comparison keeps the earlier candidate on a tie, favouring smaller turns.
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        if (best != null) {
            Vec3 local = best.m_82546_(origin);
            // Sign of the horizontal cross product tells which side the chosen point lies on;
            // near-straight choices (|cross| ≤ 0.1) leave preferredSide unchanged.
            double cross = horizontalForward.f_82481_ * local.f_82479_ - horizontalForward.f_82479_ * local.f_82481_;
            if (Math.abs(cross) > 0.1D) {
                preferredSide = cross > 0.0D ? 1 : -1;
            }
        }
        return best;
    }

    /** 返回下一 tick 的速度；纯函数，覆盖限速、惯性和着陆刹车。 */
    public static Vec3 steerVelocity(
            Vec3 current, Vec3 offset, float currentYaw, double targetSpeed, Mode mode) {
        // A broken current velocity is treated as rest, while bad request values stop the bird.
        if (!finite(current)) {
            current = Vec3.f_82478_;
        }
        if (!finite(offset) || !Float.isFinite(currentYaw) || !Double.isFinite(targetSpeed)
                || targetSpeed <= 0.0D || mode == null) {
            return Vec3.f_82478_;
        }
        double distance = offset.m_82553_();
        if (distance < 1.0E-5D) {
            return Vec3.f_82478_;
        }
        double speedCap = Mth.m_14008_(targetSpeed, 0.0D, 0.65D);
        // Per-tick braking: LANDING 0.055, every other mode 0.085.
        double deceleration = mode == Mode.LANDING ? 0.055D : 0.085D;
        boolean finalApproach = mode == Mode.LANDING || mode == Mode.DIVE;
        double brakeSpeed;
        // For DIVE and LANDING this uses the tick-by-tick stopping speed; at distance 1 with 0.085
        // it is about 0.372 versus 0.412 from the continuous formula below.
        if (finalApproach) {
            brakeSpeed = stoppingSpeed(distance, deceleration);
        } else {
            brakeSpeed = Math.sqrt(2.0D * deceleration * distance);
        }
        // Example: distance 0.5 in TRANSIT gives min(0.65, 0.31, 0.292) = 0.292.
        double wantedSpeed = Math.min(speedCap, Math.min(distance * 0.62D, brakeSpeed));
        Vec3 desired = offset.m_82490_(wantedSpeed / distance);
        if (finalApproach) {
            // 俯冲或着陆时提前限制接近速度，而不是在最后一 tick 才一次性归零。
            desired = limitArrivalVelocity(desired, offset, deceleration * 0.7D);
        }

        // Maximum turn per tick in degrees: ESCAPE 36, LANDING and SKIM 22, others 28.
        double yawLimit = mode == Mode.ESCAPE ? 36.0D
                : mode == Mode.LANDING || mode == Mode.SKIM ? 22.0D : 28.0D;
        if (desired.m_165925_() > 1.0E-8D) {
            double yawDelta = Mth.m_14177_(yawOf(desired) - currentYaw);
            float nextYaw = currentYaw + (float) Mth.m_14008_(yawDelta, -yawLimit, yawLimit);
            // Sharper turns shed more horizontal speed: 60 degrees keeps 0.5 of it, 90 or more
            // keeps the 0.18 floor.
            double turnBlend = Math.max(0.18D, Math.cos(Math.toRadians(Math.min(90.0D, Math.abs(yawDelta)))));
            desired = heading(nextYaw)
                    .m_82490_(desired.m_165924_() * turnBlend)
                    .m_82520_(0.0D, desired.f_82480_, 0.0D);
        }

        double acceleration = mode == Mode.ESCAPE ? 0.085D
                : mode == Mode.LANDING ? 0.055D : 0.065D;
        Vec3 correction = desired.m_82546_(current);
        // Slowing down may use the larger of acceleration and deceleration; TRANSIT brakes at
        // 0.085 but speeds up at 0.065.
        double allowed = desired.m_82556_() < current.m_82556_()
                ? Math.max(acceleration, deceleration)
                : acceleration;
        if (correction.m_82556_() > allowed * allowed) {
            correction = correction.m_82541_().m_82490_(allowed);
        }

        Vec3 next = current.m_82549_(correction);
        if (next.m_165925_() > 1.0E-8D) {
            double yawDelta = Mth.m_14177_(yawOf(next) - currentYaw);
            // Inertia can still leave the result pointing past the turn limit; then it is forced
            // onto the limited heading at no more than 0.1 horizontally.
            if (Math.abs(yawDelta) > yawLimit) {
                float limitedYaw = currentYaw + (float) Mth.m_14008_(yawDelta, -yawLimit, yawLimit);
                next = heading(limitedYaw).m_82490_(Math.min(next.m_165924_(), 0.1D))
                        .m_82520_(0.0D, next.f_82480_, 0.0D);
            }
        }
        if (finalApproach) {
            next = limitArrivalVelocity(next, offset, deceleration * 0.7D);
        }
        // Final cap keeps every returned speed at or below 0.65 whatever the earlier blending did.
        if (next.m_82556_() > speedCap * speedCap && speedCap > 0.0D) {
            next = next.m_82541_().m_82490_(speedCap);
        }
        return next;
    }

    /**
     * Caps horizontal and vertical speed separately so each can stop within its own remaining
     * distance.
     */
    private static Vec3 limitArrivalVelocity(Vec3 velocity, Vec3 offset, double deceleration) {
        double horizontal = velocity.m_165924_();
        double allowedHorizontal = stoppingSpeed(offset.m_165924_(), deceleration);
        double horizontalScale = horizontal > allowedHorizontal && horizontal > 1.0E-6D
                ? allowedHorizontal / horizontal : 1.0D;

        double allowedVertical = velocity.f_82480_;
        // Vertical speed is capped only when moving toward the target height or not vertically at
        // all; moving away is left as is.
        if (allowedVertical * offset.f_82480_ >= 0.0D) {
            double verticalCap = stoppingSpeed(Math.abs(offset.f_82480_), deceleration);
            allowedVertical = Mth.m_14008_(allowedVertical, -verticalCap, verticalCap);
        }
        return new Vec3(velocity.f_82479_ * horizontalScale, allowedVertical, velocity.f_82481_ * horizontalScale);
    }

    /**
     * Largest speed v for which v, v − a, v − 2a and so on sum to at most the remaining distance;
     * it never exceeds that distance and is never negative.
     */
    private static double stoppingSpeed(double remainingDistance, double deceleration) {
        return Math.max(0.0D, Math.min(remainingDistance,
                Math.sqrt(2.0D * deceleration * remainingDistance
                        + deceleration * deceleration * 0.25D) - deceleration * 0.5D));
    }

    private Clearance pathClearance(Vec3 from, Vec3 to, boolean waterPath) {
        if (!finite(from) || !finite(to) || from.m_82557_(to) > MAX_PATH * MAX_PATH) {
            return Clearance.BLOCKED;
        }
        AABB firstBox = boxAt(from);
        AABB segmentBox = firstBox.m_82367_(boxAt(to));
        if (!loadedBounds(segmentBox)) {
            return Clearance.UNLOADED;
        }

        Vec3 delta = to.m_82546_(from);
        // At least one sample, so even a zero-length segment is checked once.
        int steps = Math.max(1, (int) Math.ceil(delta.m_82553_() / SAMPLE_LENGTH));
        Vec3 step = delta.m_82490_(1.0D / steps);
        // A non-water path starting in fluid tagged FluidTags.f_13131_ and rising may cross that
        // fluid until the first sample box is free of fluid.
        boolean emergingFromWater = !waterPath && step.f_82480_ > EPSILON && fluidKind(firstBox) == 1;
        AABB previous = firstBox;
        for (int index = 1; index <= steps; index++) {
            AABB current = firstBox.m_82383_(step.m_82490_(index));
            // Each test covers the union of two neighbouring samples, so a thin wall between
            // samples still blocks.
            if (!bird.m_9236_().m_45756_(bird, previous.m_82367_(current))) {
                return Clearance.BLOCKED;
            }
            int fluidKind = fluidKind(previous.m_82367_(current));
            // Any other fluid blocks every path, water path or not.
            if (fluidKind == 2 || (fluidKind == 1 && !waterPath && !emergingFromWater)) {
                return Clearance.BLOCKED;
            }
            if (fluidKind(current) == 0) {
                emergingFromWater = false;
            }
            previous = current;
        }
        return Clearance.CLEAR;
    }

    /**
     * Moves the bird's current box so it is centred the same way at position.
     */
    private AABB boxAt(Vec3 position) {
        return bird.m_20191_().m_82383_(position.m_82546_(bird.m_20182_()));
    }

    private boolean loadedBounds(AABB bounds) {
        WorldBorder border = bird.m_9236_().m_6857_();
        // Boxes past the world border, outside the level's vertical range, or wider than 35 on any
        // axis count as unloaded.
        if (bounds.f_82288_ < border.m_61955_() || bounds.f_82291_ > border.m_61957_()
                || bounds.f_82290_ < border.m_61956_() || bounds.f_82293_ > border.m_61958_()
                || bounds.f_82289_ < bird.m_9236_().m_141937_()
                || bounds.f_82292_ > bird.m_9236_().m_151558_()
                || bounds.m_82362_() > 35.0D || bounds.m_82376_() > 35.0D || bounds.m_82385_() > 35.0D) {
            return false;
        }
        // One block of margin, then a shift by 4 for chunk coordinates; x from 31.5 to 33 covers
        // chunks 1 to 2.
        int minChunkX = Mth.m_14107_(bounds.f_82288_ - 1.0D) >> 4;
        int maxChunkX = Mth.m_14107_(bounds.f_82291_ + 1.0D) >> 4;
        int minChunkZ = Mth.m_14107_(bounds.f_82290_ - 1.0D) >> 4;
        int maxChunkZ = Mth.m_14107_(bounds.f_82293_ + 1.0D) >> 4;
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // ServerLevel asks its chunk source, where null means unavailable; other levels
                // use their own m_7232_ check.
                if (bird.m_9236_() instanceof ServerLevel serverLevel) {
                    if (serverLevel.m_7726_().m_7131_(chunkX, chunkZ) == null) {
                        return false;
                    }
                } else if (!bird.m_9236_().m_7232_(chunkX, chunkZ)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns 0 for no fluid, 1 for only fluid tagged FluidTags.f_13131_, and 2 as soon as any
     * other fluid is found.
     */
    private int fluidKind(AABB box) {
        int result = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int minX = Mth.m_14107_(box.f_82288_ + EPSILON);
        int maxX = Mth.m_14107_(box.f_82291_ - EPSILON);
        int minY = Mth.m_14107_(box.f_82289_ + EPSILON);
        int maxY = Mth.m_14107_(box.f_82292_ - EPSILON);
        int minZ = Mth.m_14107_(box.f_82290_ + EPSILON);
        int maxZ = Mth.m_14107_(box.f_82293_ - EPSILON);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    pos.m_122178_(x, y, z);
                    FluidState fluid = bird.m_9236_().m_6425_(pos);
                    if (fluid.m_76178_()) {
                        continue;
                    }
                    // Fluid below the box bottom, lower than y plus the value from m_76155_, does
                    // not count, so skimming just above a surface stays at 0.
                    if (box.f_82289_ >= y + fluid.m_76155_(bird.m_9236_(), pos) - EPSILON) {
                        continue;
                    }
                    if (!fluid.m_205070_(FluidTags.f_13131_)) {
                        return 2;
                    }
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * Every failing Result leaves the bird with zero velocity.
     */
    private Result stop(Result result) {
        bird.m_20256_(Vec3.f_82478_);
        return result;
    }

    /**
     * Horizontal unit vector for a yaw in degrees: 0 gives +Z, 90 gives −X.
     */
    private static Vec3 heading(float yaw) {
        double radians = Math.toRadians(yaw);
        return new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
    }

    private static float yawOf(Vec3 vector) {
        return (float) (Mth.m_14136_(vector.f_82481_, vector.f_82479_) * 57.2957763671875D) - 90.0F;
    }

    /**
     * A null vector counts as not finite, so callers need no separate null check.
     */
    private static boolean finite(Vec3 vector) {
        return vector != null
                && Double.isFinite(vector.f_82479_)
                && Double.isFinite(vector.f_82480_)
                && Double.isFinite(vector.f_82481_);
    }
}
