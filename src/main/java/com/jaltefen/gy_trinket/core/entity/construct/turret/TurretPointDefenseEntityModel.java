/*
 * Builds and draws the 3D model for the point-defense turret construct entity. A static
 * createBodyLayer describes a tree of boxes rooted at a part named "bone". The constructor takes
 * the baked root and keeps its "bone" child, and the render method draws that one part, which
 * carries every other part with it. The tree has three levels that matter for movement: base_legs
 * and shell_casing hang straight from bone, turret_yaw sits on bone, and turret_head sits on
 * turret_yaw and holds the core, spine, barrels, cradles, saddle and shield groups. The animation
 * hook changes no pose, so the model draws as baked unless a caller moves parts reached through
 * getRootPart.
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

/**
 * Typed on TurretConstructEntity, so the animation hook receives that entity; everything drawn
 * comes from the single bone field.
 */
public class TurretPointDefenseEntityModel extends EntityModel<TurretConstructEntity> {

	// This layer location should be baked with EntityRendererProvider.Context in the entity renderer and passed
	// into
	// this model's constructor
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation(
			"valtenex", "turret_point_defense"), "main");
	/**
	 * Root of the drawn tree, taken from the baked layer; every other part built in
	 * createBodyLayer descends from it, so drawing it draws the whole turret.
	 */
	private final ModelPart bone;

	/**
	 * Expects the baked root of the layer built by createBodyLayer; it needs a child named "bone",
	 * which createBodyLayer provides under the mesh root.
	 */
	public TurretPointDefenseEntityModel(ModelPart root) {
		// Hands EntityModel a method reference that maps a texture location to a render type, so
		// the render type follows whichever texture the renderer supplies.
		super(RenderType::m_110458_);
		// The lookup name must stay equal to the first part name used in createBodyLayer; renaming
		// one without the other breaks the link between the built tree and this field.
		this.bone = root.m_171324_("bone");
	}

	/**
	 * Returns the same part the render method draws, not the mesh root above it, so a pose set on
	 * it or on any descendant shows on the next draw.
	 */
	public ModelPart getRootPart() {
		return this.bone;
	}

	/**
	 * Returns a definition, not live parts, so edits here take effect only after the layer is
	 * baked again. Each part is made from a parent PartDefinition with a name, a cube list and a
	 * pose, and names are the keys used to fetch parts, as the constructor does with "bone". Poses
	 * with three numbers only move a part; poses with six also turn it, in radians.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		// The baked root handed to the constructor comes from this unnamed top node; only "bone"
		// is made directly under it.
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// bone has no boxes and only a height offset of 24; since y grows downward in entity model
		// space, every child coordinate is measured from that point, and negative y values below
		// lift parts upward.
		PartDefinition bone = partdefinition.m_171599_("bone", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F,
				24.0F, 0.0F));

		// Static base slabs and four small side tabs, all with a zero pose, so their box
		// coordinates are relative to bone itself. The tabs share offset pair (80,176) and are
		// mirror copies: the tab starting at z -4.15 with depth 0.7 mirrors to 3.45, which is
		// -(-4.15 + 0.7), and the x tabs repeat that with the axes swapped.
		PartDefinition base_legs = bone.m_171599_("base_legs", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(
				-4.2F, -2.8F, -4.2F, 8.4F, 1.7F, 8.4F, new CubeDeformation(0.0F)).m_171514_(60, 176).m_171488_(-3.7F,
				-3.8F, -3.7F, 7.4F, 1.2F, 7.4F, new CubeDeformation(0.0F)).m_171514_(80, 176).m_171488_(-0.9F, -3.75F,
				-4.15F, 1.8F, 1.1F, 0.7F, new CubeDeformation(0.0F)).m_171514_(80, 176).m_171488_(-0.9F, -3.75F,
				3.45F, 1.8F, 1.1F, 0.7F, new CubeDeformation(0.0F)).m_171514_(80, 176).m_171488_(-4.15F, -3.75F,
				-0.9F, 0.7F, 1.1F, 1.8F, new CubeDeformation(0.0F)).m_171514_(80, 176).m_171488_(3.45F, -3.75F,
				-0.9F, 0.7F, 1.1F, 1.8F, new CubeDeformation(0.0F)).m_171514_(46, 187).m_171488_(-3.2F, -4.35F, -3.2F,
				6.4F, 0.6F, 6.4F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// Ring boxes are square in x and z and turned by -0.7854 radians (a quarter of pi, 45
		// degrees) about the vertical axis, so they sit diagonally against the square slabs. The
		// pivot at -4.05 is in base_legs space, and the third box is shrunk by 0.04 per side while
		// the others keep their listed sizes.
		base_legs.m_171599_("slew_energy_ring_diag_r1", CubeListBuilder.m_171558_().m_171514_(46, 187).m_171488_(-3.02F,
				-0.23F, -3.02F, 6.04F, 0.46F, 6.04F, new CubeDeformation(0.0F)).m_171514_(0, 176).m_171488_(-3.45F,
				0.37F, -3.45F, 6.9F, 0.96F, 6.9F, new CubeDeformation(0.0F)).m_171514_(60, 176).m_171488_(-3.9F, 1.45F,
				-3.9F, 7.8F, 1.3F, 7.8F, new CubeDeformation(-0.04F)).m_171514_(46, 187).m_171488_(-2.2F, 2.55F, -2.2F,
				4.4F, 1.2F, 4.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -4.05F, 0.0F, 0.0F, -0.7854F,
				0.0F));

		// Each leg is five separate parts (claw, foot, knee trim, knee armor, strut) so each box
		// can carry its own pivot and turn. The leg_br set is the template: leg_bl negates x and
		// the y and z turns, and leg_fr negates z and the x and y turns. For example the leg_br
		// knee trim at (4.75, -2.65, 3.5) turned (0, -0.733, 0.3142) becomes (-4.75, -2.65, 3.5)
		// turned (0, 0.733, -0.3142) in leg_bl.
		base_legs.m_171599_("leg_br_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 176).m_171488_(-0.9F, -0.5F,
				-0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.7F, -0.5F, 6.3F, 0.0F,
				-0.7854F, 0.0F));

		base_legs.m_171599_("leg_br_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 187).m_171488_(-1.5F, -0.85F,
				-1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.7F, -0.85F, 5.1F, 0.0F,
				-0.7854F, 0.0F));

		base_legs.m_171599_("leg_br_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 176).m_171488_(-0.55F,
				-0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.75F, -2.65F, 3.5F,
				0.0F, -0.733F, 0.3142F));

		// Knee armor shares the knee trim's turn but sits slightly lower and further in, so the
		// trim is placed against the armor; changing one turn without the other separates them.
		base_legs.m_171599_("leg_br_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-1.3F,
				-0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.8F, -2.4F, 3.45F,
				0.0F, -0.733F, 0.3142F));

		// The strut box spans -0.4 to 3.6 in its own x; the leg_bl and leg_fl struts start at
		// -3.6, which is -(-0.4 + 4.0), so mirroring flips the box inside its pivot as well as the
		// pivot itself.
		base_legs.m_171599_("leg_br_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(-0.4F, -0.7F,
				-1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, 3.2F, 0.0F,
				-0.733F, 0.2793F));

		// Same boxes as leg_br with the x offset and the y and z turns negated; the claw and foot
		// boxes are centred on their pivots (-0.9 to 0.9, -1.5 to 1.5), so they need no box
		// change.
		base_legs.m_171599_("leg_bl_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 176).m_171488_(-0.9F, -0.5F,
				-0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.7F, -0.5F, 6.3F, 0.0F,
				0.7854F, 0.0F));

		base_legs.m_171599_("leg_bl_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 187).m_171488_(-1.5F, -0.85F,
				-1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.7F, -0.85F, 5.1F, 0.0F,
				0.7854F, 0.0F));

		base_legs.m_171599_("leg_bl_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 176).m_171488_(-0.55F,
				-0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.75F, -2.65F, 3.5F,
				0.0F, 0.733F, -0.3142F));

		base_legs.m_171599_("leg_bl_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-1.3F,
				-0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.8F, -2.4F, 3.45F,
				0.0F, 0.733F, -0.3142F));

		base_legs.m_171599_("leg_bl_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(-3.6F, -0.7F,
				-1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, 3.2F, 0.0F,
				0.733F, -0.2793F));

		// Negates z together with the x and y turns of leg_br; the z turns (0.3142 on the knees,
		// 0.2793 on the strut) keep their sign.
		base_legs.m_171599_("leg_fr_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 176).m_171488_(-0.9F, -0.5F,
				-0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.7F, -0.5F, -6.3F, 0.0F,
				0.7854F, 0.0F));

		base_legs.m_171599_("leg_fr_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 187).m_171488_(-1.5F, -0.85F,
				-1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.7F, -0.85F, -5.1F, 0.0F,
				0.7854F, 0.0F));

		base_legs.m_171599_("leg_fr_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 176).m_171488_(-0.55F,
				-0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.75F, -2.65F,
				-3.5F, 0.0F, 0.733F, 0.3142F));

		base_legs.m_171599_("leg_fr_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-1.3F,
				-0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.8F, -2.4F,
				-3.45F, 0.0F, 0.733F, 0.3142F));

		base_legs.m_171599_("leg_fr_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(-0.4F, -0.7F,
				-1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, -3.2F, 0.0F,
				0.733F, 0.2793F));

		// Mirrored on both axes, so relative to leg_br both x and z offsets flip, the y turn ends
		// up unchanged (-0.733 on the knees) and only the z turn flips.
		base_legs.m_171599_("leg_fl_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 176).m_171488_(-0.9F, -0.5F,
				-0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.7F, -0.5F, -6.3F, 0.0F,
				-0.7854F, 0.0F));

		base_legs.m_171599_("leg_fl_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 187).m_171488_(-1.5F, -0.85F,
				-1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.7F, -0.85F, -5.1F, 0.0F,
				-0.7854F, 0.0F));

		base_legs.m_171599_("leg_fl_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 176).m_171488_(-0.55F,
				-0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.75F, -2.65F,
				-3.5F, 0.0F, -0.733F, -0.3142F));

		base_legs.m_171599_("leg_fl_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-1.3F,
				-0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.8F, -2.4F,
				-3.45F, 0.0F, -0.733F, -0.3142F));

		base_legs.m_171599_("leg_fl_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(-3.6F, -0.7F,
				-1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, -3.2F, 0.0F,
				-0.733F, -0.2793F));

		// Upper body that stands on the base; it is a child of bone, not of base_legs, so turning
		// it never turns the legs. Its pose only lifts it by 4.2 with no turn. The two uprights
		// start at x -5.1 and 3.7 with width 1.4, spanning -5.1..-3.7 and 3.7..5.1, a mirror pair
		// about x = 0.
		PartDefinition turret_yaw = bone.m_171599_("turret_yaw", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(
				-3.6F, -0.9F, -3.2F, 7.2F, 0.9F, 6.4F, new CubeDeformation(0.0F)).m_171514_(60, 176).m_171488_(-1.5F,
				-2.5F, -1.5F, 3.0F, 1.8F, 3.0F, new CubeDeformation(0.0F)).m_171514_(46, 187).m_171488_(-0.9F, -2.2F,
				-1.7F, 1.8F, 1.2F, 3.4F, new CubeDeformation(0.0F)).m_171514_(60, 176).m_171488_(-5.1F, -6.2F, -1.5F,
				1.4F, 3.5F, 3.0F, new CubeDeformation(0.0F)).m_171514_(60, 176).m_171488_(3.7F, -6.2F, -1.5F, 1.4F,
				3.5F, 3.0F, new CubeDeformation(0.0F)).m_171514_(80, 176).m_171488_(-5.5F, -6.8F, -1.4F, 1.8F, 2.8F,
				2.8F, new CubeDeformation(0.0F)).m_171514_(46, 187).m_171488_(-6.4F, -6.0F, -0.6F, 0.6F, 1.2F, 1.2F,
				new CubeDeformation(0.0F)).m_171514_(80, 176).m_171488_(3.7F, -6.8F, -1.4F, 1.8F, 2.8F, 2.8F,
				new CubeDeformation(0.0F)).m_171514_(46, 187).m_171488_(5.8F, -6.0F, -0.6F, 0.6F, 1.2F, 1.2F,
				new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -4.2F, 0.0F));

		// One part holds both trunnion ends: with the pivot at x 5.65, the box from -0.35 to 0.35
		// lands at 5.3..6.0 and the box from -11.65 to -10.95 lands at -6.0..-5.3. The -0.7854
		// turn is about x, which leaves x untouched, so the pair stays symmetric; moving the pivot
		// in x shifts both ends together.
		turret_yaw.m_171599_("trunnion_R_cap_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-0.35F,
				-1.0F, -1.0F, 0.7F, 2.0F, 2.0F, new CubeDeformation(0.0F)).m_171514_(0, 176).m_171488_(-1.85F, -1.3F,
				-1.3F, 1.6F, 2.6F, 2.6F, new CubeDeformation(-0.03F)).m_171514_(34, 176).m_171488_(-11.65F, -1.0F,
				-1.0F, 0.7F, 2.0F, 2.0F, new CubeDeformation(0.0F)).m_171514_(0, 176).m_171488_(-11.05F, -1.3F,
				-1.3F, 1.6F, 2.6F, 2.6F, new CubeDeformation(-0.03F)), PartPose.m_171423_(5.65F, -5.4F, 0.0F,
				-0.7854F, 0.0F, 0.0F));

		// Hydraulic rod and cylinder pairs follow the same mirror rule as the legs: hydro_FR
		// negates z and the x turn of hydro_BR, and the L pairs negate x and the z turn. The rod
		// sits above the cylinder with a smaller z turn (0.1396 against 0.2094).
		turret_yaw.m_171599_("hydro_BR_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 176).m_171488_(-0.3F, -1.3F,
				-0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0F, -3.9F, 1.9F, 0.384F,
				0.0F, 0.1396F));

		turret_yaw.m_171599_("hydro_BR_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 176).m_171488_(-0.6F, -1.3F,
				-0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.9F, -1.7F, 2.3F, 0.384F,
				0.0F, 0.2094F));

		turret_yaw.m_171599_("hydro_FR_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 176).m_171488_(-0.3F, -1.3F,
				-0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0F, -3.9F, -1.9F, -0.384F,
				0.0F, 0.1396F));

		turret_yaw.m_171599_("hydro_FR_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 176).m_171488_(-0.6F, -1.3F,
				-0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.9F, -1.7F, -2.3F, -0.384F,
				0.0F, 0.2094F));

		// The yoke_R pieces lean by z turns of 0.1745 and 0.3142; the yoke_L pieces use the same
		// boxes with x and those turns negated, which works because every yoke box is centred in
		// x.
		turret_yaw.m_171599_("yoke_R_crimson_plate_r1", CubeListBuilder.m_171558_().m_171514_(104, 176).m_171488_(
				-0.45F, -1.0F, -1.1F, 0.9F, 2.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.55F, -3.0F,
				0.0F, 0.0F, 0.0F, 0.1745F));

		turret_yaw.m_171599_("yoke_R_outer_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-0.55F,
				-1.9F, -1.8F, 1.1F, 3.8F, 3.6F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.25F, -3.1F, 0.0F,
				0.0F, 0.0F, 0.1745F));

		turret_yaw.m_171599_("yoke_R_lower_truss_r1", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(-0.9F,
				-1.6F, -1.7F, 1.8F, 3.1F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.6F, -1.8F, 0.0F,
				0.0F, 0.0F, 0.3142F));

		// Left hydraulic pairs: x and the z turn negated from the right pairs, x turn kept.
		turret_yaw.m_171599_("hydro_BL_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 176).m_171488_(-0.3F, -1.3F,
				-0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.0F, -3.9F, 1.9F, 0.384F,
				0.0F, -0.1396F));

		turret_yaw.m_171599_("hydro_BL_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 176).m_171488_(-0.6F, -1.3F,
				-0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.9F, -1.7F, 2.3F, 0.384F,
				0.0F, -0.2094F));

		turret_yaw.m_171599_("hydro_FL_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 176).m_171488_(-0.3F, -1.3F,
				-0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.0F, -3.9F, -1.9F, -0.384F,
				0.0F, -0.1396F));

		turret_yaw.m_171599_("hydro_FL_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 176).m_171488_(-0.6F, -1.3F,
				-0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.9F, -1.7F, -2.3F, -0.384F,
				0.0F, -0.2094F));

		turret_yaw.m_171599_("yoke_L_crimson_plate_r1", CubeListBuilder.m_171558_().m_171514_(104, 176).m_171488_(
				-0.45F, -1.0F, -1.1F, 0.9F, 2.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.55F, -3.0F,
				0.0F, 0.0F, 0.0F, -0.1745F));

		turret_yaw.m_171599_("yoke_L_outer_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-0.55F,
				-1.9F, -1.8F, 1.1F, 3.8F, 3.6F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.25F, -3.1F, 0.0F,
				0.0F, 0.0F, -0.1745F));

		turret_yaw.m_171599_("yoke_L_lower_truss_r1", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(-0.9F,
				-1.6F, -1.7F, 1.8F, 3.1F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.6F, -1.8F, 0.0F,
				0.0F, 0.0F, -0.3142F));

		// Conduits are centred boxes, so mirroring only negates the x offset and the z turn.
		turret_yaw.m_171599_("center_conduit_R_r1", CubeListBuilder.m_171558_().m_171514_(118, 176).m_171488_(-1.3F,
				-0.5F, -0.5F, 2.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.5F, -1.3F, 0.0F,
				0.0F, 0.0F, -0.3142F));

		turret_yaw.m_171599_("center_conduit_L_r1", CubeListBuilder.m_171558_().m_171514_(118, 176).m_171488_(-1.3F,
				-0.5F, -0.5F, 2.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.5F, -1.3F, 0.0F,
				0.0F, 0.0F, 0.3142F));

		// Front and back glacis plates differ only in the sign of z and of the x turn.
		turret_yaw.m_171599_("slew_glacis_B_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-2.6F,
				-0.65F, -0.7F, 5.2F, 1.3F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.15F, 3.4F,
				-0.384F, 0.0F, 0.0F));

		turret_yaw.m_171599_("slew_glacis_F_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-2.6F,
				-0.65F, -0.7F, 5.2F, 1.3F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.15F, -3.4F,
				0.384F, 0.0F, 0.0F));

		// Empty group whose pivot sits 5.4 above turret_yaw's, so a turn applied here moves every
		// weapon part around that point. Adding the parent offsets, which carry no turns, the
		// pivot lies at y 24 - 4.2 - 5.4 = 14.4 in mesh space.
		PartDefinition turret_head = turret_yaw.m_171599_("turret_head", CubeListBuilder.m_171558_(), PartPose.m_171419_(
				0.0F, -5.4F, 0.0F));

		// Zero offset, so its box coordinates are in the head's space directly; the two end blocks
		// start at x -3.5 and 2.5 with width 1.0, spanning -3.5..-2.5 and 2.5..3.5.
		PartDefinition gimbal_saddle = turret_head.m_171599_("gimbal_saddle", CubeListBuilder.m_171558_().m_171514_(80,
				176).m_171488_(-3.5F, -1.1F, -1.1F, 1.0F, 2.2F, 2.2F, new CubeDeformation(0.0F)).m_171514_(80, 176)
				.m_171488_(2.5F, -1.1F, -1.1F, 1.0F, 2.2F, 2.2F, new CubeDeformation(0.0F)).m_171514_(0, 176).m_171488_(
						-2.6F, -1.5F, -2.2F, 5.2F, 1.9F, 4.4F, new CubeDeformation(0.0F)).m_171514_(46, 187)
				.m_171488_(-1.2F, 0.3F, -0.9F, 2.4F, 0.9F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F,
						0.0F, 0.0F));

		gimbal_saddle.m_171599_("saddle_clamp_R_r1", CubeListBuilder.m_171558_().m_171514_(104, 176).m_171488_(-0.5F,
				-0.65F, -1.7F, 1.0F, 1.3F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.7F, -1.05F, 0.0F,
				0.0F, 0.0F, 0.2443F));

		gimbal_saddle.m_171599_("saddle_clamp_L_r1", CubeListBuilder.m_171558_().m_171514_(104, 176).m_171488_(-0.5F,
				-0.65F, -1.7F, 1.0F, 1.3F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.7F, -1.05F, 0.0F,
				0.0F, 0.0F, -0.2443F));

		gimbal_saddle.m_171599_("saddle_tail_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-2.2F,
				-0.8F, -0.7F, 4.4F, 1.6F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.4F, 2.4F,
				-0.4538F, 0.0F, 0.0F));

		gimbal_saddle.m_171599_("saddle_chin_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 176).m_171488_(-2.2F,
				-0.8F, -0.7F, 4.4F, 1.6F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.4F, -2.4F,
				0.4538F, 0.0F, 0.0F));

		// The axle is 8 long, centred on the head's pivot and turned 45 degrees about x; a turn
		// about its own long axis leaves it spanning x -4..4.
		gimbal_saddle.m_171599_("saddle_pitch_axle_r1", CubeListBuilder.m_171558_().m_171514_(118, 176).m_171488_(-4.0F,
				-0.75F, -0.75F, 8.0F, 1.5F, 1.5F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F,
				-0.7854F, 0.0F, 0.0F));

		// core's pivot sits 4 above the head's, at y 10.4 in mesh space. The first box is shrunk
		// by 0.05 per side. The side blocks start at -6 and 4 with width 2, spanning -6..-4 and
		// 4..6, symmetric about x = 0.
		PartDefinition core = turret_head.m_171599_("core", CubeListBuilder.m_171558_().m_171514_(24, 12).m_171488_(
				-3.0F, -2.0F, -3.0F, 6.0F, 4.0F, 6.0F, new CubeDeformation(-0.05F)).m_171514_(0, 24).m_171488_(-5.0F,
				2.0F, -4.0F, 10.0F, 1.0F, 8.0F, new CubeDeformation(0.0F)).m_171514_(52, 50).m_171488_(-4.0F, -3.0F,
				-3.0F, 8.0F, 1.0F, 6.0F, new CubeDeformation(0.0F)).m_171514_(28, 50).m_171488_(-6.0F, -2.0F, -2.0F,
				2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)).m_171514_(40, 50).m_171488_(4.0F, -2.0F, -2.0F, 2.0F, 4.0F,
				4.0F, new CubeDeformation(0.0F)).m_171514_(50, 65).m_171488_(-3.0F, -2.0F, -5.0F, 6.0F, 4.0F, 1.0F,
				new CubeDeformation(0.0F)).m_171514_(72, 58).m_171488_(-2.0F, -2.0F, 4.0F, 4.0F, 4.0F, 2.0F,
				new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -4.0F, 0.0F));

		// The four claws share one box and differ only in pivot, turn and texture offset: r and l
		// sit at x ±3 turned about z by ±0.384, while b and f sit at z ±3 turned about x by
		// ±0.384.
		core.m_171599_("core_claw_r_r1", CubeListBuilder.m_171558_().m_171514_(24, 71).m_171488_(-1.0F, -2.0F, -1.0F,
				2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.384F));

		core.m_171599_("core_claw_l_r1", CubeListBuilder.m_171558_().m_171514_(16, 71).m_171488_(-1.0F, -2.0F, -1.0F,
				2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, 0.0F, 0.0F, 0.0F,
				-0.384F));

		core.m_171599_("core_claw_b_r1", CubeListBuilder.m_171558_().m_171514_(8, 71).m_171488_(-1.0F, -2.0F, -1.0F,
				2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, 3.0F, 0.384F, 0.0F,
				0.0F));

		core.m_171599_("core_claw_f_r1", CubeListBuilder.m_171558_().m_171514_(0, 71).m_171488_(-1.0F, -2.0F, -1.0F,
				2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, -3.0F, -0.384F, 0.0F,
				0.0F));

		// Crystal top uses the same 45 degree turn about y as the base ring, so it also sits
		// diagonally.
		core.m_171599_("core_crystal_top_r1", CubeListBuilder.m_171558_().m_171514_(56, 58).m_171488_(-2.0F, -1.0F,
				-2.0F, 4.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -3.0F, 0.0F, 0.0F,
				-0.7854F, 0.0F));

		// The R fin's box starts at x 0 and the L fin's at -1 with width 1, which is -(0 + 1); the
		// L pose negates x and the y and z turns but keeps the x turn of 0.4887.
		core.m_171599_("core_tail_fin_R_r1", CubeListBuilder.m_171558_().m_171514_(116, 58).m_171488_(0.0F, -3.0F, -1.0F,
				1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.0F, 4.0F, 0.4887F,
				-0.1745F, 0.2793F));

		core.m_171599_("core_tail_fin_L_r1", CubeListBuilder.m_171558_().m_171514_(108, 58).m_171488_(-1.0F, -3.0F,
				-1.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.0F, 4.0F, 0.4887F,
				0.1745F, -0.2793F));

		// Both crimson pieces are shrunk by 0.04 per side and mirror by negating x and the y turn.
		core.m_171599_("core_crimson_R_r1", CubeListBuilder.m_171558_().m_171514_(72, 65).m_171488_(-1.0F, -2.0F,
				0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(3.0F, 0.0F, 4.0F, 0.0F,
				-0.3142F, 0.0F));

		core.m_171599_("core_crimson_L_r1", CubeListBuilder.m_171558_().m_171514_(64, 65).m_171488_(-1.0F, -2.0F,
				0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(-3.0F, 0.0F, 4.0F, 0.0F,
				0.3142F, 0.0F));

		core.m_171599_("core_rear_hood_r1", CubeListBuilder.m_171558_().m_171514_(16, 65).m_171488_(-3.0F, -1.0F,
				0.0F, 6.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, 3.0F, 0.3491F,
				0.0F, 0.0F));

		// Diagonal blocks are grown by 0.04 per side; the back pair start at z -1 and the front
		// pair at z -2 with depth 3, so the front boxes are the back ones mirrored in z, -(-1 + 3)
		// = -2.
		core.m_171599_("core_diag_br_r1", CubeListBuilder.m_171558_().m_171514_(30, 58).m_171488_(-1.0F, -2.0F,
				-1.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(4.0F, 0.0F, 3.0F, 0.0F,
				-0.7854F, 0.0F));

		core.m_171599_("core_diag_bl_r1", CubeListBuilder.m_171558_().m_171514_(20, 58).m_171488_(-1.0F, -2.0F,
				-1.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-4.0F, 0.0F, 3.0F, 0.0F,
				0.7854F, 0.0F));

		core.m_171599_("core_diag_fr_r1", CubeListBuilder.m_171558_().m_171514_(10, 58).m_171488_(-1.0F, -2.0F,
				-2.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(4.0F, 0.0F, -3.0F, 0.0F,
				0.7854F, 0.0F));

		core.m_171599_("core_diag_fl_r1", CubeListBuilder.m_171558_().m_171514_(0, 58).m_171488_(-1.0F, -2.0F,
				-2.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-4.0F, 0.0F, -3.0F, 0.0F,
				-0.7854F, 0.0F));

		// The spine pivot is 8 toward negative z from the head. The rail pairs start at x 1 and -2
		// with width 1, spanning 1..2 and -2..-1, and share offset pairs (100,33) and (14,75), so
		// each pair samples one texture region.
		PartDefinition spine = turret_head.m_171599_("spine", CubeListBuilder.m_171558_().m_171514_(100, 33).m_171488_(
				1.0F, -2.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)).m_171514_(100, 33).m_171488_(1.0F,
				1.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)).m_171514_(0, 76).m_171488_(-1.0F, -1.0F,
				-2.0F, 2.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)).m_171514_(14, 75).m_171488_(-2.0F, -2.0F, -2.0F,
				1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)).m_171514_(14, 75).m_171488_(-2.0F, 1.0F, -2.0F, 1.0F,
				1.0F, 5.0F, new CubeDeformation(0.0F)).m_171514_(1, 34).m_171488_(-1.0F, 1.0F, -4.0F, 2.0F, 1.0F, 7.0F,
				new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -3.0F, -8.0F));

		// The spearhead sits 6 further along negative z, at z -14 from the head, the same z as
		// both barrel pivots.
		spine.m_171599_("spine_spearhead_r1", CubeListBuilder.m_171558_().m_171514_(80, 65).m_171488_(-1.0F, -1.0F,
				-1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.5F, -6.0F, 0.0F,
				-0.7854F, 0.0F));

		// The cradle, shield, wedge and crown groups carry no boxes; they only give pivots to
		// their children, so moving a group's pivot moves all its pieces. The right-hand twins
		// follow the legs' mirror rule and flip uncentred boxes, e.g. cradle_outer_arc_L starts at
		// x -1 and its R twin at 0, which is -(-1 + 1).
		PartDefinition cradle_left = turret_head.m_171599_("cradle_left", CubeListBuilder.m_171558_(), PartPose.m_171419_(
				-6.0F, -3.0F, -2.0F));

		cradle_left.m_171599_("cradle_outer_arc_L_r1", CubeListBuilder.m_171558_().m_171514_(96, 50).m_171488_(-1.0F,
				-1.0F, -2.0F, 1.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -1.0F, 1.0F,
				0.0F, 0.1745F, -0.3142F));

		cradle_left.m_171599_("cradle_wing_b_L_r1", CubeListBuilder.m_171558_().m_171514_(64, 42).m_171488_(-1.0F,
				-2.0F, -1.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, 0.0F, 1.0F,
				0.0F, 0.2094F, -0.2443F));

		cradle_left.m_171599_("cradle_wing_f_L_r1", CubeListBuilder.m_171558_().m_171514_(36, 42).m_171488_(-2.0F,
				-2.0F, -1.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.0F, 0.0F, -3.0F,
				0.0F, -0.4538F, -0.2094F));

		// Mirror of cradle_left at x 6; its boxes and turns are the left ones flipped as described
		// above.
		PartDefinition cradle_right = turret_head.m_171599_("cradle_right", CubeListBuilder.m_171558_(), PartPose.m_171419_(
				6.0F, -3.0F, -2.0F));

		cradle_right.m_171599_("cradle_outer_arc_R_r1", CubeListBuilder.m_171558_().m_171514_(108, 50).m_171488_(
				0.0F, -1.0F, -2.0F, 1.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -1.0F,
				1.0F, 0.0F, -0.1745F, 0.3142F));

		cradle_right.m_171599_("cradle_wing_b_R_r1", CubeListBuilder.m_171558_().m_171514_(78, 42).m_171488_(-1.0F,
				-2.0F, -1.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, 0.0F, 1.0F,
				0.0F, -0.2094F, 0.2443F));

		cradle_right.m_171599_("cradle_wing_f_R_r1", CubeListBuilder.m_171558_().m_171514_(50, 42).m_171488_(0.0F,
				-2.0F, -1.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 0.0F, -3.0F,
				0.0F, 0.4538F, 0.2094F));

		// Pivot at (-5, -3, -14) from the head, with no turn, so every barrel box is set out along
		// z from there. Many barrel_right boxes are these flipped in x, e.g. the box at x 1 width
		// 2 becomes -3 on the right, -(1 + 2). Offset pair (1,83) is used by one box in each
		// barrel.
		PartDefinition barrel_left = turret_head.m_171599_("barrel_left", CubeListBuilder.m_171558_().m_171514_(84, 12)
				.m_171488_(1.0F, -2.0F, 2.0F, 1.0F, 3.0F, 7.0F, new CubeDeformation(-0.04F)).m_171514_(48, 12)
				.m_171488_(-1.0F, -2.0F, -5.0F, 2.0F, 3.0F, 7.0F, new CubeDeformation(0.0F)).m_171514_(0, 65)
				.m_171488_(0.0F, -2.0F, -8.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)).m_171514_(0, 0).m_171488_(
						1.0F, -2.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F)).m_171514_(52, 0).m_171488_(
								1.0F, 0.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F)).m_171514_(1, 83)
				.m_171488_(1.0F, -1.0F, -9.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F)).m_171514_(92, 42).m_171488_(
						-2.0F, -3.0F, 5.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)).m_171514_(84, 58).m_171488_(
								-3.0F, -1.0F, -3.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)).m_171514_(0, 42)
				.m_171488_(-1.0F, -4.0F, -3.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-5.0F,
						-3.0F, -14.0F));

		// Uses offset pair (0,176), the same texture region as several base slabs and struts, so
		// editing that region changes all of them.
		barrel_left.m_171599_("ejection_port_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(-0.8F,
				-0.8F, -1.5F, 1.6F, 1.6F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.4F, 5.0F,
				0.0F, 0.0F, -0.2443F));

		// Upper and lower muzzle blades share one box and y turn (-0.5934) and differ in height
		// and in the sign of the z turn.
		barrel_left.m_171599_("muzzle_blade_lower_L_r1", CubeListBuilder.m_171558_().m_171514_(60, 33).m_171488_(0.0F,
				-1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, 1.0F, -4.0F,
				0.0F, -0.5934F, 0.2443F));

		barrel_left.m_171599_("muzzle_blade_upper_L_r1", CubeListBuilder.m_171558_().m_171514_(20, 33).m_171488_(0.0F,
				-1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, -4.0F,
				0.0F, -0.5934F, -0.2443F));

		barrel_left.m_171599_("shroud_lower_L_r1", CubeListBuilder.m_171558_().m_171514_(80, 24).m_171488_(-2.0F,
				-1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, 1.0F, 0.0F,
				0.0F, 0.0F, 0.2443F));

		barrel_left.m_171599_("shroud_upper_L_r1", CubeListBuilder.m_171558_().m_171514_(36, 24).m_171488_(-2.0F,
				-1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.0F, 0.0F,
				0.0F, 0.0F, -0.2443F));

		barrel_left.m_171599_("shoulder_flare_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 50).m_171488_(-2.0F,
				-2.0F, -2.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-2.0F, -1.0F, 3.0F,
				0.0F, 0.4189F, 0.0F));

		// Pivot at (5, -3, -14), the mirror of barrel_left; its children negate x and the y and z
		// turns of their left twins.
		PartDefinition barrel_right = turret_head.m_171599_("barrel_right", CubeListBuilder.m_171558_().m_171514_(100, 12)
				.m_171488_(-2.0F, -2.0F, 2.0F, 1.0F, 3.0F, 7.0F, new CubeDeformation(-0.04F)).m_171514_(66, 12)
				.m_171488_(-1.0F, -2.0F, -5.0F, 2.0F, 3.0F, 7.0F, new CubeDeformation(0.0F)).m_171514_(8, 65).m_171488_(
						-1.0F, -2.0F, -8.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)).m_171514_(26, 0).m_171488_(
								-3.0F, -2.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F)).m_171514_(78, 0)
				.m_171488_(-3.0F, 0.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F)).m_171514_(1, 83).m_171488_(
						-2.0F, -1.0F, -9.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F)).m_171514_(106, 42)
				.m_171488_(-1.0F, -3.0F, 5.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)).m_171514_(96, 58).m_171488_(
						2.0F, -1.0F, -3.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)).m_171514_(18, 42).m_171488_(
								-1.0F, -4.0F, -3.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(
										5.0F, -3.0F, -14.0F));

		barrel_right.m_171599_("ejection_port_R_r1", CubeListBuilder.m_171558_().m_171514_(0, 176).m_171488_(-0.8F,
				-0.8F, -1.5F, 1.6F, 1.6F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.4F, 5.0F,
				0.0F, 0.0F, 0.2443F));

		barrel_right.m_171599_("muzzle_blade_lower_R_r1", CubeListBuilder.m_171558_().m_171514_(80, 33).m_171488_(
				-3.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, 1.0F,
				-4.0F, 0.0F, 0.5934F, -0.2443F));

		barrel_right.m_171599_("muzzle_blade_upper_R_r1", CubeListBuilder.m_171558_().m_171514_(40, 33).m_171488_(
				-3.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F,
				-4.0F, 0.0F, 0.5934F, 0.2443F));

		barrel_right.m_171599_("shroud_lower_R_r1", CubeListBuilder.m_171558_().m_171514_(102, 24).m_171488_(-2.0F,
				-1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, 1.0F, 0.0F,
				0.0F, 0.0F, -0.2443F));

		barrel_right.m_171599_("shroud_upper_R_r1", CubeListBuilder.m_171558_().m_171514_(58, 24).m_171488_(-2.0F,
				-1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.0F, 0.0F,
				0.0F, 0.0F, 0.2443F));

		barrel_right.m_171599_("shoulder_flare_R_r1", CubeListBuilder.m_171558_().m_171514_(14, 50).m_171488_(-1.0F,
				-2.0F, -2.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(2.0F, -1.0F, 3.0F,
				0.0F, -0.4189F, 0.0F));

		// Shield groups sit at (±6, -3, 4) from the head, 6 further along z than the cradle
		// pivots. Their pieces mix small grow and shrink values, from -0.04 to 0.05 per side.
		PartDefinition pd_shield_left = turret_head.m_171599_("pd_shield_left", CubeListBuilder.m_171558_(),
				PartPose.m_171419_(-6.0F, -3.0F, 4.0F));

		pd_shield_left.m_171599_("pd_anchor_leg_L_r1", CubeListBuilder.m_171558_().m_171514_(20, 139).m_171488_(-2.0F,
				-1.0F, -1.0F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.02F)), PartPose.m_171423_(0.0F, 4.0F, 2.0F,
				0.0F, 0.5934F, -0.2793F));

		pd_shield_left.m_171599_("pd_rim_strut_b_L_r1", CubeListBuilder.m_171558_().m_171514_(11, 139).m_171488_(-1.0F,
				-1.0F, -1.0F, 2.0F, 1.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(-1.0F, 0.0F, 3.0F,
				0.0F, 0.6981F, -0.1047F));

		pd_shield_left.m_171599_("pd_rim_tail_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 139).m_171488_(-2.0F,
				-2.0F, 0.0F, 4.0F, 3.0F, 1.0F, new CubeDeformation(-0.02F)), PartPose.m_171423_(1.0F, 0.0F, 5.0F,
				0.0F, 0.4538F, -0.0698F));

		pd_shield_left.m_171599_("pd_rim_rear_L_r1", CubeListBuilder.m_171558_().m_171514_(112, 128).m_171488_(-1.0F,
				-2.0F, -2.0F, 1.0F, 3.0F, 5.0F, new CubeDeformation(0.02F)), PartPose.m_171423_(-2.0F, 0.0F, 2.0F,
				0.0F, 0.7679F, -0.1745F));

		pd_shield_left.m_171599_("pd_rim_strut_f_L_r1", CubeListBuilder.m_171558_().m_171514_(105, 128).m_171488_(
				-1.0F, -1.0F, 0.0F, 2.0F, 1.0F, 1.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(-4.0F, 0.0F,
				-3.0F, 0.0F, 0.1745F, -0.1745F));

		pd_shield_left.m_171599_("pd_rim_mid_L_r1", CubeListBuilder.m_171558_().m_171514_(92, 128).m_171488_(-1.0F,
				-2.0F, -2.0F, 1.0F, 3.0F, 5.0F, new CubeDeformation(0.02F)), PartPose.m_171423_(-5.0F, 0.0F, -3.0F,
				0.0F, 0.2094F, -0.2094F));

		pd_shield_left.m_171599_("pd_tail_claw_L_r1", CubeListBuilder.m_171558_().m_171514_(81, 128).m_171488_(-2.0F,
				-2.0F, -1.0F, 3.0F, 4.0F, 2.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(3.0F, -1.0F, 4.0F,
				0.0F, 0.4189F, 0.0F));

		pd_shield_left.m_171599_("pd_rear_arc_L_r1", CubeListBuilder.m_171558_().m_171514_(64, 128).m_171488_(-2.0F,
				-3.0F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.03F)), PartPose.m_171423_(0.0F, 0.0F, 3.0F,
				0.0F, 0.8378F, -0.1047F));

		pd_shield_left.m_171599_("pd_rear_flank_L_r1", CubeListBuilder.m_171558_().m_171514_(47, 128).m_171488_(-2.0F,
				-3.0F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.05F)), PartPose.m_171423_(-2.0F, 0.0F, 1.0F,
				0.0F, 0.6632F, -0.1396F));

		pd_shield_left.m_171599_("pd_mid_arc_L_r1", CubeListBuilder.m_171558_().m_171514_(30, 128).m_171488_(-2.0F,
				-3.0F, -2.0F, 3.0F, 5.0F, 5.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-3.0F, 0.0F, -3.0F,
				0.0F, 0.1745F, -0.1745F));

		pd_shield_left.m_171599_("pd_shoulder_cap_L_r1", CubeListBuilder.m_171558_().m_171514_(15, 128).m_171488_(
				-2.0F, -1.0F, -2.0F, 3.0F, 1.0F, 4.0F, new CubeDeformation(0.03F)), PartPose.m_171423_(-2.0F, -3.0F,
				-6.0F, 0.0F, -0.4538F, -0.2443F));

		pd_shield_left.m_171599_("pd_shoulder_guard_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 128).m_171488_(
				-2.0F, -3.0F, -2.0F, 3.0F, 5.0F, 4.0F, new CubeDeformation(0.05F)), PartPose.m_171423_(-2.0F, 0.0F,
				-7.0F, 0.0F, -0.4538F, -0.1396F));

		// Mirror of the left shield; its boxes sample texture rows 150 and 139 while the left
		// shield uses 128 and 139.
		PartDefinition pd_shield_right = turret_head.m_171599_("pd_shield_right", CubeListBuilder.m_171558_(),
				PartPose.m_171419_(6.0F, -3.0F, 4.0F));

		pd_shield_right.m_171599_("pd_anchor_leg_R_r1", CubeListBuilder.m_171558_().m_171514_(53, 150).m_171488_(
				-1.0F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.02F)), PartPose.m_171423_(0.0F, 4.0F,
				2.0F, 0.0F, -0.5934F, 0.2793F));

		pd_shield_right.m_171599_("pd_rim_strut_b_R_r1", CubeListBuilder.m_171558_().m_171514_(44, 150).m_171488_(
				-1.0F, -1.0F, -1.0F, 2.0F, 1.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(1.0F, 0.0F,
				3.0F, 0.0F, -0.6981F, 0.1047F));

		pd_shield_right.m_171599_("pd_rim_tail_R_r1", CubeListBuilder.m_171558_().m_171514_(33, 150).m_171488_(
				-2.0F, -2.0F, 0.0F, 4.0F, 3.0F, 1.0F, new CubeDeformation(-0.02F)), PartPose.m_171423_(-1.0F, 0.0F,
				5.0F, 0.0F, -0.4538F, 0.0698F));

		pd_shield_right.m_171599_("pd_rim_rear_R_r1", CubeListBuilder.m_171558_().m_171514_(20, 150).m_171488_(0.0F,
				-2.0F, -2.0F, 1.0F, 3.0F, 5.0F, new CubeDeformation(0.02F)), PartPose.m_171423_(2.0F, 0.0F, 2.0F,
				0.0F, -0.7679F, 0.1745F));

		pd_shield_right.m_171599_("pd_rim_strut_f_R_r1", CubeListBuilder.m_171558_().m_171514_(13, 150).m_171488_(-1.0F,
				-1.0F, 0.0F, 2.0F, 1.0F, 1.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(4.0F, 0.0F, -3.0F,
				0.0F, -0.1745F, 0.1745F));

		pd_shield_right.m_171599_("pd_rim_mid_R_r1", CubeListBuilder.m_171558_().m_171514_(0, 150).m_171488_(0.0F,
				-2.0F, -2.0F, 1.0F, 3.0F, 5.0F, new CubeDeformation(0.02F)), PartPose.m_171423_(5.0F, 0.0F, -3.0F,
				0.0F, -0.2094F, 0.2094F));

		pd_shield_right.m_171599_("pd_tail_claw_R_r1", CubeListBuilder.m_171558_().m_171514_(112, 139).m_171488_(-1.0F,
				-2.0F, -1.0F, 3.0F, 4.0F, 2.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-3.0F, -1.0F, 4.0F,
				0.0F, -0.4189F, 0.0F));

		pd_shield_right.m_171599_("pd_rear_arc_R_r1", CubeListBuilder.m_171558_().m_171514_(95, 139).m_171488_(-2.0F,
				-3.0F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.03F)), PartPose.m_171423_(0.0F, 0.0F, 3.0F,
				0.0F, -0.8378F, 0.1047F));

		pd_shield_right.m_171599_("pd_rear_flank_R_r1", CubeListBuilder.m_171558_().m_171514_(78, 139).m_171488_(-2.0F,
				-3.0F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.05F)), PartPose.m_171423_(2.0F, 0.0F, 1.0F,
				0.0F, -0.6632F, 0.1396F));

		pd_shield_right.m_171599_("pd_mid_arc_R_r1", CubeListBuilder.m_171558_().m_171514_(61, 139).m_171488_(-1.0F,
				-3.0F, -2.0F, 3.0F, 5.0F, 5.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(3.0F, 0.0F, -3.0F,
				0.0F, -0.1745F, 0.1745F));

		pd_shield_right.m_171599_("pd_shoulder_cap_R_r1", CubeListBuilder.m_171558_().m_171514_(46, 139).m_171488_(
				-1.0F, -1.0F, -2.0F, 3.0F, 1.0F, 4.0F, new CubeDeformation(0.03F)), PartPose.m_171423_(2.0F, -3.0F,
				-6.0F, 0.0F, 0.4538F, 0.2443F));

		pd_shield_right.m_171599_("pd_shoulder_guard_R_r1", CubeListBuilder.m_171558_().m_171514_(31, 139).m_171488_(
				-1.0F, -3.0F, -2.0F, 3.0F, 5.0F, 4.0F, new CubeDeformation(0.05F)), PartPose.m_171423_(2.0F, 0.0F,
				-7.0F, 0.0F, 0.4538F, 0.1396F));

		// Wedge groups sit at (±8, -3, -9), further out in x than the shields and ahead of them in
		// z.
		PartDefinition pd_wedge_left = turret_head.m_171599_("pd_wedge_left", CubeListBuilder.m_171558_(),
				PartPose.m_171419_(-8.0F, -3.0F, -9.0F));

		pd_wedge_left.m_171599_("pd_wedge_bevel_b_L_r1", CubeListBuilder.m_171558_().m_171514_(86, 150).m_171488_(
				-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.05F)), PartPose.m_171423_(-1.0F, 0.0F,
				3.0F, 0.0F, -0.4538F, -0.1396F));

		pd_wedge_left.m_171599_("pd_wedge_bevel_f_L_r1", CubeListBuilder.m_171558_().m_171514_(77, 150).m_171488_(
				-1.0F, -2.0F, -2.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(0.0F, 0.0F,
				-1.0F, 0.0F, 0.5585F, -0.1396F));

		pd_wedge_left.m_171599_("pd_wedge_core_L_r1", CubeListBuilder.m_171558_().m_171514_(64, 150).m_171488_(-1.0F,
				-2.0F, -2.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-1.0F, 0.0F, 1.0F,
				0.0F, 0.1047F, -0.1396F));

		PartDefinition pd_wedge_right = turret_head.m_171599_("pd_wedge_right", CubeListBuilder.m_171558_(),
				PartPose.m_171419_(8.0F, -3.0F, -9.0F));

		pd_wedge_right.m_171599_("pd_wedge_bevel_b_R_r1", CubeListBuilder.m_171558_().m_171514_(117, 150).m_171488_(
				-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.05F)), PartPose.m_171423_(1.0F, 0.0F,
				3.0F, 0.0F, 0.4538F, 0.1396F));

		pd_wedge_right.m_171599_("pd_wedge_bevel_f_R_r1", CubeListBuilder.m_171558_().m_171514_(108, 150).m_171488_(
				-1.0F, -2.0F, -2.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(0.0F, 0.0F,
				-1.0F, 0.0F, -0.5585F, 0.1396F));

		pd_wedge_right.m_171599_("pd_wedge_core_R_r1", CubeListBuilder.m_171558_().m_171514_(95, 150).m_171488_(-1.0F,
				-2.0F, -2.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(1.0F, 0.0F, 1.0F,
				0.0F, -0.1047F, 0.1396F));

		// Crown sits 6 above the head's pivot; its two pieces at x ±4 are turned about z by
		// ±0.4887.
		PartDefinition pd_crown = turret_head.m_171599_("pd_crown", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F,
				-6.0F, 0.0F));

		pd_crown.m_171599_("pd_crown_R_r1", CubeListBuilder.m_171558_().m_171514_(13, 159).m_171488_(-1.0F, -2.0F,
				-2.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.03F)), PartPose.m_171423_(4.0F, 0.0F, 0.0F, 0.0F,
				0.0F, 0.4887F));

		pd_crown.m_171599_("pd_crown_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 159).m_171488_(-1.0F, -2.0F, -2.0F,
				2.0F, 2.0F, 4.0F, new CubeDeformation(0.03F)), PartPose.m_171423_(-4.0F, 0.0F, 0.0F, 0.0F, 0.0F,
				-0.4887F));

		// Hangs from bone with a zero pose, so it sits at bone's pivot and follows neither
		// turret_yaw nor turret_head; it is drawn on every render with the rest of the tree.
		bone.m_171599_("shell_casing", CubeListBuilder.m_171558_().m_171514_(32, 187).m_171488_(-0.6F, -0.5F, -1.3F,
				1.2F, 1.0F, 2.6F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// Texture size 128 by 256: the offsets used reach u 118 and v 187, so the height has to
		// exceed 128. Each box's texture coordinates are divided by these sizes, so changing them
		// rescales the mapping of every box.
		return LayerDefinition.m_171565_(meshdefinition, 128, 256);
	}

	/**
	 * Empty body: no part's pose changes per frame here, so turret_yaw and turret_head keep the
	 * poses from createBodyLayer unless code holding getRootPart moves them.
	 */
	@Override
	public void m_6973_(TurretConstructEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
			float netHeadYaw, float headPitch) {
	}

	/**
	 * Draws only bone; the light, overlay and colour values pass straight through and apply to
	 * every part under it.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
			float red, float green, float blue, float alpha) {
		// All parts descend from bone, so this single call draws the legs, body, head and shell
		// casing in one pass.
		bone.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
