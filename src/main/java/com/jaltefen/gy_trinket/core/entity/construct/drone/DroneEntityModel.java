/*
 * Defines the drone mesh as one part, bone7, with six child groups of small boxes hung under it,
 * and draws it with no animation. createBodyLayer builds the definition on a 64x64 sheet. The
 * constructor receives the part tree baked from that definition and keeps only bone7. Rendering
 * hands the pose stack, buffer, light, overlay and colour straight to bone7, so its children are
 * drawn with it.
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

public class DroneEntityModel extends EntityModel<DroneConstructEntity> {
	/**
	 * DroneRenderer passes this key to its context to get the baked part tree, so it only yields
	 * this mesh if createBodyLayer's result is bound to the same key.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("valtenex", "drone"), "main");
	/**
	 * bone7 is the only part kept, and every other group is its child, so any pose or visibility
	 * change on it carries to the whole drone.
	 */
	private final ModelPart bone7;
	public DroneEntityModel(ModelPart root) {
		// The string must match the "bone7" name given in createBodyLayer; renaming it in only one
		// place breaks the lookup.
		this.bone7 = root.m_171324_("bone7");
	}

	/**
	 * Returns bone7 rather than the mesh root, but every box hangs under bone7, so this part still
	 * covers the whole visible model.
	 */
	public ModelPart getRootPart() {
		// 返回根部件
		return this.bone7;
	}

	/**
	 * Each box takes two chained calls: an integer pair that places it on the 64x64 sheet, then
	 * origin x, y, z and size x, y, z in model units. A changed size or placement needs a matching
	 * edit to the drone textures.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// bone7 pivots at (0.1605, 21.3704, 0.0803) and turns -2.3562 rad, about -135 degrees,
		// around Y. The odd fractions in its boxes cancel that pivot: the body box starts at x
		// -0.6605, which plus 0.1605 gives -0.5.
		PartDefinition bone7 = partdefinition.m_171599_("bone7", CubeListBuilder.m_171558_().m_171514_(42, 19).m_171488_(-5.6605F, -0.3704F, 1.9198F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(0, 0).m_171488_(-0.6605F, -1.3704F, -2.0802F, 3.0F, 3.0F, 5.0F, new CubeDeformation(0.0F))
				.m_171514_(16, 0).m_171488_(-2.6605F, -1.3704F, -2.0802F, 2.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
				.m_171514_(46, 19).m_171488_(3.3395F, -0.3704F, -3.0802F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(44, 13).m_171488_(2.3395F, -0.3704F, -4.0803F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
				.m_171514_(36, 19).m_171488_(1.3395F, -2.3704F, -4.0803F, 2.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(50, 13).m_171488_(3.3395F, -2.3704F, -3.0802F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
				.m_171514_(50, 19).m_171488_(3.3395F, -0.3704F, 3.9198F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(54, 19).m_171488_(2.3395F, -0.3704F, 2.9198F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(58, 19).m_171488_(-4.6605F, -0.3704F, -4.0803F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(0, 21).m_171488_(-3.6605F, -0.3704F, -3.0802F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(0, 13).m_171488_(-1.6605F, -2.3704F, -1.0802F, 3.0F, 1.0F, 3.0F, new CubeDeformation(0.0F))
				.m_171514_(12, 13).m_171488_(-1.6605F, 1.6296F, -1.0802F, 3.0F, 1.0F, 3.0F, new CubeDeformation(0.0F))
				.m_171514_(40, 13).m_171488_(-1.6605F, -1.3704F, 0.9197F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(4, 21).m_171488_(-5.6605F, -0.3704F, -3.0802F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(8, 21).m_171488_(2.3395F, -0.3704F, 4.9197F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(12, 21).m_171488_(4.3395F, -0.3704F, 2.9198F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(16, 21).m_171488_(-3.6605F, -0.3704F, -5.0803F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(20, 21).m_171488_(4.3395F, -0.3704F, -2.0802F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(24, 21).m_171488_(1.3395F, -0.3704F, -5.0803F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(28, 21).m_171488_(-2.6605F, -0.3704F, 4.9197F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.1605F, 21.3704F, 0.0803F, 0.0F, -2.3562F, 0.0F));

		// Child poses are relative to bone7, so they move and turn with it; this group sits 4.2469
		// units toward negative z in bone7's frame.
		bone7.m_171599_("bone", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-2.0F, 0.5F, -0.8333F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(10, 17).m_171488_(-2.0F, -0.5F, 0.1667F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(20, 17).m_171488_(-2.0F, -1.5F, -0.8333F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-0.6605F, 0.1296F, -4.2469F, 0.0F, 0.0F, 0.0F));

		// The offset of -6.6605 on x is paired with boxes running from x 3 to 10, so this ring
		// lands at roughly -3.7 to 3.3 in bone7's frame.
		bone7.m_171599_("bone4", CubeListBuilder.m_171558_().m_171514_(30, 17).m_171488_(4.0F, -1.0F, -4.0F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(20, 19).m_171488_(6.0F, -1.0F, 2.0F, 3.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(26, 0).m_171488_(9.0F, -1.0F, -2.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(24, 13).m_171488_(3.0F, -1.0F, -3.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-6.6605F, -1.3704F, 0.9197F, 0.0F, 0.0F, 0.0F));

		bone7.m_171599_("bone3", CubeListBuilder.m_171558_().m_171514_(36, 0).m_171488_(-1.1667F, -0.5F, -2.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(46, 0).m_171488_(-0.1667F, -1.5F, -2.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(0, 8).m_171488_(-0.1667F, 0.5F, -2.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(4.5062F, 0.1296F, 0.9197F, 0.0F, 0.0F, 0.0F));

		bone7.m_171599_("bone5", CubeListBuilder.m_171558_().m_171514_(40, 17).m_171488_(-2.0F, -0.5F, -4.0F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(28, 19).m_171488_(0.0F, -0.5F, 2.0F, 3.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(10, 8).m_171488_(3.0F, -0.5F, -2.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(32, 13).m_171488_(-3.0F, -0.5F, -3.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-0.6605F, 2.1296F, 0.9197F, 0.0F, 0.0F, 0.0F));

		// Repeats the three boxes of "bone" exactly, placed 10 units further along z (5.7531
		// against -4.2469).
		bone7.m_171599_("bone2", CubeListBuilder.m_171558_().m_171514_(50, 17).m_171488_(-2.0F, 0.5F, -0.8333F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(0, 19).m_171488_(-2.0F, -0.5F, 0.1667F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(10, 19).m_171488_(-2.0F, -1.5F, -0.8333F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.3395F, 0.1296F, 5.7531F, 0.0F, 0.0F, 0.0F));

		bone7.m_171599_("bone6", CubeListBuilder.m_171558_().m_171514_(20, 8).m_171488_(-1.1667F, -0.5F, -2.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(30, 8).m_171488_(-1.1667F, -0.5F, -2.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(40, 8).m_171488_(-0.1667F, -1.5F, -2.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(50, 8).m_171488_(-0.1667F, 0.5F, -2.0F, 1.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-5.4938F, 0.1296F, -0.0803F, 0.0F, 0.0F, 0.0F));

		// The 64x64 size has to match the textures bound at draw time, and every box's sheet area
		// has to fit inside it.
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	// 动画设置：无动画
	@Override
	public void m_6973_(DroneConstructEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

	}

	/**
	 * The colour multipliers come from the caller; the glow layer passes 1, 1, 1, 1, so its
	 * texture is drawn unchanged.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		this.bone7.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
