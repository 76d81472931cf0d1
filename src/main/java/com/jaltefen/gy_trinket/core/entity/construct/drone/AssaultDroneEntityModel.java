/*
 * Builds and draws a fixed model for the drone construct entity. createBodyLayer describes a mesh
 * with one root part, bone7, that holds the main cubes and has six child parts hung beneath it.
 * The constructor later receives the baked form of that mesh and keeps only bone7. Rendering draws
 * bone7 with its children, and the animation hook moves nothing, so the drone shows the pose laid
 * out here unless a caller changes the part returned by getRootPart.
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

/**
 * AssaultDrone 实体模型
 * 结构: 根骨骼 "bone7" + 6 个子骨骼
 */
public class AssaultDroneEntityModel extends EntityModel<DroneConstructEntity> {
    /**
     * Identifies this model's layer by namespace, path and the layer name main; it pairs with
     * createBodyLayer as the definition for that layer.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("valtenex", "assaultdrone"), "main");

    /**
     * Only part the model keeps; the six child parts are reached through it, so rendering it
     * covers the whole drone.
     */
    private final ModelPart bone7;

    public AssaultDroneEntityModel(ModelPart root) {
        // The name here must match the string given to the root part in createBodyLayer, or no
        // bone7 part is found in the baked root.
        this.bone7 = root.m_171324_("bone7");
    }

    /**
     * Hands out the same part that m_7695_ draws, so pose changes made through this reference
     * appear on the next draw.
     */
    public ModelPart getRootPart() {
        return this.bone7;
    }

