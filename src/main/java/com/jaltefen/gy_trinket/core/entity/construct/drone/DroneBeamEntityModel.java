/*
 * Models the drone's beam as one long part and draws it. createBodyLayer describes a single
 * 2x2x320 cube, and the constructor picks that part out of the baked root and sets the render type
 * function. Rendering draws only that part, and the animation hook moves nothing.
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
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * DroneBeam (无人机激光) 实体模型
 * 单个骨骼 "bone", 2x2x320 的激光束
 */
public class DroneBeamEntityModel extends EntityModel<DroneBeamProjectile> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("valtenex", "drone_beam"), "main");

    private final ModelPart bone;

    public DroneBeamEntityModel(ModelPart root) {
        // Passes the base class a function from texture to render type, replacing the one the
        // no-argument base constructor would choose.
        super(RenderType::m_110473_);
        this.bone = root.m_171324_("bone");
    }

    public ModelPart getRootPart() {
        return this.bone;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Cube runs z -320 to 0 locally; with pivot z 160 it spans z -160 to 160, centred on the
        // model origin, and y -1 + 23 = 22 to 24.
        partdefinition.m_171599_("bone",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-1.0f, -1.0f, -320.0f, 2.0f, 2.0f, 320.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(0.0f, 23.0f, 160.0f, 0.0f, 0.0f, 0.0f));

        // Large texture so the long cube's box layout fits: u spans 2*(2+320) = 644 of 1024, v
        // spans 320 + 2 = 322 of 512.
        return LayerDefinition.m_171565_(meshdefinition, 1024, 512);
    }

    @Override
    public void m_6973_(DroneBeamProjectile entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Draws the single beam part with the colour and light values passed in by the caller.
        bone.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
