// Stand-in for Minecraft: turns a mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob f_24937_; // mob
    protected double f_24941_; // wantedX
    protected double f_24942_; // wantedY
    protected double f_24943_; // wantedZ
    protected int f_186068_; // lookAtCooldown

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24964_(Vec3 pos) { // setLookAt
        this.f_24941_ = pos.f_82479_;
        this.f_24942_ = pos.f_82480_;
        this.f_24943_ = pos.f_82481_;
        this.f_186068_ = 2;
    }

    /** tick: the head turns fully toward the wanted point while looking. */
    public void m_8128_() {
        if (f_186068_ > 0) {
            --f_186068_;
            double dx = f_24941_ - f_24937_.m_20185_();
            double dz = f_24943_ - f_24937_.m_20189_();
            if (dx * dx + dz * dz > 1.0E-7) {
                f_24937_.f_20885_ = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
            }
        }
    }
}