    /**
     * Static so the mesh can be described before any model instance exists; the result is what the
     * constructor's root is baked from.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        // Top-level part of the mesh; bone7 is its only direct child, and every other part hangs
        // from bone7.
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // bone7 根部件: pivot (0.1605, 21.3704, 0.0803), rotation y=-135°
        PartDefinition bone7 = partdefinition.m_171599_("bone7",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 22).m_171488_(-6.6605f, -0.3704f, 1.9198f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(0, 0).m_171488_(-0.6605f, -1.3704f, -2.0802f, 3.0f, 3.0f, 5.0f, new CubeDeformation(0.0f))
                        .m_171514_(28, 0).m_171488_(-2.6605f, -1.3704f, -2.0802f, 2.0f, 3.0f, 3.0f, new CubeDeformation(0.0f))
                        .m_171514_(4, 22).m_171488_(3.3395f, -0.3704f, -3.0802f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(0, 17).m_171488_(2.3395f, -0.3704f, -4.0803f, 1.0f, 1.0f, 2.0f, new CubeDeformation(0.0f))
                        .m_171514_(46, 20).m_171488_(1.3395f, -2.3704f, -4.0803f, 2.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(6, 17).m_171488_(3.3395f, -2.3704f, -3.0802f, 1.0f, 1.0f, 2.0f, new CubeDeformation(0.0f))
                        .m_171514_(8, 22).m_171488_(5.3395f, -0.3704f, 2.9198f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(12, 22).m_171488_(-4.6605f, -2.3704f, 0.9197f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(16, 22).m_171488_(-4.6605f, 1.6296f, 0.9197f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(20, 22).m_171488_(-1.6605f, -2.3704f, 3.9198f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(24, 22).m_171488_(-1.6605f, 1.6296f, 3.9198f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(52, 20).m_171488_(3.3395f, -0.3704f, 3.9198f, 2.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(24, 13).m_171488_(3.8395f, -0.8704f, 5.4197f, 2.0f, 2.0f, 2.0f, new CubeDeformation(0.0f))
                        .m_171514_(32, 13).m_171488_(-7.1605f, -0.8704f, -5.5803f, 2.0f, 2.0f, 2.0f, new CubeDeformation(0.0f))
                        .m_171514_(28, 22).m_171488_(2.3395f, -0.3704f, 2.9198f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(32, 22).m_171488_(-3.5605f, -0.3704f, -6.0803f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(12, 17).m_171488_(-4.5605f, -0.3704f, -5.0803f, 1.0f, 1.0f, 2.0f, new CubeDeformation(0.0f))
                        .m_171514_(36, 22).m_171488_(-3.6605f, -0.3704f, -3.0802f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(0, 13).m_171488_(-1.6605f, -2.3704f, -1.0802f, 3.0f, 1.0f, 3.0f, new CubeDeformation(0.0f))
                        .m_171514_(12, 13).m_171488_(-1.6605f, 1.6296f, -1.0802f, 3.0f, 1.0f, 3.0f, new CubeDeformation(0.0f))
                        .m_171514_(56, 13).m_171488_(-1.6605f, -1.3704f, 0.9197f, 1.0f, 3.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(58, 20).m_171488_(-7.6605f, -0.3704f, -3.0802f, 2.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(18, 17).m_171488_(2.3395f, -0.3704f, 5.9197f, 1.0f, 1.0f, 2.0f, new CubeDeformation(0.0f))
                        .m_171514_(40, 22).m_171488_(4.3395f, -0.3704f, -2.0802f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(44, 22).m_171488_(1.3395f, -0.3704f, -5.0803f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(48, 22).m_171488_(-2.6605f, -0.3704f, 5.9197f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(16, 0).m_171488_(-7.6605f, -1.3704f, -2.0802f, 2.0f, 3.0f, 4.0f, new CubeDeformation(0.0f))
                        .m_171514_(38, 0).m_171488_(-1.6605f, -1.3704f, 5.9197f, 4.0f, 3.0f, 2.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(0.1605f, 21.3704f, 0.0803f, 0.0f, -2.3562f, 0.0f));

        // ===== bone (bone7 子部件)
        bone7.m_171599_("bone",
                CubeListBuilder.m_171558_()
                        .m_171514_(24, 17).m_171488_(-2.0f, 0.5f, -0.8333f, 4.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(34, 17).m_171488_(-2.0f, -0.5f, 0.1667f, 4.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(44, 17).m_171488_(-2.0f, -1.5f, -0.8333f, 4.0f, 1.0f, 1.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(-0.6605f, 0.1296f, -4.2469f, 0.0f, 0.0f, 0.0f));

        // ===== bone4
        bone7.m_171599_("bone4",
                CubeListBuilder.m_171558_()
                        .m_171514_(54, 17).m_171488_(4.0f, -1.0f, -4.0f, 4.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(30, 20).m_171488_(6.0f, -1.0f, 2.0f, 3.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(50, 0).m_171488_(9.0f, -1.0f, -2.0f, 1.0f, 1.0f, 4.0f, new CubeDeformation(0.0f))
                        .m_171514_(40, 13).m_171488_(3.0f, -1.0f, -3.0f, 1.0f, 1.0f, 3.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(-6.6605f, -1.3704f, 0.9197f, 0.0f, 0.0f, 0.0f));

        // ===== bone3
        bone7.m_171599_("bone3",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 8).m_171488_(-1.1667f, -0.5f, -2.0f, 1.0f, 1.0f, 4.0f, new CubeDeformation(0.0f))
                        .m_171514_(10, 8).m_171488_(-0.1667f, -1.5f, -2.0f, 1.0f, 1.0f, 4.0f, new CubeDeformation(0.0f))
                        .m_171514_(20, 8).m_171488_(-0.1667f, 0.5f, -2.0f, 1.0f, 1.0f, 4.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(4.5062f, 0.1296f, 0.9197f, 0.0f, 0.0f, 0.0f));

        // ===== bone5
        bone7.m_171599_("bone5",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 20).m_171488_(-2.0f, -0.5f, -4.0f, 4.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(38, 20).m_171488_(0.0f, -0.5f, 2.0f, 3.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(30, 8).m_171488_(3.0f, -0.5f, -2.0f, 1.0f, 1.0f, 4.0f, new CubeDeformation(0.0f))
                        .m_171514_(48, 13).m_171488_(-3.0f, -0.5f, -3.0f, 1.0f, 1.0f, 3.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(-0.6605f, 2.1296f, 0.9197f, 0.0f, 0.0f, 0.0f));

        // ===== bone2
        bone7.m_171599_("bone2",
                CubeListBuilder.m_171558_()
                        .m_171514_(10, 20).m_171488_(0.0f, -0.5f, 2.1667f, 4.0f, 1.0f, 1.0f, new CubeDeformation(0.0f))
                        .m_171514_(20, 20).m_171488_(-2.0f, -0.5f, -0.8333f, 4.0f, 1.0f, 1.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(0.3395f, 0.1296f, 5.7531f, 0.0f, 0.0f, 0.0f));

        // ===== bone6
        bone7.m_171599_("bone6",
                CubeListBuilder.m_171558_()
                        .m_171514_(40, 8).m_171488_(-3.1667f, -0.5f, -4.0f, 1.0f, 1.0f, 4.0f, new CubeDeformation(0.0f))
                        .m_171514_(50, 8).m_171488_(-0.1667f, -0.5f, -2.0f, 1.0f, 1.0f, 4.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(-5.4938f, 0.1296f, -0.0803f, 0.0f, 0.0f, 0.0f));

        // Texture is 64 by 64, and each cube's box layout must fit: the 2x1x1 cube at offset (58,
        // 20) spans u 58 to 58 + 2*(2+1) = 64 and v 20 to 20 + (1+1) = 22, exactly reaching the
        // right edge.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    /**
     * Leaves every part untouched, so entity state such as age or head angles has no effect on the
     * pose.
     */
    @Override
    public void m_6973_(DroneConstructEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Drawing bone7 also draws the six child parts attached to it, each after applying its
        // pivot relative to bone7.
        bone7.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
