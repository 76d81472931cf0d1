/*
 * Builds and draws the block model for TurretConstructEntity: a four-legged base with a turning
 * upper assembly that carries a pivoting head with two barrels. createBodyLayer describes the
 * whole part tree once and returns it as a layer definition. The constructor receives the baked
 * root of that tree and keeps its single "bone" child, and rendering passes only that child on, so
 * every other part is reached through it. Each child's pose is relative to its parent, so
 * base_legs, turret_yaw, turret_head and their pieces move as nested groups. The animation hook is
 * empty, so the model always keeps the pose built here.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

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

public class TurretEntityModel extends EntityModel<TurretConstructEntity> {
	/**
	 * Names this model's layer with namespace "valtenex", path "turret" and layer "main"; the root
	 * handed to the constructor has to be baked from createBodyLayer's result, or the "bone"
	 * lookup has nothing to find.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("valtenex", "turret"), "main");
	/**
	 * Top of the drawn tree, set once in the constructor; everything rendered hangs beneath it.
	 */
	private final ModelPart bone;
	public TurretEntityModel(ModelPart root) {
		// The base class takes a function from texture location to render type, and this method
		// reference supplies it.
		super(RenderType::m_110458_);
		// The string must equal the name given to the top part in createBodyLayer; any rename has
		// to change both places together.
		this.bone = root.m_171324_("bone");
	}

	/**
	 * Returns the same part instance that rendering draws, so a change to its pose or its
	 * children's poses shows up in the next frame.
	 */
	public ModelPart getRootPart() { return this.bone; }

	public static LayerDefinition createBodyLayer() {
		// Child poses are offsets, and optional rotations in radians, measured in the parent's
		// frame, so a part's place in the model is the sum along its chain of parents.
		MeshDefinition meshdefinition = new MeshDefinition();
		// "bone" is the only part added directly to this root, which is what the constructor's
		// single lookup relies on.
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// Entity model space points y downward and 24 is the usual ground line, so negative y in
		// children goes up. Worked chain: bone 24, turret_yaw -4.2 gives 19.8, turret_head -5.4
		// gives 14.4, core -4 gives 10.4.
		PartDefinition bone = partdefinition.m_171599_("bone", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));

		// The pose is zero, so base_legs shares bone's frame. Its slabs stack upward: the widest
		// spans y -2.8 to -1.1, the next -3.8 to -2.6, and the top plate -4.35 to -3.75. The four
		// small tabs stand at ±3.45 to ±4.15, reaching 0.45 past the 7.4-wide slab on each side.
		PartDefinition base_legs = bone.m_171599_("base_legs", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-4.2F, -2.8F, -4.2F, 8.4F, 1.7F, 8.4F, new CubeDeformation(0.0F))
		.m_171514_(60, 96).m_171488_(-3.7F, -3.8F, -3.7F, 7.4F, 1.2F, 7.4F, new CubeDeformation(0.0F))
		.m_171514_(80, 96).m_171488_(-0.9F, -3.75F, -4.15F, 1.8F, 1.1F, 0.7F, new CubeDeformation(0.0F))
		.m_171514_(80, 96).m_171488_(-0.9F, -3.75F, 3.45F, 1.8F, 1.1F, 0.7F, new CubeDeformation(0.0F))
		.m_171514_(80, 96).m_171488_(-4.15F, -3.75F, -0.9F, 0.7F, 1.1F, 1.8F, new CubeDeformation(0.0F))
		.m_171514_(80, 96).m_171488_(3.45F, -3.75F, -0.9F, 0.7F, 1.1F, 1.8F, new CubeDeformation(0.0F))
		.m_171514_(46, 107).m_171488_(-3.2F, -4.35F, -3.2F, 6.4F, 0.6F, 6.4F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// This stack is turned -0.7854 rad (45°) about the vertical and sits at y -4.05. Its boxes
		// run from local -0.23 down to 3.75, which is -4.28 to -0.3 in base_legs. The -0.04
		// deformation grows each face by that amount, so the 7.8-wide box draws 7.72 wide.
		base_legs.m_171599_("slew_energy_ring_diag_r1", CubeListBuilder.m_171558_().m_171514_(46, 107).m_171488_(-3.02F, -0.23F, -3.02F, 6.04F, 0.46F, 6.04F, new CubeDeformation(0.0F))
		.m_171514_(0, 96).m_171488_(-3.45F, 0.37F, -3.45F, 6.9F, 0.96F, 6.9F, new CubeDeformation(0.0F))
		.m_171514_(60, 96).m_171488_(-3.9F, 1.45F, -3.9F, 7.8F, 1.3F, 7.8F, new CubeDeformation(-0.04F))
		.m_171514_(46, 107).m_171488_(-2.2F, 2.55F, -2.2F, 4.4F, 1.2F, 4.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -4.05F, 0.0F, 0.0F, -0.7854F, 0.0F));

		// Each of the four legs (br, bl, fr, fl) is built from claw, foot, knee trim, knee armor
		// and strut. Their positions mirror in x and z, and the yaw sign flips with each mirrored
		// axis: br at (7.7, 6.3) uses -0.7854, bl at (-7.7, 6.3) uses +0.7854, fr at (7.7, -6.3)
		// uses +0.7854 and fl at (-7.7, -6.3) returns to -0.7854. An edit to one leg needs the
		// mirrored numbers on the other three.
		base_legs.m_171599_("leg_br_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 96).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.7F, -0.5F, 6.3F, 0.0F, -0.7854F, 0.0F));

		base_legs.m_171599_("leg_br_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 107).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.7F, -0.85F, 5.1F, 0.0F, -0.7854F, 0.0F));

		// Trim and armor share the same rotation (yaw -0.733, roll 0.3142, about 18°) and nearly
		// the same pivot, 4.75 against 4.8, so the small trim rides on the armor plate.
		base_legs.m_171599_("leg_br_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 96).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.75F, -2.65F, 3.5F, 0.0F, -0.733F, 0.3142F));

		base_legs.m_171599_("leg_br_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.8F, -2.4F, 3.45F, 0.0F, -0.733F, 0.3142F));

		// The box runs from x -0.4 to 3.6, so from the pivot at x 3.0 the strut reaches outward
		// toward +x and the foot.
		base_legs.m_171599_("leg_br_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-0.4F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, 3.2F, 0.0F, -0.733F, 0.2793F));

		base_legs.m_171599_("leg_bl_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 96).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.7F, -0.5F, 6.3F, 0.0F, 0.7854F, 0.0F));

		base_legs.m_171599_("leg_bl_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 107).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.7F, -0.85F, 5.1F, 0.0F, 0.7854F, 0.0F));

		// On the left side roll also flips sign, -0.3142 here against 0.3142 on br, because a roll
		// about z mirrors with x.
		base_legs.m_171599_("leg_bl_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 96).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.75F, -2.65F, 3.5F, 0.0F, 0.733F, -0.3142F));

		base_legs.m_171599_("leg_bl_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.8F, -2.4F, 3.45F, 0.0F, 0.733F, -0.3142F));

		// Left struts use the box range -3.6 to 0.4, which mirrors br's -0.4 to 3.6, so they
		// extend toward -x, away from the body.
		base_legs.m_171599_("leg_bl_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-3.6F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, 3.2F, 0.0F, 0.733F, -0.2793F));

		base_legs.m_171599_("leg_fr_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 96).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.7F, -0.5F, -6.3F, 0.0F, 0.7854F, 0.0F));

		base_legs.m_171599_("leg_fr_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 107).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.7F, -0.85F, -5.1F, 0.0F, 0.7854F, 0.0F));

		base_legs.m_171599_("leg_fr_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 96).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.75F, -2.65F, -3.5F, 0.0F, 0.733F, 0.3142F));

		base_legs.m_171599_("leg_fr_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.8F, -2.4F, -3.45F, 0.0F, 0.733F, 0.3142F));

		base_legs.m_171599_("leg_fr_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-0.4F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, -3.2F, 0.0F, 0.733F, 0.2793F));

		base_legs.m_171599_("leg_fl_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 96).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.7F, -0.5F, -6.3F, 0.0F, -0.7854F, 0.0F));

		base_legs.m_171599_("leg_fl_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 107).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.7F, -0.85F, -5.1F, 0.0F, -0.7854F, 0.0F));

		base_legs.m_171599_("leg_fl_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 96).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.75F, -2.65F, -3.5F, 0.0F, -0.733F, -0.3142F));

		base_legs.m_171599_("leg_fl_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.8F, -2.4F, -3.45F, 0.0F, -0.733F, -0.3142F));

		base_legs.m_171599_("leg_fl_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-3.6F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, -3.2F, 0.0F, -0.733F, -0.2793F));

		// Every part of the upper turret hangs under this node, so a rotation set on it turns all
		// of them while base_legs stays put. Its origin at -4.2 lies inside the top plate, which
		// spans -4.35 to -3.75. The two upright posts run x -5.1 to -3.7 and 3.7 to 5.1, from y
		// -6.2 down to -2.7.
		PartDefinition turret_yaw = bone.m_171599_("turret_yaw", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-3.6F, -0.9F, -3.2F, 7.2F, 0.9F, 6.4F, new CubeDeformation(0.0F))
		.m_171514_(60, 96).m_171488_(-1.5F, -2.5F, -1.5F, 3.0F, 1.8F, 3.0F, new CubeDeformation(0.0F))
		.m_171514_(46, 107).m_171488_(-0.9F, -2.2F, -1.7F, 1.8F, 1.2F, 3.4F, new CubeDeformation(0.0F))
		.m_171514_(60, 96).m_171488_(-5.1F, -6.2F, -1.5F, 1.4F, 3.5F, 3.0F, new CubeDeformation(0.0F))
		.m_171514_(60, 96).m_171488_(3.7F, -6.2F, -1.5F, 1.4F, 3.5F, 3.0F, new CubeDeformation(0.0F))
		.m_171514_(80, 96).m_171488_(-5.5F, -6.8F, -1.4F, 1.8F, 2.8F, 2.8F, new CubeDeformation(0.0F))
		.m_171514_(46, 107).m_171488_(-6.4F, -6.0F, -0.6F, 0.6F, 1.2F, 1.2F, new CubeDeformation(0.0F))
		.m_171514_(80, 96).m_171488_(3.7F, -6.8F, -1.4F, 1.8F, 2.8F, 2.8F, new CubeDeformation(0.0F))
		.m_171514_(46, 107).m_171488_(5.8F, -6.0F, -0.6F, 0.6F, 1.2F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -4.2F, 0.0F));

		// A single part holds the caps for both sides. From its pivot at x 5.65, the first pair
		// covers world x 5.3 to 6.0 and the second pair -6.0 to -5.3, because 5.65 - 11.65 = -6.0.
		// Both caps lie on the line y -5.4, z 0, the same point turret_head uses as its pivot.
		turret_yaw.m_171599_("trunnion_R_cap_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-0.35F, -1.0F, -1.0F, 0.7F, 2.0F, 2.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 96).m_171488_(-1.85F, -1.3F, -1.3F, 1.6F, 2.6F, 2.6F, new CubeDeformation(-0.03F))
		.m_171514_(34, 96).m_171488_(-11.65F, -1.0F, -1.0F, 0.7F, 2.0F, 2.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 96).m_171488_(-11.05F, -1.3F, -1.3F, 1.6F, 2.6F, 2.6F, new CubeDeformation(-0.03F)), PartPose.m_171423_(5.65F, -5.4F, 0.0F, -0.7854F, 0.0F, 0.0F));

		// There are four rod and cylinder pairs. Rods sit at y -3.9, above cylinders at -1.7.
		// Pitch ±0.384 flips with the z side, and roll flips with the x side: the rods use ±0.1396
		// and the cylinders ±0.2094.
		turret_yaw.m_171599_("hydro_BR_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 96).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0F, -3.9F, 1.9F, 0.384F, 0.0F, 0.1396F));

		turret_yaw.m_171599_("hydro_BR_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 96).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.9F, -1.7F, 2.3F, 0.384F, 0.0F, 0.2094F));

		turret_yaw.m_171599_("hydro_FR_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 96).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0F, -3.9F, -1.9F, -0.384F, 0.0F, 0.1396F));

		turret_yaw.m_171599_("hydro_FR_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 96).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.9F, -1.7F, -2.3F, -0.384F, 0.0F, 0.2094F));

		// The right yoke's plate, outer armor and lower truss all roll positive about z. The left
		// set further down keeps the same sizes but negates both x and roll.
		turret_yaw.m_171599_("yoke_R_crimson_plate_r1", CubeListBuilder.m_171558_().m_171514_(104, 96).m_171488_(-0.45F, -1.0F, -1.1F, 0.9F, 2.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.55F, -3.0F, 0.0F, 0.0F, 0.0F, 0.1745F));

		turret_yaw.m_171599_("yoke_R_outer_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-0.55F, -1.9F, -1.8F, 1.1F, 3.8F, 3.6F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.25F, -3.1F, 0.0F, 0.0F, 0.0F, 0.1745F));

		turret_yaw.m_171599_("yoke_R_lower_truss_r1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-0.9F, -1.6F, -1.7F, 1.8F, 3.1F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.6F, -1.8F, 0.0F, 0.0F, 0.0F, 0.3142F));

		turret_yaw.m_171599_("hydro_BL_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 96).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.0F, -3.9F, 1.9F, 0.384F, 0.0F, -0.1396F));

		turret_yaw.m_171599_("hydro_BL_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 96).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.9F, -1.7F, 2.3F, 0.384F, 0.0F, -0.2094F));

		turret_yaw.m_171599_("hydro_FL_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 96).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.0F, -3.9F, -1.9F, -0.384F, 0.0F, -0.1396F));

		turret_yaw.m_171599_("hydro_FL_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 96).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.9F, -1.7F, -2.3F, -0.384F, 0.0F, -0.2094F));

		turret_yaw.m_171599_("yoke_L_crimson_plate_r1", CubeListBuilder.m_171558_().m_171514_(104, 96).m_171488_(-0.45F, -1.0F, -1.1F, 0.9F, 2.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.55F, -3.0F, 0.0F, 0.0F, 0.0F, -0.1745F));

		turret_yaw.m_171599_("yoke_L_outer_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-0.55F, -1.9F, -1.8F, 1.1F, 3.8F, 3.6F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.25F, -3.1F, 0.0F, 0.0F, 0.0F, -0.1745F));

		turret_yaw.m_171599_("yoke_L_lower_truss_r1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-0.9F, -1.6F, -1.7F, 1.8F, 3.1F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.6F, -1.8F, 0.0F, 0.0F, 0.0F, -0.3142F));

		// The two conduits mirror each other, at x ±2.5 with roll ∓0.3142, so they slope toward
		// the central hub from both sides.
		turret_yaw.m_171599_("center_conduit_R_r1", CubeListBuilder.m_171558_().m_171514_(118, 96).m_171488_(-1.3F, -0.5F, -0.5F, 2.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.5F, -1.3F, 0.0F, 0.0F, 0.0F, -0.3142F));

		turret_yaw.m_171599_("center_conduit_L_r1", CubeListBuilder.m_171558_().m_171514_(118, 96).m_171488_(-1.3F, -0.5F, -0.5F, 2.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.5F, -1.3F, 0.0F, 0.0F, 0.0F, 0.3142F));

		// Back and front glacis plates sit at z ±3.4, and their pitch signs are opposite, so both
		// faces lean the same way relative to the centre.
		turret_yaw.m_171599_("slew_glacis_B_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-2.6F, -0.65F, -0.7F, 5.2F, 1.3F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.15F, 3.4F, -0.384F, 0.0F, 0.0F));

		turret_yaw.m_171599_("slew_glacis_F_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-2.6F, -0.65F, -0.7F, 5.2F, 1.3F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.15F, -3.4F, 0.384F, 0.0F, 0.0F));

		// This node has no boxes and only gives a pivot, at 14.4 in bone's frame. That pivot
		// coincides with the trunnion caps and the saddle axle, so a pitch about x set here would
		// swing the core, spine, cradles and barrels around the trunnion line.
		PartDefinition turret_head = turret_yaw.m_171599_("turret_head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -5.4F, 0.0F));

		// The saddle's side blocks span x -3.5 to -2.5 and 2.5 to 3.5, symmetric about the head's
		// pivot, and its main block spans -2.6 to 2.6 between them.
		PartDefinition gimbal_saddle = turret_head.m_171599_("gimbal_saddle", CubeListBuilder.m_171558_().m_171514_(80, 96).m_171488_(-3.5F, -1.1F, -1.1F, 1.0F, 2.2F, 2.2F, new CubeDeformation(0.0F))
		.m_171514_(80, 96).m_171488_(2.5F, -1.1F, -1.1F, 1.0F, 2.2F, 2.2F, new CubeDeformation(0.0F))
		.m_171514_(0, 96).m_171488_(-2.6F, -1.5F, -2.2F, 5.2F, 1.9F, 4.4F, new CubeDeformation(0.0F))
		.m_171514_(46, 107).m_171488_(-1.2F, 0.3F, -0.9F, 2.4F, 0.9F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		gimbal_saddle.m_171599_("saddle_clamp_R_r1", CubeListBuilder.m_171558_().m_171514_(104, 96).m_171488_(-0.5F, -0.65F, -1.7F, 1.0F, 1.3F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.7F, -1.05F, 0.0F, 0.0F, 0.0F, 0.2443F));

		gimbal_saddle.m_171599_("saddle_clamp_L_r1", CubeListBuilder.m_171558_().m_171514_(104, 96).m_171488_(-0.5F, -0.65F, -1.7F, 1.0F, 1.3F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.7F, -1.05F, 0.0F, 0.0F, 0.0F, -0.2443F));

		gimbal_saddle.m_171599_("saddle_tail_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-2.2F, -0.8F, -0.7F, 4.4F, 1.6F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.4F, 2.4F, -0.4538F, 0.0F, 0.0F));

		gimbal_saddle.m_171599_("saddle_chin_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 96).m_171488_(-2.2F, -0.8F, -0.7F, 4.4F, 1.6F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.4F, -2.4F, 0.4538F, 0.0F, 0.0F));

		// The axle runs x -4 to 4 through the head's pivot. It is turned 45° about x, which puts
		// its square section on edge.
		gimbal_saddle.m_171599_("saddle_pitch_axle_r1", CubeListBuilder.m_171558_().m_171514_(118, 96).m_171488_(-4.0F, -0.75F, -0.75F, 8.0F, 1.5F, 1.5F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.7854F, 0.0F, 0.0F));

		// The main block is shrunk by 0.05 per face, so 6 draws as 5.9. Around it sit a plate
		// below at y 2 to 3, a top at -3 to -2, side blocks from ±4 to ±6, a front plate at z -5
		// to -4 and a back block at z 4 to 6.
		PartDefinition core = turret_head.m_171599_("core", CubeListBuilder.m_171558_().m_171514_(24, 12).m_171488_(-3.0F, -2.0F, -3.0F, 6.0F, 4.0F, 6.0F, new CubeDeformation(-0.05F))
		.m_171514_(0, 24).m_171488_(-5.0F, 2.0F, -4.0F, 10.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(52, 50).m_171488_(-4.0F, -3.0F, -3.0F, 8.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
		.m_171514_(28, 50).m_171488_(-6.0F, -2.0F, -2.0F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(40, 50).m_171488_(4.0F, -2.0F, -2.0F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(50, 65).m_171488_(-3.0F, -2.0F, -5.0F, 6.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
		.m_171514_(72, 58).m_171488_(-2.0F, -2.0F, 4.0F, 4.0F, 4.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -4.0F, 0.0F));

		// The four claws sit 3 units out on ±x or ±z at y -2, each tilted 0.384 rad away from the
		// centre. Right and left use roll ±0.384, and back and front use pitch ±0.384.
		core.m_171599_("core_claw_r_r1", CubeListBuilder.m_171558_().m_171514_(24, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.384F));

		core.m_171599_("core_claw_l_r1", CubeListBuilder.m_171558_().m_171514_(16, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, 0.0F, 0.0F, 0.0F, -0.384F));

		core.m_171599_("core_claw_b_r1", CubeListBuilder.m_171558_().m_171514_(8, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, 3.0F, 0.384F, 0.0F, 0.0F));

		core.m_171599_("core_claw_f_r1", CubeListBuilder.m_171558_().m_171514_(0, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, -3.0F, -0.384F, 0.0F, 0.0F));

		core.m_171599_("core_crystal_top_r1", CubeListBuilder.m_171558_().m_171514_(56, 58).m_171488_(-2.0F, -1.0F, -2.0F, 4.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -3.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

		core.m_171599_("core_tail_fin_R_r1", CubeListBuilder.m_171558_().m_171514_(116, 58).m_171488_(0.0F, -3.0F, -1.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.0F, 4.0F, 0.4887F, -0.1745F, 0.2793F));

		core.m_171599_("core_tail_fin_L_r1", CubeListBuilder.m_171558_().m_171514_(108, 58).m_171488_(-1.0F, -3.0F, -1.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.0F, 4.0F, 0.4887F, 0.1745F, -0.2793F));

		core.m_171599_("core_crimson_R_r1", CubeListBuilder.m_171558_().m_171514_(72, 65).m_171488_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(3.0F, 0.0F, 4.0F, 0.0F, -0.3142F, 0.0F));

		core.m_171599_("core_crimson_L_r1", CubeListBuilder.m_171558_().m_171514_(64, 65).m_171488_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(-3.0F, 0.0F, 4.0F, 0.0F, 0.3142F, 0.0F));

		core.m_171599_("core_rear_hood_r1", CubeListBuilder.m_171558_().m_171514_(16, 65).m_171488_(-3.0F, -1.0F, 0.0F, 6.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, 3.0F, 0.3491F, 0.0F, 0.0F));

		// The corner blocks are grown 0.04 per face, so 2 draws as 2.08, and turned ±45° at (±4,
		// ±3). The front pair uses the z range -2 to 1 and the back pair -1 to 2, mirroring across
		// z.
		core.m_171599_("core_diag_br_r1", CubeListBuilder.m_171558_().m_171514_(30, 58).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(4.0F, 0.0F, 3.0F, 0.0F, -0.7854F, 0.0F));

		core.m_171599_("core_diag_bl_r1", CubeListBuilder.m_171558_().m_171514_(20, 58).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-4.0F, 0.0F, 3.0F, 0.0F, 0.7854F, 0.0F));

		core.m_171599_("core_diag_fr_r1", CubeListBuilder.m_171558_().m_171514_(10, 58).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(4.0F, 0.0F, -3.0F, 0.0F, 0.7854F, 0.0F));

		core.m_171599_("core_diag_fl_r1", CubeListBuilder.m_171558_().m_171514_(0, 58).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-4.0F, 0.0F, -3.0F, 0.0F, -0.7854F, 0.0F));

		// The spine sits 8 units ahead of the head's pivot, and its rails run z -2 to 3. The
		// spearhead at z -6 lands at -14 in the head frame, the same forward depth as both
		// barrels' pivots.
		PartDefinition spine = turret_head.m_171599_("spine", CubeListBuilder.m_171558_().m_171514_(100, 33).m_171488_(1.0F, -2.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(100, 33).m_171488_(1.0F, 1.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 76).m_171488_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(14, 75).m_171488_(-2.0F, -2.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(14, 75).m_171488_(-2.0F, 1.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(1, 34).m_171488_(-1.0F, 1.0F, -4.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -3.0F, -8.0F));

		spine.m_171599_("spine_spearhead_r1", CubeListBuilder.m_171558_().m_171514_(80, 65).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.5F, -6.0F, 0.0F, -0.7854F, 0.0F));

		// The left and right cradles sit at x ∓6 with the same y and z. Their children mirror in
		// x, and their yaw and roll signs flip; for example, the outer arc box spans -1 to 0 on
		// the left and 0 to 1 on the right.
		PartDefinition cradle_left = turret_head.m_171599_("cradle_left", CubeListBuilder.m_171558_(), PartPose.m_171419_(-6.0F, -3.0F, -2.0F));

		cradle_left.m_171599_("cradle_outer_arc_L_r1", CubeListBuilder.m_171558_().m_171514_(96, 50).m_171488_(-1.0F, -1.0F, -2.0F, 1.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -1.0F, 1.0F, 0.0F, 0.1745F, -0.3142F));

		cradle_left.m_171599_("cradle_wing_b_L_r1", CubeListBuilder.m_171558_().m_171514_(64, 42).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, 0.0F, 1.0F, 0.0F, 0.2094F, -0.2443F));

		cradle_left.m_171599_("cradle_wing_f_L_r1", CubeListBuilder.m_171558_().m_171514_(36, 42).m_171488_(-2.0F, -2.0F, -1.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.0F, 0.0F, -3.0F, 0.0F, -0.4538F, -0.2094F));

		PartDefinition cradle_right = turret_head.m_171599_("cradle_right", CubeListBuilder.m_171558_(), PartPose.m_171419_(6.0F, -3.0F, -2.0F));

		cradle_right.m_171599_("cradle_outer_arc_R_r1", CubeListBuilder.m_171558_().m_171514_(108, 50).m_171488_(0.0F, -1.0F, -2.0F, 1.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -1.0F, 1.0F, 0.0F, -0.1745F, 0.3142F));

		cradle_right.m_171599_("cradle_wing_b_R_r1", CubeListBuilder.m_171558_().m_171514_(78, 42).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, 0.0F, 1.0F, 0.0F, -0.2094F, 0.2443F));

		cradle_right.m_171599_("cradle_wing_f_R_r1", CubeListBuilder.m_171558_().m_171514_(50, 42).m_171488_(0.0F, -2.0F, -1.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 0.0F, -3.0F, 0.0F, 0.4538F, 0.2094F));

		// barrel_left sits at (-5, -3, -14) in the head frame, and its rails run z -9 to 2, so
		// they cover -23 to -12 there. The rails span local x 1 to 3, which is -4 to -2 in the
		// head frame, on the barrel's inner side. barrel_right mirrors every box's x range.
		PartDefinition barrel_left = turret_head.m_171599_("barrel_left", CubeListBuilder.m_171558_().m_171514_(84, 12).m_171488_(1.0F, -2.0F, 2.0F, 1.0F, 3.0F, 7.0F, new CubeDeformation(-0.04F))
		.m_171514_(48, 12).m_171488_(-1.0F, -2.0F, -5.0F, 2.0F, 3.0F, 7.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 65).m_171488_(0.0F, -2.0F, -8.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 0).m_171488_(1.0F, -2.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
		.m_171514_(52, 0).m_171488_(1.0F, 0.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
		.m_171514_(1, 83).m_171488_(1.0F, -1.0F, -9.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
		.m_171514_(92, 42).m_171488_(-2.0F, -3.0F, 5.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(84, 58).m_171488_(-3.0F, -1.0F, -3.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(0, 42).m_171488_(-1.0F, -4.0F, -3.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-5.0F, -3.0F, -14.0F));

		barrel_left.m_171599_("ejection_port_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-0.8F, -0.8F, -1.5F, 1.6F, 1.6F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.4F, 5.0F, 0.0F, 0.0F, -0.2443F));

		// The blades splay by yaw -0.5934 (about 34°). The upper and lower blades differ only in y
		// and in the sign of their 0.2443 roll, so they fan apart vertically.
		barrel_left.m_171599_("muzzle_blade_lower_L_r1", CubeListBuilder.m_171558_().m_171514_(60, 33).m_171488_(0.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, 1.0F, -4.0F, 0.0F, -0.5934F, 0.2443F));

		barrel_left.m_171599_("muzzle_blade_upper_L_r1", CubeListBuilder.m_171558_().m_171514_(20, 33).m_171488_(0.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, -4.0F, 0.0F, -0.5934F, -0.2443F));

		barrel_left.m_171599_("shroud_lower_L_r1", CubeListBuilder.m_171558_().m_171514_(80, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.2443F));

		barrel_left.m_171599_("shroud_upper_L_r1", CubeListBuilder.m_171558_().m_171514_(36, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.0F, 0.0F, 0.0F, 0.0F, -0.2443F));

		barrel_left.m_171599_("shoulder_flare_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 50).m_171488_(-2.0F, -2.0F, -2.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-2.0F, -1.0F, 3.0F, 0.0F, 0.4189F, 0.0F));

		// This mirrors barrel_left, placed at x 5. Its rails span local -3 to -1, which is 2 to 4
		// in the head frame, again on the inner side.
		PartDefinition barrel_right = turret_head.m_171599_("barrel_right", CubeListBuilder.m_171558_().m_171514_(100, 12).m_171488_(-2.0F, -2.0F, 2.0F, 1.0F, 3.0F, 7.0F, new CubeDeformation(-0.04F))
		.m_171514_(66, 12).m_171488_(-1.0F, -2.0F, -5.0F, 2.0F, 3.0F, 7.0F, new CubeDeformation(0.0F))
		.m_171514_(8, 65).m_171488_(-1.0F, -2.0F, -8.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
		.m_171514_(26, 0).m_171488_(-3.0F, -2.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
		.m_171514_(78, 0).m_171488_(-3.0F, 0.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
		.m_171514_(1, 83).m_171488_(-2.0F, -1.0F, -9.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
		.m_171514_(106, 42).m_171488_(-1.0F, -3.0F, 5.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
		.m_171514_(96, 58).m_171488_(2.0F, -1.0F, -3.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
		.m_171514_(18, 42).m_171488_(-1.0F, -4.0F, -3.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(5.0F, -3.0F, -14.0F));

		// The ejection port mirrors the left one, at x 2 with roll +0.2443.
		barrel_right.m_171599_("ejection_port_R_r1", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171488_(-0.8F, -0.8F, -1.5F, 1.6F, 1.6F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.4F, 5.0F, 0.0F, 0.0F, 0.2443F));

		barrel_right.m_171599_("muzzle_blade_lower_R_r1", CubeListBuilder.m_171558_().m_171514_(80, 33).m_171488_(-3.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, 1.0F, -4.0F, 0.0F, 0.5934F, -0.2443F));

		barrel_right.m_171599_("muzzle_blade_upper_R_r1", CubeListBuilder.m_171558_().m_171514_(40, 33).m_171488_(-3.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, -4.0F, 0.0F, 0.5934F, 0.2443F));

		barrel_right.m_171599_("shroud_lower_R_r1", CubeListBuilder.m_171558_().m_171514_(102, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, 1.0F, 0.0F, 0.0F, 0.0F, -0.2443F));

		barrel_right.m_171599_("shroud_upper_R_r1", CubeListBuilder.m_171558_().m_171514_(58, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.2443F));

		barrel_right.m_171599_("shoulder_flare_R_r1", CubeListBuilder.m_171558_().m_171514_(14, 50).m_171488_(-1.0F, -2.0F, -2.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(2.0F, -1.0F, 3.0F, 0.0F, -0.4189F, 0.0F));

		// shell_casing hangs from bone rather than turret_yaw, so a rotation on turret_yaw or
		// turret_head leaves it at bone's origin on the ground line.
		bone.m_171599_("shell_casing", CubeListBuilder.m_171558_().m_171514_(32, 107).m_171488_(-0.6F, -0.5F, -1.3F, 1.2F, 1.0F, 2.6F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// Every texture offset above is read against this 128 by 128 sheet, so changing either
		// size remaps all of them.
		return LayerDefinition.m_171565_(meshdefinition, 128, 128);
	}

	/**
	 * The body is empty, so none of the entity's values move any part here, and the model stays in
	 * the pose from createBodyLayer.
	 */
	@Override
	public void m_6973_(TurretConstructEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

	}


	/**
	 * The light, overlay and colour values are passed through unchanged to the drawing call.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Only bone is passed on, and bone is the single top part built in createBodyLayer, so
		// this one call covers the base, the upper turret, the head and shell_casing.
		bone.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}

}
