package PelraNex.guaniao.content.bird;

import java.util.function.Predicate;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.BodyRotationControl;

/** Turns the body with the head, except while the predicate holds, when the body keeps the bird's own yaw. */
public class BirdBodyRotationControl extends BodyRotationControl {
    private final Mob bird;
    private final Predicate<Mob> keepsOwnYaw;

    public BirdBodyRotationControl(final Mob bird, final Predicate<Mob> keepsOwnYaw) {
        super(bird);
        this.bird = bird;
        this.keepsOwnYaw = keepsOwnYaw;
    }

    @Override
    public void m_8121_() {
        if (this.keepsOwnYaw.test(this.bird)) {
            this.bird.f_20883_ = this.bird.m_146908_();
            return;
        }
        super.m_8121_();
    }
}
