/*
 * Client model for the defense drone: createBodyLayer defines a static mesh under one root part
 * named bone, and the render method draws that part with its shield child. m_6973_ is left empty,
 * so parts keep their defined pose and any motion comes from the entity's own transform.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/** 防御无人机 实体模型 —— 根骨骼 "bone" 下的核心与前方护盾板. */
public class DefenseDroneEntityModel extends EntityModel<DroneConstructEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("valtenex", "defense_drone"), "main");

    private final ModelPart bone;

    public DefenseDroneEntityModel(ModelPart root) {
        // The name must match the one given in createBodyLayer.
        this.bone = root.m_171324_("bone");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Core block with two side pods; the shield plate sits in front (negative z).
        PartDefinition bone = partdefinition.m_171599_("bone", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
                        .m_171514_(16, 0).m_171488_(-4.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                        .m_171514_(24, 0).m_171488_(2.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 21.0F, 0.0F));

        // The shield is a child of bone, offset 3 units toward negative z; its 8×6×1 plate spans x
        // −4..4 and y −3..3, covering both the 4-wide core and the pods out to x ±4, and sits at z
        // −3.5..−2.5, just before the core's face at −2.
        bone.m_171599_("shield", CubeListBuilder.m_171558_()
                        .m_171514_(0, 8).m_171488_(-4.0F, -3.0F, -0.5F, 8.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 0.0F, -3.0F));

        // Texture is 64×64; the offsets 0,0 / 16,0 / 24,0 / 0,8 must stay inside it and match the
        // texture layout.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_6973_(DroneConstructEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Rendering bone also renders its shield child, so this single call draws the whole drone.
        bone.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
