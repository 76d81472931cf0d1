// Stand-in for Minecraft: a WitherSkull: on impact it explodes with power 1 and is gone.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_6532_(HitResult result) { // onHit
        super.m_6532_(result);
        if (!m_9236_().f_46443_) {
            m_9236_().explode(this, m_20185_(), m_20186_(), m_20189_(), 1.0F);
            m_146870_();
        }
    }
}
