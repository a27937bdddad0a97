/*
 * Moves the kiwi toward a spot from KiwiHabitatUtil: a return target when its distance from the
 * home centre is over 34, otherwise a territory wander target. A countdown limits how often a new
 * spot is sought near home, and a separate 20-call back-off follows any failed search. A distance
 * over 24 marks the trip as a return home, which sets RETURNING_HOME and speed 1.0 instead of
 * 0.85; the state goes back to AWAKE when the goal ends.
 */
package PelraNex.guaniao.content.bird.kiwi;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

final class KiwiHomeWanderGoal extends Goal {

    private final KiwiEntity kiwi;
    private Vec3 target;
    private int cooldown;
    private boolean returningHome;
    private int failedSearchCooldown;

    KiwiHomeWanderGoal(KiwiEntity kiwi) {
        this.kiwi = kiwi;
        this.cooldown = 30 + kiwi.m_217043_().m_188503_(70);
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // The post-decrement runs on every call, so after a failed search the next 20 calls return
        // false before any other check.
        if (failedSearchCooldown-- > 0) {
            return false;
        }
        if (!kiwi.isActiveTime() || !kiwi.canStartCalmBehavior() || kiwi.isConflictActive()) {
            return false;
        }
        BlockPos home = kiwi.getHomeCenter();
        // With no home centre the distance counts as 0, so the kiwi only ever wanders locally and
        // is never flagged as returning.
        double homeDistance = home == null ? 0.0 : Math.sqrt(home.m_123331_(kiwi.m_20183_()));
        // Beyond 34 the cooldown is skipped, so a distant kiwi seeks a way back on every call; for
        // example, distance 40 goes straight to findReturnTarget.
        if (homeDistance <= 34.0 && cooldown-- > 0) {
            return false;
        }

        // Between 24 and 34 the target is still a territory wander spot, but the kiwi is flagged
        // as returning, so it moves faster and enters RETURNING_HOME.
        returningHome = homeDistance > 24.0;
        target = homeDistance > 34.0
                ? KiwiHabitatUtil.findReturnTarget(kiwi)
                : KiwiHabitatUtil.findTerritoryWanderTarget(kiwi);
        if (target == null) {
            failedSearchCooldown = 20;
            cooldown = 40 + kiwi.m_217043_().m_188503_(60);
            return false;
        }
        return true;
    }

    @Override
    public void m_8056_() {
        if (returningHome) {
            kiwi.setBehaviorState(KiwiBehaviorState.RETURNING_HOME, 0);
        }
        kiwi.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, returningHome ? 1.0 : 0.85);
    }

    @Override
    public boolean m_8045_() {
        return kiwi.isActiveTime()
                && !kiwi.isConflictActive()
                && kiwi.birdBrain().computeRiskScore() < 0.6F
                && !kiwi.m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        if (kiwi.getBehaviorState() == KiwiBehaviorState.RETURNING_HOME) {
            kiwi.setBehaviorState(KiwiBehaviorState.AWAKE, 0);
        }
        target = null;
        // The near-home cooldown is refilled only here and after a failed search.
        cooldown = 45 + kiwi.m_217043_().m_188503_(100);
    }
}
