/*
 * A short-lived entity whose tick removes it once f_19797_ reaches DroneBeamManager.BEAM_LIFETIME,
 * but only where f_46443_ is false; its NBT save and load hooks are empty, so nothing about a beam
 * is stored.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** 无人机激光实体 —— DroneBeamEntityModel 绘制的光束, 存在 DroneBeamManager.BEAM_LIFETIME 个 tick 后移除. */
public class DroneBeamProjectile extends Entity {

    public DroneBeamProjectile(EntityType<? extends DroneBeamProjectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Checked with >=, so a beam whose counter is already past the lifetime is still removed
        // on its next tick.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= DroneBeamManager.BEAM_LIFETIME) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
