// Stand-in for Minecraft: an immutable 3D vector of doubles.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0.0, 0.0, 0.0);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3(org.joml.Vector3f v) {
        this(v.x(), v.y(), v.z());
    }

    /** atLowerCornerOf */
    public static Vec3 m_82528_(Vec3i v) {
        return new Vec3(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    /** atCenterOf */
    public static Vec3 m_82512_(Vec3i v) {
        return new Vec3(v.m_123341_() + 0.5, v.m_123342_() + 0.5, v.m_123343_() + 0.5);
    }

    /** atBottomCenterOf */
    public static Vec3 m_82539_(Vec3i v) {
        return new Vec3(v.m_123341_() + 0.5, v.m_123342_(), v.m_123343_() + 0.5);
    }

    /** directionFromRotation(xRot, yRot) */
    public static Vec3 m_82498_(float xRot, float yRot) {
        float f = Mth.m_14089_(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float f1 = Mth.m_14031_(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float f2 = -Mth.m_14089_(-xRot * ((float) Math.PI / 180F));
        float f3 = Mth.m_14031_(-xRot * ((float) Math.PI / 180F));
        return new Vec3(f1 * f2, f3, f * f2);
    }

    public Vec3 m_82505_(Vec3 other) { // vectorTo
        return new Vec3(other.f_82479_ - f_82479_, other.f_82480_ - f_82480_, other.f_82481_ - f_82481_);
    }

    public Vec3 m_82541_() { // normalize
        double len = Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_);
        return len < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / len, f_82480_ / len, f_82481_ / len);
    }

    public double m_82526_(Vec3 o) { // dot
        return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_;
    }

    public Vec3 m_82537_(Vec3 o) { // cross
        return new Vec3(f_82480_ * o.f_82481_ - f_82481_ * o.f_82480_,
                f_82481_ * o.f_82479_ - f_82479_ * o.f_82481_,
                f_82479_ * o.f_82480_ - f_82480_ * o.f_82479_);
    }

    public Vec3 m_82546_(Vec3 o) { // subtract
        return m_82492_(o.f_82479_, o.f_82480_, o.f_82481_);
    }

    public Vec3 m_82492_(double x, double y, double z) {
        return m_82520_(-x, -y, -z);
    }

    public Vec3 m_82549_(Vec3 o) { // add
        return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_);
    }

    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    public boolean m_82509_(Position pos, double dist) { // closerThan
        return m_82531_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_()) < dist * dist;
    }

    public double m_82554_(Vec3 o) { // distanceTo
        return Math.sqrt(m_82557_(o));
    }

    public double m_82557_(Vec3 o) { // distanceToSqr
        return m_82531_(o.f_82479_, o.f_82480_, o.f_82481_);
    }

    public double m_82531_(double x, double y, double z) {
        double dx = x - f_82479_;
        double dy = y - f_82480_;
        double dz = z - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_82490_(double s) { // scale
        return m_82542_(s, s, s);
    }

    public Vec3 m_82548_() { // reverse
        return m_82490_(-1.0);
    }

    public Vec3 m_82559_(Vec3 o) { // multiply
        return m_82542_(o.f_82479_, o.f_82480_, o.f_82481_);
    }

    public Vec3 m_82542_(double x, double y, double z) {
        return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z);
    }

    public double m_82553_() { // length
        return Math.sqrt(m_82556_());
    }

    public double m_82556_() { // lengthSqr
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }

    public double m_165924_() { // horizontalDistance
        return Math.sqrt(f_82479_ * f_82479_ + f_82481_ * f_82481_);
    }

    public double m_165925_() { // horizontalDistanceSqr
        return f_82479_ * f_82479_ + f_82481_ * f_82481_;
    }

    public Vec3 m_165921_(Vec3 to, double delta) { // lerp
        return new Vec3(Mth.m_14139_(delta, f_82479_, to.f_82479_), Mth.m_14139_(delta, f_82480_, to.f_82480_),
                Mth.m_14139_(delta, f_82481_, to.f_82481_));
    }

    public Vec3 m_82496_(float angle) { // xRot
        float c = Mth.m_14089_(angle);
        float s = Mth.m_14031_(angle);
        return new Vec3(f_82479_, f_82480_ * c + f_82481_ * s, f_82481_ * c - f_82480_ * s);
    }

    public Vec3 m_82524_(float angle) { // yRot
        float c = Mth.m_14089_(angle);
        float s = Mth.m_14031_(angle);
        return new Vec3(f_82479_ * c + f_82481_ * s, f_82480_, f_82481_ * c - f_82479_ * s);
    }

    public Vec3 m_82535_(float angle) { // zRot
        float c = Mth.m_14089_(angle);
        float s = Mth.m_14031_(angle);
        return new Vec3(f_82479_ * c + f_82480_ * s, f_82480_ * c - f_82479_ * s, f_82481_);
    }

    public org.joml.Vector3f m_252839_() { // toVector3f
        return new org.joml.Vector3f((float) f_82479_, (float) f_82480_, (float) f_82481_);
    }

    @Override
    public double m_7096_() {
        return f_82479_;
    }

    @Override
    public double m_7098_() {
        return f_82480_;
    }

    @Override
    public double m_7094_() {
        return f_82481_;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0
                && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(f_82479_, f_82480_, f_82481_);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }
}
