/*
 * Goal that holds a bird in place while the m_21824_ check passes, its command mode is STAY and no
 * emergency override is active. It registers only the MOVE flag, so it competes with other
 * movement goals and leaves the rest alone. Each tick it stops navigation and cancels horizontal
 * velocity. A flight-aware bird that is landing keeps its motion so the descent can finish. It
 * continues under the same conditions it starts with, so changing the mode or raising an emergency
 * ends it.
 */
package PelraNex.guaniao.content.bird.command;

import PelraNex.guaniao.content.bird.flight.BirdFlightAware;

import java.util.EnumSet;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public final class BirdStayGoal<T extends TamableAnimal & CommandableBird> extends Goal {
  private final T bird;

  public BirdStayGoal(final T bird) {
    this.bird = bird;
    this.m_7021_(EnumSet.of(Flag.MOVE));
  }

  @Override
  public boolean m_8036_() {
    return this.bird.m_21824_()
        && this.bird.isBirdCommandMode(BirdCommandMode.STAY)
        && !this.bird.isBirdEmergencyOverrideActive();
  }

  @Override
  public boolean m_8045_() {
    return this.m_8036_();
  }

  @Override
  public void m_8056_() {
    this.bird.m_21573_().m_26573_();
  }

  @Override
  public void m_8037_() {
    this.bird.m_21573_().m_26573_();
    if (this.bird instanceof BirdFlightAware flying && flying.isBirdLanding()) {
      return;
    }
    // Cancel horizontal motion but keep the vertical component.
    final Vec3 velocity = this.bird.m_20184_();
    this.bird.m_20334_(0.0D, velocity.f_82480_, 0.0D);
  }
}
