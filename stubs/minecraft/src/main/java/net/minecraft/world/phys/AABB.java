// Stand-in for Minecraft's AABB, with only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(final double x1, final double y1, final double z1, final double x2, final double y2, final double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(final BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB(final Vec3 from, final Vec3 to) {
        this(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_);
    }

    /** getXsize */
    public double m_82362_() { return this.f_82291_ - this.f_82288_; }

    /** getYsize */
    public double m_82376_() { return this.f_82292_ - this.f_82289_; }

    /** getZsize */
    public double m_82385_() { return this.f_82293_ - this.f_82290_; }

    /** inflate */
    public AABB m_82377_(final double x, final double y, final double z) {
        return new AABB(this.f_82288_ - x, this.f_82289_ - y, this.f_82290_ - z, this.f_82291_ + x, this.f_82292_ + y, this.f_82293_ + z);
    }

    /** inflate */
    public AABB m_82400_(final double amount) { return this.m_82377_(amount, amount, amount); }

    /** deflate */
    public AABB m_82406_(final double amount) { return this.m_82400_(-amount); }

    /** expandTowards */
    public AABB m_82363_(final double x, final double y, final double z) {
        return new AABB(this.f_82288_ + Math.min(0, x), this.f_82289_ + Math.min(0, y), this.f_82290_ + Math.min(0, z),
                this.f_82291_ + Math.max(0, x), this.f_82292_ + Math.max(0, y), this.f_82293_ + Math.max(0, z));
    }

    /** move */
    public AABB m_82386_(final double x, final double y, final double z) {
        return new AABB(this.f_82288_ + x, this.f_82289_ + y, this.f_82290_ + z, this.f_82291_ + x, this.f_82292_ + y, this.f_82293_ + z);
    }

    /** move */
    public AABB m_82383_(final Vec3 offset) { return this.m_82386_(offset.f_82479_, offset.f_82480_, offset.f_82481_); }

    /** minmax: the box holding both */
    public AABB m_82367_(final AABB other) {
        return new AABB(Math.min(this.f_82288_, other.f_82288_), Math.min(this.f_82289_, other.f_82289_), Math.min(this.f_82290_, other.f_82290_),
                Math.max(this.f_82291_, other.f_82291_), Math.max(this.f_82292_, other.f_82292_), Math.max(this.f_82293_, other.f_82293_));
    }

    /** intersects */
    public boolean m_82381_(final AABB other) {
        return this.f_82288_ < other.f_82291_ && this.f_82291_ > other.f_82288_ && this.f_82289_ < other.f_82292_
                && this.f_82292_ > other.f_82289_ && this.f_82290_ < other.f_82293_ && this.f_82293_ > other.f_82290_;
    }

    @Override
    public boolean equals(final Object other) {
        // Fields are compared with ==, so 0.0 equals -0.0 and a NaN bound equals nothing;
        // Minecraft's AABB compares with Double.compare, which tells the two zeros apart and lets
        // NaN equal NaN.
        return other instanceof AABB box && box.f_82288_ == this.f_82288_ && box.f_82289_ == this.f_82289_ && box.f_82290_ == this.f_82290_
                && box.f_82291_ == this.f_82291_ && box.f_82292_ == this.f_82292_ && box.f_82293_ == this.f_82293_;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(this.f_82288_, this.f_82289_, this.f_82290_, this.f_82291_, this.f_82292_, this.f_82293_); }

    @Override
    public String toString() {
        return "AABB[" + this.f_82288_ + ", " + this.f_82289_ + ", " + this.f_82290_ + "] -> [" + this.f_82291_ + ", " + this.f_82292_ + ", " + this.f_82293_ + "]";
    }
}
