// Stand-in for Minecraft's FlyingAnimal, with only the members this mod calls.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
    /** isFlying */
    boolean m_29443_();
}
