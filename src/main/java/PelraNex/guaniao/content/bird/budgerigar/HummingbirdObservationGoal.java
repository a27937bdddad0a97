/*
 * Lets a free, grounded budgerigar notice the nearest hummingbird within reach and either walk
 * toward it or, for a cockatiel, only turn its head to watch. A scan is tried at most once every
 * 200 to 239 game ticks. After that wait it must also pass a one-in-five roll and the shared
 * BirdScanBudget before it searches. A found target is kept for an 80-tick session, during which a
 * walking bird repaths every 20 ticks and stops when close or at a different height. Ending the
 * session clears the target and turns CURIOUS or FOLLOWING back into IDLE.
 */
package PelraNex.guaniao.content.bird.budgerigar;

import PelraNex.guaniao.content.bird.BirdScanBudget;
import PelraNex.guaniao.content.bird.cockatiel.CockatielEntity;
import PelraNex.guaniao.content.bird.command.BirdCommandMode;
import PelraNex.guaniao.content.bird.hummingbird.HummingbirdEntity;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

public final class HummingbirdObservationGoal extends Goal {
    private final BudgerigarEntity bird;
    /**
     * True for CockatielEntity instances, which claim only LOOK and so never walk during this
     * goal.
     */
    private final boolean watchOnly;
    private HummingbirdEntity target;
    /**
     * Game time before which no scan is tried; it starts at zero, so the first check after
     * creation can scan at once.
     */
    private long nextScan;
    private int remainingTicks;
    private int repathTicks;

    public HummingbirdObservationGoal(BudgerigarEntity bird) {
        this.bird = bird;
        this.watchOnly = bird instanceof CockatielEntity;
        m_7021_(watchOnly ? EnumSet.of(Goal.Flag.LOOK) : EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    private boolean available() {
        // The exact-class test keeps other BudgerigarEntity subclasses out, and watchOnly lets
        // cockatiels back in.
        return (bird.getClass() == BudgerigarEntity.class || watchOnly) && this.bird.m_6084_() && !this.bird.m_21525_()
                && this.bird.getBirdCommandMode() == BirdCommandMode.FREE
                && this.bird.canStartSocialGoal()
                && !this.bird.isFlightInProgress()
                && this.bird.m_20096_();
    }

    @Override
    public boolean m_8036_() {
        if (!available() || !bird.m_21573_().m_26571_() || !(bird.m_9236_() instanceof ServerLevel level)) return false;
        final long gameTime = level.m_46467_();
        if (gameTime < nextScan) return false;
        // The next attempt is pushed back before the roll and the budget check, so a failed roll
        // or an exhausted budget still costs the full wait; at time 1000 with a roll of 15, the
        // next scan is at 1215.
        nextScan = gameTime + 200L + bird.m_217043_().m_188503_(40);
        if (bird.m_217043_().m_188503_(5) != 0 || !BirdScanBudget.tryAcquire(level, bird)) return false;
        // The box grows by 7.0 on each side, and the 49.0 test (7 squared) trims its corners; the
        // nearest visible match wins, and no match leaves target null.
        target = level.m_6443_(HummingbirdEntity.class,
                        bird.m_20191_().m_82400_(7.0D),
                        hummingbird -> hummingbird.m_6084_() && !hummingbird.m_5803_()
                                && this.bird.m_20280_(hummingbird) <= 49.0D
                                && this.bird.m_142582_(hummingbird))
                .stream()
                .min(Comparator.comparingDouble(this.bird::m_20280_))
                .orElse(null);
        return target != null;
    }

    @Override
    public boolean m_8045_() {
        // The limit of 64.0 (8 squared) is looser than the 49.0 used to start, so a target at the
        // edge is not dropped at once.
        return remainingTicks > 0 && available() && target != null && target.m_6084_() && !target.m_5803_()
                && this.bird.m_20280_(target) <= 64.0D
                && (!watchOnly || this.bird.m_21573_().m_26571_());
    }

    @Override
    public void m_8056_() {
        remainingTicks = 80;
        repathTicks = 0;
        if (!watchOnly) {
            bird.setBehaviorStateFor(BudgerigarBehaviorState.CURIOUS, 80);
        }
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        remainingTicks--;
        bird.m_21563_().m_24960_(target, 25.0F, 25.0F);
        if (watchOnly) return;
        final double distance = bird.m_20280_(target);
        // When the bird is close (6.25 is 2.5 squared) or the target is more than 1.5 above or
        // below, the bird halts and renews CURIOUS for 20 ticks instead of chasing.
        if (distance <= 6.25D || Math.abs(target.m_20186_() - bird.m_20186_()) > 1.5D) {
            bird.m_21573_().m_26573_();
            bird.setBehaviorStateFor(BudgerigarBehaviorState.CURIOUS, 20);
        } else if (--repathTicks <= 0) {
            repathTicks = 20;
            bird.setBehaviorState(BudgerigarBehaviorState.FOLLOWING);
            // The bird's own Y is used, so the path target stays level with the bird rather than
            // the hovering target.
            bird.m_21573_().m_26519_(target.m_20185_(), bird.m_20186_(), target.m_20189_(), 0.6D);
        }
    }

    @Override
    public void m_8041_() {
        target = null;
        if (!watchOnly) {
            bird.m_21573_().m_26573_();
            if (bird.getBehaviorState() == BudgerigarBehaviorState.CURIOUS
                    || bird.getBehaviorState() == BudgerigarBehaviorState.FOLLOWING) {
                bird.setBehaviorState(BudgerigarBehaviorState.IDLE);
            }
        }
    }
}
