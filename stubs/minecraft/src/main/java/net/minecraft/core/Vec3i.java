// Stand-in for Minecraft's Vec3i, with only the members this mod calls.
package net.minecraft.core;

public class Vec3i {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() { return this.x; }

    /** getY */
    public int m_123342_() { return this.y; }

    /** getZ */
    public int m_123343_() { return this.z; }

    /** distSqr */
    public double m_123331_(final Vec3i other) {
        final double dx = this.x - other.x, dy = this.y - other.y, dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof Vec3i v && v.x == this.x && v.y == this.y && v.z == this.z;
    }

    @Override
    public int hashCode() { return (this.y + this.z * 31) * 31 + this.x; }

    /**
     * Prints "[x, y, z]"; Minecraft's Vec3i prints the class name with labelled x, y and z fields.
     */
    @Override
    public String toString() { return "[" + this.x + ", " + this.y + ", " + this.z + "]"; }
}
