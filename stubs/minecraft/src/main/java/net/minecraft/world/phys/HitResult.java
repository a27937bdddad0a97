// Stand-in for Minecraft's HitResult: whether a ray hit anything, with only the members this mod calls.
package net.minecraft.world.phys;

public class HitResult {
    private final Type type;

    public HitResult(final Type type) {
        this.type = type;
    }

    /** getType */
    public Type m_6662_() { return this.type; }

    public enum Type {
        MISS,
        BLOCK
    }
}
