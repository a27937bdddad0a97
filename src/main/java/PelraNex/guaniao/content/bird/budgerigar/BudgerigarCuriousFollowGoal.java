/*
 * Makes the budgerigar approach a nearby player and watch them. m_8036_ takes the player returned
 * for a range of 12.0 and stores it in targetPlayer. That player must fail m_5833_ and either hold
 * food this bird can eat in either hand or face a bird whose trustTicks is at least 650. m_8045_
 * keeps the goal while that player stays valid, social goals stay allowed and the m_20280_ value
 * stays under 196. Each tick the bird looks at the player, standing still as CURIOUS when close
 * and otherwise re-pathing on a randomized countdown as FOLLOWING; m_8041_ clears the player and
 * turns either state back to IDLE.
 */
package PelraNex.guaniao.content.bird.budgerigar;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class BudgerigarCuriousFollowGoal extends Goal {
    private final BudgerigarEntity budgerigar;
    private Player targetPlayer;
    private int repathTicks;

    public BudgerigarCuriousFollowGoal(BudgerigarEntity budgerigar) {
        this.budgerigar = budgerigar;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!budgerigar.canStartSocialGoal()) {
            return false;
        }
        Player player = budgerigar.m_9236_().m_45930_(budgerigar, 12.0D);
        if (player == null || player.m_5833_()) {
            return false;
        }
        boolean holdingFood = budgerigar.isEdibleFoodForThisBird(player.m_21205_()) || budgerigar.isEdibleFoodForThisBird(player.m_21206_());
        if (!holdingFood && budgerigar.trustTicks() < 650) {
            return false;
        }
        targetPlayer = player;
        // The player is stored even when this returns false. With trustTicks above 1000 the goal
        // starts even if the player is already close (m_20280_ at or below 4.0).
        return budgerigar.m_20280_(player) > 4.0D || budgerigar.trustTicks() > 1000;
    }

    @Override
    public boolean m_8045_() {
        return targetPlayer != null && targetPlayer.m_6084_() && !targetPlayer.m_5833_() && budgerigar.canStartSocialGoal() && budgerigar.m_20280_(targetPlayer) < 196.0D;
    }

    @Override
    public void m_8056_() {
        repathTicks = 0;
        budgerigar.setBehaviorState(BudgerigarBehaviorState.CURIOUS);
    }

    @Override
    public void m_8037_() {
        budgerigar.m_21563_().m_24960_(targetPlayer, 30.0F, 30.0F);
        double distance = budgerigar.m_20280_(targetPlayer);
        // This branch returns before the countdown below, so the re-path timer pauses while the
        // bird is close.
        if (distance < 5.0D) {
            budgerigar.m_21573_().m_26573_();
            budgerigar.setBehaviorStateFor(BudgerigarBehaviorState.CURIOUS, 30);
            return;
        }
        // The check sees the value before the decrement, so a fresh start (0) paths on the first
        // far tick. A reset to 12 then waits through 12 failing checks, so paths repeat every 13
        // to 24 far ticks.
        if (repathTicks-- <= 0) {
            repathTicks = 12 + budgerigar.m_217043_().m_188503_(12);
            budgerigar.setBehaviorState(BudgerigarBehaviorState.FOLLOWING);
            budgerigar.m_21573_().m_5624_(targetPlayer, 0.78D);
        }
    }

    @Override
    public void m_8041_() {
        targetPlayer = null;
        if (budgerigar.getBehaviorState() == BudgerigarBehaviorState.FOLLOWING || budgerigar.getBehaviorState() == BudgerigarBehaviorState.CURIOUS) {
            budgerigar.setBehaviorState(BudgerigarBehaviorState.IDLE);
        }
    }
}
