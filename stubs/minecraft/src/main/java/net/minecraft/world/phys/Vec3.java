// Stand-in for Minecraft's Vec3, with only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    /** ZERO */
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    /** x */
    public final double f_82479_;
    /** y */
    public final double f_82480_;
    /** z */
    public final double f_82481_;

    public Vec3(final double x, final double y, final double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** atCenterOf */
    public static Vec3 m_82512_(final Vec3i pos) { return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5); }

    /** atBottomCenterOf */
    public static Vec3 m_82539_(final Vec3i pos) { return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5); }

    /** atLowerCornerOf */
    public static Vec3 m_82528_(final Vec3i pos) { return new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    /** directionFromRotation (pitch, yaw in degrees) */
    public static Vec3 m_82498_(final float xRot, final float yRot) {
        // The angles go through Math's double-precision sin and cos here, whereas Minecraft's
        // directionFromRotation uses Mth's float sine table, so the results can differ from the
        // game's in the last digits.
        final double yaw = Math.toRadians(-yRot) - Math.PI;
        final double pitch = Math.toRadians(-xRot);
        final double horizontal = -Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    @Override
    public double m_7096_() { return this.f_82479_; }

    @Override
    public double m_7098_() { return this.f_82480_; }

    @Override
    public double m_7094_() { return this.f_82481_; }

    /** add */
    public Vec3 m_82520_(final double x, final double y, final double z) { return new Vec3(this.f_82479_ + x, this.f_82480_ + y, this.f_82481_ + z); }

    /** add */
    public Vec3 m_82549_(final Vec3 other) { return this.m_82520_(other.f_82479_, other.f_82480_, other.f_82481_); }

    /** subtract */
    public Vec3 m_82546_(final Vec3 other) { return this.m_82520_(-other.f_82479_, -other.f_82480_, -other.f_82481_); }

    /** scale */
    public Vec3 m_82490_(final double factor) { return new Vec3(this.f_82479_ * factor, this.f_82480_ * factor, this.f_82481_ * factor); }

    /** multiply */
    public Vec3 m_82542_(final double x, final double y, final double z) { return new Vec3(this.f_82479_ * x, this.f_82480_ * y, this.f_82481_ * z); }

    /** lerp */
    public Vec3 m_165921_(final Vec3 to, final double delta) { return this.m_82549_(to.m_82546_(this).m_82490_(delta)); }

    /** dot */
    public double m_82526_(final Vec3 other) { return this.f_82479_ * other.f_82479_ + this.f_82480_ * other.f_82480_ + this.f_82481_ * other.f_82481_; }

    /** cross */
    public Vec3 m_82537_(final Vec3 o) {
        return new Vec3(this.f_82480_ * o.f_82481_ - this.f_82481_ * o.f_82480_, this.f_82481_ * o.f_82479_ - this.f_82479_ * o.f_82481_, this.f_82479_ * o.f_82480_ - this.f_82480_ * o.f_82479_);
    }

    /** lengthSqr */
    public double m_82556_() { return this.m_82526_(this); }

    /** length */
    public double m_82553_() { return Math.sqrt(this.m_82556_()); }

    /** normalize: zero for a vector too short to have a direction */
    public Vec3 m_82541_() {
        final double length = this.m_82553_();
        return length < 1.0E-4 ? f_82478_ : this.m_82490_(1.0 / length);
    }

    /** yRot: turned about the vertical axis by an angle in radians */
    public Vec3 m_82524_(final float angle) {
        // The turn uses exact double sin and cos, whereas Minecraft's yRot takes them from Mth's
        // float lookup table, so results match the game only to within that table's rounding.
        final double cos = Math.cos(angle), sin = Math.sin(angle);
        return new Vec3(this.f_82479_ * cos + this.f_82481_ * sin, this.f_82480_, this.f_82481_ * cos - this.f_82479_ * sin);
    }

    /** distanceToSqr */
    public double m_82557_(final Vec3 other) { return this.m_82546_(other).m_82556_(); }

    /** distanceTo */
    public double m_82554_(final Vec3 other) { return Math.sqrt(this.m_82557_(other)); }

    /** horizontalDistance */
    public double m_165924_() { return Math.sqrt(this.m_165925_()); }

    /** horizontalDistanceSqr */
    public double m_165925_() { return this.f_82479_ * this.f_82479_ + this.f_82481_ * this.f_82481_; }

    @Override
    public boolean equals(final Object other) {
        // The coordinates are compared with ==, whereas Minecraft's Vec3.equals uses
        // Double.compare, so here 0.0 equals -0.0 and a vector holding NaN never equals itself.
        return other instanceof Vec3 v && v.f_82479_ == this.f_82479_ && v.f_82480_ == this.f_82480_ && v.f_82481_ == this.f_82481_;
    }

    @Override
    public int hashCode() { return Double.hashCode(this.f_82479_) * 961 + Double.hashCode(this.f_82480_) * 31 + Double.hashCode(this.f_82481_); }

    @Override
    public String toString() { return "(" + this.f_82479_ + ", " + this.f_82480_ + ", " + this.f_82481_ + ")"; }
}
