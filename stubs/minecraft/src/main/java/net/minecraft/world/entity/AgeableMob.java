// Stand-in for Minecraft's AgeableMob: an age growing toward zero (below zero is a baby), with only the
// members this mod calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(final EntityType<? extends AgeableMob> type, final Level level) {
        super(type, level);
    }

    /** getBreedOffspring */
    @Nullable
    public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob partner);

    /** getAge */
    public int m_146764_() { return this.age; }

    /** setAge */
    public void m_146762_(final int age) { this.age = age; }

    @Override
    public void m_7380_(final CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", this.age);
    }

    @Override
    public void m_7378_(final CompoundTag tag) {
        super.m_7378_(tag);
        this.age = tag.m_128451_("Age");
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Ages on either side here; the game ages only a live mob, and only on the server.
        if (this.age < 0) this.age++;
        else if (this.age > 0) this.age--;
    }
}
