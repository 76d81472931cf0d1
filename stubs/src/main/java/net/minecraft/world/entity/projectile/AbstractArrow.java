// Stand-in for Minecraft: an arrow: base damage, crit flag, gravity 0.05 and drag 0.99; on an
// entity hit it deals ceil(speed x base damage) (+ a crit bonus) and is removed; in a block it stops.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean crit;
    protected boolean f_36703_; // inGround

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    public double m_36789_() { // getBaseDamage
        return baseDamage;
    }

    public void m_36781_(double damage) { // setBaseDamage
        this.baseDamage = damage;
    }

    public boolean m_36792_() { // isCritArrow
        return crit;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Stuck arrows stay forever here; Minecraft despawns them after 1200 ticks and drops them
        // when their block goes.
        if (f_36703_) {
            return;
        }
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            m_6532_(hit);
        }
        if (m_213877_() || f_36703_) {
            return;
        }
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        // No water case; Minecraft uses 0.6 drag in water.
        v = v.m_82490_(0.99);
        if (!m_20068_()) {
            v = v.m_82520_(0.0, -0.05, 0.0);
        }
        m_20256_(v);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        float speed = (float) m_20184_().m_82553_();
        int damage = Mth.m_14165_(Mth.m_14008_(speed * baseDamage, 0.0, Integer.MAX_VALUE));
        if (crit) {
            damage = (int) Math.min((long) f_19796_.m_188503_(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        }
        Entity owner = m_19749_();
        DamageSource source = m_269291_().m_269418_(this, owner == null ? this : owner);
        if (target.m_6469_(source, damage)) {
            m_146870_();
        } else {
            // Minecraft also turns a bounced arrow around.
            m_20256_(m_20184_().m_82490_(-0.1));
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        Vec3 at = result.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Minecraft sets the velocity to the offset from the arrow to the hit point and clears the
        // crit flag.
        m_20256_(Vec3.f_82478_);
        this.f_36703_ = true;
        m_6853_(true);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", crit);
        tag.m_128379_("inGround", f_36703_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("damage", 99)) {
            baseDamage = tag.m_128459_("damage");
        }
        crit = tag.m_128471_("crit");
        f_36703_ = tag.m_128471_("inGround");
    }
}
