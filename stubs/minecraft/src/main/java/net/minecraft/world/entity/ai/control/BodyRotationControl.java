// Stand-in for Minecraft's BodyRotationControl: turns the body toward the head once per tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class BodyRotationControl {
    private final Mob mob;

    public BodyRotationControl(final Mob mob) {
        this.mob = mob;
    }

    /** clientTick */
    public void m_8121_() {
        this.mob.f_20883_ = Mth.m_14148_(this.mob.f_20883_, this.mob.f_20885_, 15.0F);
    }
}
