/*
 * Draws drone entities with one of three models and texture pairs, chosen per entity in the order
 * assault, defense, normal. Before each draw the parent's model field is repointed to the chosen
 * model, so the base pass and the glow layer both use it. The glow layer adds a second pass with
 * the matching glow texture. Placement lifts or lowers the model, turns it by yaw and tilts it by
 * interpolated pitch, and scaling shrinks it by the entity's size multiplier. The name tag is
 * suppressed, and light comes from the block light level.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LightLayer;

/**
 * 无人机实体渲染器
 * 继承LivingEntityRenderer，实现无人机模型的渲染流程
 */
public class DroneRenderer extends LivingEntityRenderer<DroneConstructEntity, EntityModel<DroneConstructEntity>> {
    // 纹理原图
    private static final ResourceLocation DRONE_TEXTURE = new ResourceLocation("valtenex", "textures/entity/drone1.png");
    // 纹理光效
    private static final ResourceLocation DRONE_GLOW = new ResourceLocation("valtenex", "textures/entity/drone2.png");
    /**
     * Assault and defense drones use the same split as the normal drone: a base texture plus a
     * separate glow texture.
     */
    private static final ResourceLocation ASSAULT_TEXTURE = new ResourceLocation("valtenex", "textures/entity/assaultdrone1.png");
    private static final ResourceLocation ASSAULT_GLOW = new ResourceLocation("valtenex", "textures/entity/assaultdrone2.png");
    private static final ResourceLocation DEFENSE_TEXTURE = new ResourceLocation("valtenex", "textures/entity/defense_drone1.png");
    private static final ResourceLocation DEFENSE_GLOW = new ResourceLocation("valtenex", "textures/entity/defense_drone2.png");

    // 各类型无人机模型
    private final EntityModel<DroneConstructEntity> normalModel;
    /**
     * All three models are baked once per renderer and shared by every drone it draws.
     */
    private final EntityModel<DroneConstructEntity> assaultModel;
    private final EntityModel<DroneConstructEntity> defenseModel;

    public DroneRenderer(EntityRendererProvider.Context context) {
        // The normal model goes to the parent so it is the starting active model; 0.0f is the
        // parent's shadow radius, so no shadow is drawn.
        super(context, new DroneEntityModel(context.m_174023_(DroneEntityModel.LAYER_LOCATION)), 0.0f);
        // Keeps its own reference because the parent's field is overwritten per draw; without it
        // the normal model could not be restored after an assault or defense drone.
        this.normalModel = this.f_115290_;
        this.assaultModel = new AssaultDroneEntityModel(context.m_174023_(AssaultDroneEntityModel.LAYER_LOCATION));
        this.defenseModel = new DefenseDroneEntityModel(context.m_174023_(DefenseDroneEntityModel.LAYER_LOCATION));

        // 添加自发光层
        this.m_115326_(new RenderLayer<DroneConstructEntity, EntityModel<DroneConstructEntity>>(this) {
            @Override
            public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, DroneConstructEntity drone, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
                // Uses the same priority as pickModel so the glow matches the body; the defense
                // glow is built with a different RenderType factory than the other two.
                RenderType glowType = drone.isAssaultDrone()
                        ? RenderType.m_110488_(ASSAULT_GLOW)
                        : drone.isDefenseDrone()
                        ? RenderType.m_110473_(DEFENSE_GLOW)
                        : RenderType.m_110488_(DRONE_GLOW);
                VertexConsumer glowBuffer = bufferSource.m_6299_(glowType);
                // Draws whichever model the parent holds at this moment, which is the one picked
                // in the same render call, at full white colour with the no-overlay constant.
                this.m_117386_().m_7695_(poseStack, glowBuffer, packedLight,
                        OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            }
        });
    }

    // ===================== 主渲染逻辑 =====================
    /**
     * 渲染无人机
     */
    @Override
    public void m_7392_(DroneConstructEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // 根据无人机类型切换模型
        this.f_115290_ = this.pickModel(entity);

        // The swap must come before the parent render, because the parent and the glow layer read
        // the model field during that call.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    /**
     * If both flags are set, assault wins; the texture and glow choices follow the same order.
     */
    private EntityModel<DroneConstructEntity> pickModel(DroneConstructEntity entity) {
        if (entity.isAssaultDrone()) {
            return this.assaultModel;
        }
        if (entity.isDefenseDrone()) {
            return this.defenseModel;
        }
        return this.normalModel;
    }

    // 按无人机类型选择纹理
    @Override
    public ResourceLocation m_5478_(DroneConstructEntity entity) {
        // The order matches pickModel, so a drone never gets one type's texture on another type's
        // model.
        if (entity.isAssaultDrone()) {
            return ASSAULT_TEXTURE;
        }
        if (entity.isDefenseDrone()) {
            return DEFENSE_TEXTURE;
        }
        return DRONE_TEXTURE;
    }

    // 设置无人机朝向
    @Override
    protected void m_7523_(DroneConstructEntity entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // 位移
        if (entity.isDefenseDrone()) {
            // Defense drones sit 0.2 lower, while others sit 0.3 higher, a 0.5 gap between the
            // two.
            poseStack.m_85837_(0.0, -0.2, 0.0);
        } else {
            poseStack.m_85837_(0.0, 0.3, 0.0);
        }
        // 平转
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - rotationYaw));
        // 俯仰
        float pitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
        // Pitch is interpolated between the previous and current value: old 10, new 20 and
        // partialTick 0.25 give 12.5, which is applied negated.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));
    }

    // 缩放处理
    @Override
    protected void m_7546_(DroneConstructEntity entity, PoseStack poseStack, float partialTickTime) {
        // A size multiplier of 1.5 gives 0.8 * 1.5 = 1.2; a defense drone then gets 1.2 * 0.8 =
        // 0.96.
        float scale = 0.8f * (float) entity.getSizeMultiplier();
        if (entity.isDefenseDrone()) {
            scale *= 0.8f;
        }
        poseStack.m_85841_(scale, scale, scale);
    }

    // 不渲染名字
    @Override
    protected void m_7649_(DroneConstructEntity entity, Component displayName, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
    }

    // 使用方块光照等级
    @Override
    protected int m_6086_(DroneConstructEntity entity, BlockPos pos) {
        // Reads the level's block light at the given position on each call.
        return entity.m_9236_().m_45517_(LightLayer.BLOCK, pos);
    }
}
