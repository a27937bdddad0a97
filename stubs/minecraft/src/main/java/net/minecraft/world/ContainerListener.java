// Stand-in for Minecraft's ContainerListener, with only the members this mod calls.
package net.minecraft.world;

@FunctionalInterface
public interface ContainerListener {
    /** containerChanged */
    void m_5757_(Container container);
}
