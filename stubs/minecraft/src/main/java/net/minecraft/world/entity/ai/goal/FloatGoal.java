// Stand-in for Minecraft's FloatGoal: a mob in water swims up.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(final Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() { return this.mob.m_20072_(); }

    @Override
    public void m_8037_() {
        this.mob.m_20256_(this.mob.m_20184_().m_82520_(0.0, 0.04, 0.0));
    }
}
