// Stand-in for Minecraft's FluidState: the stand-in level holds no fluids, so every fluid state is empty.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState();

    /** isEmpty */
    public boolean m_76178_() { return true; }
}
