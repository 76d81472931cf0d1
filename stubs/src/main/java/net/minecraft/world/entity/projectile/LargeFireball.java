// Stand-in for Minecraft: a LargeFireball (ghast fireball): on impact it explodes with power 1 and is gone.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class LargeFireball extends AbstractHurtingProjectile {
    /**
     * Always 1; Minecraft's saves and loads ExplosionPower.
     */
    private final int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_6532_(HitResult result) { // onHit
        super.m_6532_(result);
        if (!m_9236_().f_46443_) {
            m_9236_().explode(this, m_20185_(), m_20186_(), m_20189_(), explosionPower);
            m_146870_();
        }
    }
}
