/*
 * Makes the budgerigar stand still and dance while music is nearby. Starting and continuing use
 * the same checks: nearbyMusicTicks above zero, no special performance, not eating, not in an
 * escape state, and either m_21824_ false or FREE command mode. On start and on every tick the
 * bird stops navigation and holds DANCING, turning toward the music source when one is known.
 * Stopping turns DANCING back to IDLE.
 */
package PelraNex.guaniao.content.bird.budgerigar;

import PelraNex.guaniao.content.bird.command.BirdCommandMode;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

public class BudgerigarMusicDanceGoal extends Goal {
    private final BudgerigarEntity budgerigar;

    public BudgerigarMusicDanceGoal(BudgerigarEntity budgerigar) {
        this.budgerigar = budgerigar;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return budgerigar.nearbyMusicTicks() > 0
                && !budgerigar.isSpecialPerformanceActive()
                && (!budgerigar.m_21824_() || budgerigar.isBirdCommandMode(BirdCommandMode.FREE))
                && !budgerigar.isEating()
                && !budgerigar.getBehaviorState().isEscape();
    }

    @Override
    public boolean m_8045_() {
        // Sharing the start check makes the goal end on the first tick any condition fails, such
        // as music ending or a fright.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        budgerigar.m_21573_().m_26573_();
        budgerigar.setBehaviorStateFor(BudgerigarBehaviorState.DANCING, 60);
    }

    @Override
    public void m_8037_() {
        budgerigar.m_21573_().m_26573_();
        budgerigar.setBehaviorState(BudgerigarBehaviorState.DANCING);
        BlockPos source = budgerigar.musicSourcePos();
        // When musicSourcePos is null the bird dances without turning. The 0.5 offsets aim at the
        // center of the source block.
        if (source != null) {
            budgerigar.m_21563_().m_24950_(source.m_123341_() + 0.5D, source.m_123342_() + 0.5D, source.m_123343_() + 0.5D, 30.0F, 30.0F);
        }
    }

    @Override
    public void m_8041_() {
        if (budgerigar.getBehaviorState() == BudgerigarBehaviorState.DANCING) {
            budgerigar.setBehaviorState(BudgerigarBehaviorState.IDLE);
        }
    }
}
