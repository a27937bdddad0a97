// Stand-in for Minecraft's BlockPos, with only the members this mod calls.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(final int x, final int y, final int z) {
        super(x, y, z);
    }

    /** containing */
    public static BlockPos m_274561_(final double x, final double y, final double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** containing */
    public static BlockPos m_274446_(final Position position) {
        return m_274561_(position.m_7096_(), position.m_7098_(), position.m_7094_());
    }

    /** asLong */
    public long m_121878_() {
        return ((long) this.x & 0x3FFFFFFL) << 38 | ((long) this.z & 0x3FFFFFFL) << 12 | (long) this.y & 0xFFFL;
    }

    /** of */
    public static BlockPos m_122022_(final long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** offset */
    public BlockPos m_7918_(final int dx, final int dy, final int dz) { return new BlockPos(this.x + dx, this.y + dy, this.z + dz); }

    /** above */
    public BlockPos m_7494_() { return this.m_7918_(0, 1, 0); }

    /** below */
    public BlockPos m_7495_() { return this.m_7918_(0, -1, 0); }

    /** relative */
    public BlockPos m_121945_(final Direction direction) { return this.m_5484_(direction, 1); }

    /** relative, by a distance */
    public BlockPos m_5484_(final Direction direction, final int distance) {
        return this.m_7918_(direction.m_122429_() * distance, direction.m_122430_() * distance, direction.m_122431_() * distance);
    }

    /** betweenClosed: every position in the box between the two corners */
    public static Iterable<BlockPos> m_121940_(final BlockPos from, final BlockPos to) {
        final java.util.List<BlockPos> positions = new java.util.ArrayList<>();
        for (int x = Math.min(from.x, to.x); x <= Math.max(from.x, to.x); x++) {
            for (int y = Math.min(from.y, to.y); y <= Math.max(from.y, to.y); y++) {
                for (int z = Math.min(from.z, to.z); z <= Math.max(from.z, to.z); z++) positions.add(new BlockPos(x, y, z));
            }
        }
        return positions;
    }

    /** above, by a distance */
    public BlockPos m_6630_(final int distance) { return this.m_7918_(0, distance, 0); }

    /** below, by a distance */
    public BlockPos m_6625_(final int distance) { return this.m_7918_(0, -distance, 0); }

    /** immutable */
    public BlockPos m_7949_() { return new BlockPos(this.x, this.y, this.z); }

    /** A position that can be moved in place; {@link #m_7949_} takes a fixed copy. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        /** set */
        public MutableBlockPos m_122178_(final int x, final int y, final int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** set, to the block holding a point */
        public MutableBlockPos m_122169_(final double x, final double y, final double z) {
            return this.m_122178_((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        /** move one block toward a direction */
        public MutableBlockPos m_122173_(final Direction direction) {
            return this.m_122178_(this.x + direction.m_122429_(), this.y + direction.m_122430_(), this.z + direction.m_122431_());
        }
    }
}
