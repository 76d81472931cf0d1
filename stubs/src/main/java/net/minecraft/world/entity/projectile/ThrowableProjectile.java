// Stand-in for Minecraft: a thrown projectile: hit test of the move, then the move, drag 0.99 and
// gravity 0.03 (unless no-gravity).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z,
            Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!hitThenMove()) {
            return;
        }
        Vec3 v = m_20184_();
        // No water case; Minecraft slows thrown projectiles by 0.8 in water.
        v = v.m_82490_(0.99);
        if (!m_20068_()) {
            v = v.m_82520_(0.0, -m_7139_(), 0.0);
        }
        m_20256_(v);
    }

    protected float m_7139_() { // getGravity
        return 0.03F;
    }
}
