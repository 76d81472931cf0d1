/*
 * Draws a turret entity in one of four variants chosen from its hasWarMachine and hasPointDefense
 * flags, each with its own model, base texture and glow texture. The constructor builds the four
 * models and binds their named parts once into VariantParts records. Each frame, m_7392_ picks a
 * variant, assigns its model to f_115290_ and poses the yaw, head and barrel parts. It then calls
 * the superclass to draw the body and the glow layer, and afterwards draws any ejected shells by
 * reusing that variant's shell_casing part.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;

public class TurretRenderer extends LivingEntityRenderer<TurretConstructEntity, EntityModel<TurretConstructEntity>> {
    private static final ResourceLocation BASE_TEXTURE = new ResourceLocation("valtenex", "textures/entity/turret1.png");
    private static final ResourceLocation BASE_GLOW = new ResourceLocation("valtenex", "textures/entity/turret2.png");
    private static final ResourceLocation POINT_DEFENSE_TEXTURE = new ResourceLocation("valtenex", "textures/entity/turret_point_defense1.png");
    private static final ResourceLocation POINT_DEFENSE_GLOW = new ResourceLocation("valtenex", "textures/entity/turret_point_defense2.png");
    private static final ResourceLocation WAR_MACHINE_TEXTURE = new ResourceLocation("valtenex", "textures/entity/turret_war_machine1.png");
    private static final ResourceLocation WAR_MACHINE_GLOW = new ResourceLocation("valtenex", "textures/entity/turret_war_machine2.png");
    private static final ResourceLocation MAX_TEXTURE = new ResourceLocation("valtenex", "textures/entity/turret_max1.png");
    private static final ResourceLocation MAX_GLOW = new ResourceLocation("valtenex", "textures/entity/turret_max2.png");

    private final VariantParts baseParts;
    private final VariantParts pointDefenseParts;
    private final VariantParts warMachineParts;
    private final VariantParts maxParts;

    /**
     * Holds one variant's model together with its parts, so each frame reads fields instead of
     * looking parts up by name.
     */
    private record VariantParts(EntityModel<TurretConstructEntity> model, ModelPart bone, ModelPart baseLegs,
                                ModelPart turretYaw, ModelPart turretHead, ModelPart barrelLeft,
                                ModelPart barrelRight, ModelPart shellCasing) {
        /**
         * The lookups follow the model's nesting: turret_head is read from turret_yaw, and both
         * barrels are read from turret_head, so each model must keep that hierarchy.
         */
        static VariantParts bind(EntityModel<TurretConstructEntity> model, ModelPart rootBone) {
            ModelPart baseLegs = rootBone.m_171324_("base_legs");
            ModelPart turretYaw = rootBone.m_171324_("turret_yaw");
            ModelPart head = turretYaw.m_171324_("turret_head");
            ModelPart shell = rootBone.m_171324_("shell_casing");
            return new VariantParts(model, rootBone, baseLegs, turretYaw, head,
                    head.m_171324_("barrel_left"), head.m_171324_("barrel_right"), shell);
        }
    }

    public TurretRenderer(EntityRendererProvider.Context context) {
        // The base model goes to the superclass, together with 0.35f.
        super(context, new TurretEntityModel(context.m_174023_(TurretEntityModel.LAYER_LOCATION)), 0.35f);
        // The cast relies on f_115290_ still holding the TurretEntityModel that was just passed to
        // super.
        TurretEntityModel baseModel = (TurretEntityModel) this.f_115290_;
        TurretPointDefenseEntityModel pdModel = new TurretPointDefenseEntityModel(
                context.m_174023_(TurretPointDefenseEntityModel.LAYER_LOCATION));
        TurretWarMachineEntityModel wmModel = new TurretWarMachineEntityModel(
                context.m_174023_(TurretWarMachineEntityModel.LAYER_LOCATION));
        TurretMaxEntityModel maxModel = new TurretMaxEntityModel(
                context.m_174023_(TurretMaxEntityModel.LAYER_LOCATION));

        baseParts = VariantParts.bind(baseModel, baseModel.getRootPart());
        pointDefenseParts = VariantParts.bind(pdModel, pdModel.getRootPart());
        warMachineParts = VariantParts.bind(wmModel, wmModel.getRootPart());
        maxParts = VariantParts.bind(maxModel, maxModel.getRootPart());

        this.m_115326_(new RenderLayer<>(this) {
            @Override
            public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                TurretConstructEntity entity, float limbSwing, float limbSwingAmount,
                                float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
                // The glow texture follows the same flag order as the base texture, so a variant's
                // glow always matches its body. It is drawn with the incoming packedLight and full
                // white colour.
                VertexConsumer glowBuffer = bufferSource.m_6299_(RenderType.m_110488_(getGlowTextureLocation(entity)));
                this.m_117386_().m_7695_(poseStack, glowBuffer, packedLight, OverlayTexture.f_118083_,
                        1f, 1f, 1f, 1f);
            }
        });
    }

    @Override
    public void m_7392_(TurretConstructEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        VariantParts parts = pickVariantParts(entity);
        // f_115290_ is reassigned on every frame. The superclass call below therefore draws
        // whichever variant this entity needs, and no earlier entity's choice carries over.
        this.f_115290_ = parts.model;
        // Posing has to happen before super draws the model. It also clears the shell casing's
        // flag, so the casing stays out of the body pass.
        applySplitTurretAnimation(parts, entity, partialTicks);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
        // Shells are drawn after super returns, so they use the pose stack as it stands outside
        // the superclass call.
        renderEjectedShells(parts, entity, partialTicks, poseStack, bufferSource, packedLight);
    }

    /**
     * Both flags together take priority. For example, wm=true and pd=true gives maxParts, while
     * wm=true and pd=false gives warMachineParts. m_5478_ and getGlowTextureLocation use the same
     * order and must be kept in step with this method.
     */
    private VariantParts pickVariantParts(TurretConstructEntity entity) {
        boolean wm = entity.hasWarMachine();
        boolean pd = entity.hasPointDefense();
        if (wm && pd) return maxParts;
        if (wm) return warMachineParts;
        if (pd) return pointDefenseParts;
        return baseParts;
    }

    private static void applySplitTurretAnimation(VariantParts parts, TurretConstructEntity entity,
                                                  float partialTick) {
        // Every part is reset first, because the offsets below are added with += and would
        // otherwise build up from frame to frame.
        parts.bone.m_233569_();
        parts.baseLegs.m_233569_();
        parts.turretYaw.m_233569_();
        parts.turretHead.m_233569_();
        parts.barrelLeft.m_233569_();
        parts.barrelRight.m_233569_();
        parts.shellCasing.m_233569_();
        parts.shellCasing.f_104207_ = false;

        float interpYaw = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
        // The turret's yaw is relative to its base yaw. The superclass pass applies the base yaw
        // separately through m_7523_.
        float deltaYawDeg = Mth.m_14177_(interpYaw - entity.getBaseYaw());
        // 0.017453292 is pi/180, which turns degrees into radians. For example, a 90-degree
        // difference gives about 1.5708.
        parts.turretYaw.f_104204_ = deltaYawDeg * 0.017453292f;

        float aimPitchDeg = TurretConstructEntity.clampPitch(entity.getInterpolatedAimPitch(partialTick));
        float sinceEntityLeft = entity.getTicksSinceLeftShot(partialTick);
        float sinceEntityRight = entity.getTicksSinceRightShot(partialTick);
        float kickModelPosX = TurretAnimationPose.computeHeadKickFactor(sinceEntityLeft);
        float kickModelNegX = TurretAnimationPose.computeHeadKickFactor(sinceEntityRight);
        // The larger of the two kick factors drives the backward shift and the pitch dip, so a
        // shot from either side kicks the head.
        float maxKick = Math.max(kickModelPosX, kickModelNegX);
        parts.turretHead.f_104202_ += TurretAnimationPose.HEAD_MAX_KICK_Z * maxKick;
        parts.turretHead.f_104203_ = (aimPitchDeg - TurretAnimationPose.HEAD_MAX_KICK_PITCH_DEG * maxKick) * 0.017453292f;
        // Head yaw uses the difference between the two factors, so the two sides tilt the head in
        // opposite directions. Equal factors cancel out. For example, 0.5 and 0 give 0.5 ×
        // HEAD_MAX_KICK_YAW_DEG degrees.
        parts.turretHead.f_104204_ = ((kickModelPosX - kickModelNegX) * TurretAnimationPose.HEAD_MAX_KICK_YAW_DEG) * 0.017453292f;

        // Each barrel reads the shot timer of the opposite-named side, which is the same pairing
        // as kickModelPosX/NegX above.
        parts.barrelRight.f_104202_ += TurretAnimationPose.computeBarrelRecoilZ(sinceEntityLeft);
        parts.barrelLeft.f_104202_ += TurretAnimationPose.computeBarrelRecoilZ(sinceEntityRight);
    }

    private void renderEjectedShells(VariantParts parts, TurretConstructEntity entity, float partialTick,
                                     PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        List<TurretAnimationPose.EjectedShell> shells = entity.getClientEjectedShells();
        if (shells.isEmpty()) return;

        ModelPart shellPart = parts.shellCasing;
        // The shell part is reset again and its flag set to true only for this loop. It is cleared
        // at the end, so the next frame's body pass never includes the casing.
        shellPart.m_233569_();
        shellPart.f_104207_ = true;
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        // nowTick is the entity's tick count plus the partial tick, so shell sampling advances
        // smoothly between ticks.
        float nowTick = entity.f_19797_ + partialTick;
        for (int i = 0; i < shells.size(); i++) {
            TurretAnimationPose.SampledShell sampled = TurretAnimationPose.sampleShell(shells.get(i), nowTick);
            // Shells that are hidden or smaller than 0.01 scale are skipped before any pose push,
            // which keeps pushes and pops balanced.
            if (!sampled.visible() || sampled.scale() <= 0.01f) continue;
            // Each shell is drawn inside its own push/pop, so translation, rotation and scale
            // never leak into the next shell.
            poseStack.m_85836_();
            poseStack.m_252880_(sampled.offsetX(), sampled.offsetY(), sampled.offsetZ());
            poseStack.m_252781_(Axis.f_252436_.m_252961_(sampled.rotY()));
            poseStack.m_252781_(Axis.f_252529_.m_252961_(sampled.rotX()));
            poseStack.m_252781_(Axis.f_252403_.m_252961_(sampled.rotZ()));
            float s = sampled.scale();
            // X and Y are negated while Z is kept. For example, s = 0.5 gives (-0.5, -0.5, 0.5).
            poseStack.m_85841_(-s, -s, s);
            shellPart.m_104306_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            poseStack.m_85849_();
        }
        shellPart.f_104207_ = false;
    }

    @Override
    public ResourceLocation m_5478_(TurretConstructEntity entity) {
        boolean wm = entity.hasWarMachine();
        boolean pd = entity.hasPointDefense();
        if (wm && pd) return MAX_TEXTURE;
        if (wm) return WAR_MACHINE_TEXTURE;
        if (pd) return POINT_DEFENSE_TEXTURE;
        return BASE_TEXTURE;
    }

    private ResourceLocation getGlowTextureLocation(TurretConstructEntity entity) {
        boolean wm = entity.hasWarMachine();
        boolean pd = entity.hasPointDefense();
        if (wm && pd) return MAX_GLOW;
        if (wm) return WAR_MACHINE_GLOW;
        if (pd) return POINT_DEFENSE_GLOW;
        return BASE_GLOW;
    }

    @Override
    protected void m_7546_(TurretConstructEntity entity, PoseStack poseStack, float partialTickTime) {
        // All three axes get 0.9 times m_6134_. For example, 1.0 gives 0.9 and 2.0 gives 1.8.
        poseStack.m_85841_((float) (0.9 * entity.m_6134_()), (float) (0.9 * entity.m_6134_()),
                (float) (0.9 * entity.m_6134_()));
    }

    @Override
    protected void m_7523_(TurretConstructEntity entity, PoseStack poseStack, float ageInTicks,
                           float rotationYaw, float partialTick) {
        // The body is turned by 180 minus the base yaw. For example, a base yaw of 30 gives a
        // 150-degree turn. Rotation beyond the base comes only from turret_yaw.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entity.getBaseYaw()));
    }

    @Override
    protected void m_7649_(TurretConstructEntity entity, Component displayName, PoseStack poseStack,
                           MultiBufferSource bufferSource, int packedLight) {}

    @Override
    protected int m_6086_(TurretConstructEntity entity, BlockPos pos) {
        // Returns the level's BLOCK light layer value at pos.
        return entity.m_9236_().m_45517_(LightLayer.BLOCK, pos);
    }
}
