// Stand-in for Minecraft's ChunkPos: a chunk's column coordinates, with only the members this mod calls.
package net.minecraft.world.level;

public class ChunkPos {
    /** x */
    public final int f_45578_;
    /** z */
    public final int f_45579_;

    public ChunkPos(final int x, final int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }
}
