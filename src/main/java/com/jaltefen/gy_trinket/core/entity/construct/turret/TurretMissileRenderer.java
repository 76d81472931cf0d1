/*
 * Draws no model for turret missiles: each render call only registers the entity with
 * DroneBulletTrailManager as a TURRET_MISSILE trail, so the visible effect comes from that trail
 * system. The light override returns a fixed 15 whatever the block position, and the texture
 * location names the vanilla explosive-projectile texture.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.core.entity.construct.drone.client.renderer.DroneBulletTrailManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.client.renderer.TrailType;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class TurretMissileRenderer extends EntityRenderer<TurretMissileEntity> {
    public TurretMissileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(TurretMissileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        DroneBulletTrailManager.registerTrail(entity, TrailType.TURRET_MISSILE);
    }

    @Override
    protected int m_6086_(TurretMissileEntity entity, BlockPos blockPos) {
        return 15;
    }

    @Override
    public ResourceLocation m_5478_(TurretMissileEntity entity) {
        return new ResourceLocation("textures/entity/explosive_projectile.png");
    }
}
