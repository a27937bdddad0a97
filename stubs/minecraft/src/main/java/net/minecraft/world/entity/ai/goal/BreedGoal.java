// Stand-in for Minecraft's BreedGoal: an animal in love walks to a mate in love within eight blocks and,
// after three seconds together, has a child with it.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;

public class BreedGoal extends Goal {
    private final Animal animal;
    private final double speedModifier;
    @Nullable private Animal partner;
    private int loveTime;

    public BreedGoal(final Animal animal, final double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!this.animal.m_27593_()) return false;
        this.partner = this.animal.m_9236_().m_6443_(this.animal.getClass(), this.animal.m_20191_().m_82400_(8.0), this.animal::m_7848_)
                .stream().min(Comparator.comparingDouble(this.animal::m_20280_)).orElse(null);
        return this.partner != null;
    }

    @Override
    public boolean m_8045_() {
        return this.partner != null && this.partner.m_6084_() && this.partner.m_27593_() && this.loveTime < 60;
    }

    @Override
    public void m_8041_() {
        this.partner = null;
        this.loveTime = 0;
    }

    @Override
    public void m_8037_() {
        // The head pitch limit is a fixed 40 in this stub, whereas Minecraft's BreedGoal passes
        // the animal's getMaxHeadXRot, so an animal that overrides m_8132_ gets no different look
        // here.
        this.animal.m_21563_().m_24960_(this.partner, 10.0F, 40.0F);
        this.animal.m_21573_().m_5624_(this.partner, this.speedModifier);
        this.loveTime++;
        if (this.loveTime >= 60 && this.animal.m_20280_(this.partner) < 9.0 && this.animal.m_9236_() instanceof ServerLevel level) {
            this.animal.m_27563_(level, this.partner);
        }
    }
}
