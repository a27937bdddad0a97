/*
 * Makes the kiwi stand still and face a recently heard loud sound, or the nearest player when risk
 * is in the 0.35–0.6 band. It starts only while AWAKE, outside a conflict and when m_20096_ holds.
 * It then sets LISTENING for the chosen duration and stops navigation on every tick. Listening
 * ends early after 15 ticks with no fresh loud sound and risk below 0.28. It also ends on a
 * conflict, f_20916_ above 0, or risk of 0.62 or more.
 */
package PelraNex.guaniao.content.bird.kiwi;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

final class KiwiListenGoal extends Goal {

    private final KiwiEntity kiwi;
    private Vec3 sourcePosition;
    private int remainingTicks;
    private int elapsedTicks;
    private int cooldown;

    KiwiListenGoal(KiwiEntity kiwi) {
        this.kiwi = kiwi;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (cooldown-- > 0 || kiwi.isConflictActive() || kiwi.getBehaviorState() != KiwiBehaviorState.AWAKE || !kiwi.m_20096_()) {
            return false;
        }

        float risk = kiwi.birdBrain().computeRiskScore();
        boolean heardSound = kiwi.hasRecentLoudSound();
        // Without a sound, only the middle risk band passes: 0.5 passes, while 0.2 or 0.7 do not.
        // With a sound, any risk passes this check.
        if (!heardSound && (risk < 0.35F || risk >= 0.6F)) {
            return false;
        }

        sourcePosition = heardSound ? kiwi.getLastHeardSound() : null;
        Player player = kiwi.birdBrain().senses().nearestPlayer();
        // A heard sound takes priority, and the player's m_146892_ position is only a fallback.
        // With neither, the goal does not start.
        if (sourcePosition == null && player != null) {
            sourcePosition = player.m_146892_();
        }
        return sourcePosition != null;
    }

    @Override
    public void m_8056_() {
        elapsedTicks = 0;
        remainingTicks = 15 + kiwi.m_217043_().m_188503_(21);
        kiwi.m_21573_().m_26573_();
        // The same duration is given to the behavior state and is kept in step each tick through
        // setBehaviorTicks.
        kiwi.setBehaviorState(KiwiBehaviorState.LISTENING, remainingTicks);
    }

    @Override
    public boolean m_8045_() {
        // The 0.62 limit sits just above the 0.6 start limit, so a slight rise in risk does not
        // cut listening short.
        return remainingTicks > 0
                && !kiwi.isConflictActive()
                && kiwi.f_20916_ <= 0
                && kiwi.birdBrain().computeRiskScore() < 0.62F;
    }

    @Override
    public void m_8037_() {
        kiwi.m_21573_().m_26573_();
        elapsedTicks++;
        remainingTicks--;
        kiwi.setBehaviorTicks(remainingTicks);
        kiwi.m_21563_().m_24950_(sourcePosition.f_82479_, sourcePosition.f_82480_, sourcePosition.f_82481_, 35.0F, kiwi.m_8132_());

        if (elapsedTicks >= 15 && !kiwi.hasRecentLoudSound() && kiwi.birdBrain().computeRiskScore() < 0.28F) {
            // Zeroing remainingTicks makes the continue check fail on its next evaluation.
            remainingTicks = 0;
        }
    }

    @Override
    public void m_8041_() {
        if (kiwi.getBehaviorState() == KiwiBehaviorState.LISTENING) {
            kiwi.setBehaviorState(KiwiBehaviorState.AWAKE, 0);
        }
        kiwi.consumeLoudSound();
        // This refill blocks a new listen until the cooldown has been counted down again by the
        // start check.
        cooldown = 45 + kiwi.m_217043_().m_188503_(55);
        sourcePosition = null;
    }
}
