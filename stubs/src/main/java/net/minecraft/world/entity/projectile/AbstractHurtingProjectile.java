// Stand-in for Minecraft: a powered projectile (fireballs, skulls): hit test of the move, then the move;
// no gravity, it keeps its velocity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // No power or drag, unlike Minecraft.
        hitThenMove();
    }
}
