/*
 * Draws swarm construct entities with a living-entity model and one fixed texture, with no ground
 * shadow and no name tag. The pose combines the yaw with a visual pitch taken from the entity,
 * blended between its previous and current values. The model is scaled from the entity's size
 * multiplier. Lighting reads only the block-light layer at the entity's position.
 */
package com.jaltefen.gy_trinket.core.entity.construct.swarm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;

/**
 * Swarm渲染器 - 渲染无人机群
 */
public class SwarmRenderer extends LivingEntityRenderer<SwarmConstructEntity, SwarmEntityModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("valtenex",
            "textures/entity/swarm.png");

    public SwarmRenderer(EntityRendererProvider.Context context) {
        super(context, new SwarmEntityModel(context.m_174023_(SwarmEntityModel.LAYER_LOCATION)), 0.0F);
        // 阴影半径设为0，避免地面出现阴影
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(SwarmConstructEntity entity) {
        return TEXTURE;
    }

    /**
     * 按偏航角和视觉俯仰角设置姿态
     */
    @Override
    protected void m_7523_(SwarmConstructEntity entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // The 0.1 offset is applied before both rotations, so the model turns around the raised
        // point rather than the entity origin.
        poseStack.m_85837_(0.0D, 0.1D, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));

        // 根据visualPitch调整倾斜
        float pitch = Mth.m_14179_(partialTick, entity.getVisualPitchO(), entity.getVisualPitch());
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));
    }

    @Override
    protected void m_7546_(SwarmConstructEntity entity, PoseStack poseStack, float partialTickTime) {
        // Base scale 0.6 is multiplied by the entity's size multiplier; e.g. a multiplier of 2.0
        // draws the model at 1.2.
        float scale = 0.6f * (float)entity.getSizeMultiplier();
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    protected void m_7649_(SwarmConstructEntity entity, Component displayName,
                                 PoseStack poseStack,
                                 MultiBufferSource buffer, int packedLight) {
        // 不渲染Swarm的名字标签
    }

    @Override
    protected int m_6086_(SwarmConstructEntity entity, BlockPos pos) {
        // Only the block-light layer value is returned, so sky light plays no part in this
        // renderer's lighting.
        return entity.m_9236_().m_45517_(LightLayer.BLOCK, pos);
    }
}
