/*
 * Client model for the swarm: one part, bone, built of five cubes on a 32 by 32 texture and drawn
 * as a whole with no animation of its own.
 */
package com.jaltefen.gy_trinket.core.entity.construct.swarm;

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

/** Swarm 实体模型 —— 根骨骼 "bone" 下一簇小型无人机. */
public class SwarmEntityModel extends EntityModel<SwarmConstructEntity> {
    /**
     * Layer key under the valtenex namespace, path swarm, layer main.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("valtenex", "swarm"), "main");

    private final ModelPart bone;

    public SwarmEntityModel(ModelPart root) {
        // The root must hold a child named bone, as createBodyLayer defines.
        this.bone = root.m_171324_("bone");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // A leading unit with four smaller units trailing behind it (positive z).
        partdefinition.m_171599_("bone", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-1.5F, -1.5F, -3.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 6).m_171488_(-4.0F, -1.0F, 1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                        .m_171514_(8, 6).m_171488_(2.0F, -1.0F, 1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                        .m_171514_(16, 6).m_171488_(-1.0F, -4.0F, 2.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                        .m_171514_(24, 6).m_171488_(-1.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 20.0F, 0.0F));

        // 32 by 32 fits the UV offsets. The 3-unit cube takes a strip 12 wide and 6 tall from 0,0,
        // and each 2-unit cube takes 8 by 4 on row 6, so the last one, at u 24, ends exactly at
        // 32.
        return LayerDefinition.m_171565_(meshdefinition, 32, 32);
    }

    /**
     * Left empty: the parts keep the pose set in createBodyLayer.
     */
    @Override
    public void m_6973_(SwarmConstructEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Draws bone with all its cubes under the given light, overlay and tint.
        bone.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
