/*
 * Defines the 3D shape of a turret entity and draws it, using a tree of named parts whose poses
 * stack from parent to child. createBodyLayer builds the whole tree in code. Under a root part
 * 'bone' it hangs a leg base, a 'turret_yaw' block and a loose 'shell_casing'; 'turret_head' sits
 * under turret_yaw and carries the core, spine, two barrels, two wing groups and two rear pieces.
 * The constructor takes the root of a part tree made from that layer, keeps only its 'bone' child,
 * and rendering draws bone and with it every descendant. The animation hook is empty, so parts
 * keep their built poses unless code holding the part from getRootPart changes them.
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
 * Model bound to TurretConstructEntity. The only instance state is the 'bone' part, so every pose,
 * visibility or render change to this model goes through that one subtree.
 */
public class TurretWarMachineEntityModel extends EntityModel<TurretConstructEntity> {
	/**
	 * Identifier for this model's layer: namespace "valtenex", path "turret_war_machine", layer
	 * name "main". It is public and static, so it can key the layer without an instance existing.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("valtenex", "turret_war_machine"), "main");
    /**
     * Top of the drawn hierarchy. Every part created in createBodyLayer is a descendant of it,
     * directly or through base_legs, turret_yaw or turret_head.
     */
    private final ModelPart bone;

    /**
     * root must be a part tree built from createBodyLayer's layer, or an equivalent one, because
     * the child is looked up by name.
     */
    public TurretWarMachineEntityModel(ModelPart root) {
    	// The render type factory is passed up to EntityModel, which uses it to pick how this
    	// model's texture is drawn.
    	super(RenderType::m_110458_);
        // The string "bone" must match the child name given in createBodyLayer exactly; renaming
        // one side without the other breaks construction.
        this.bone = root.m_171324_("bone");
    }
    
    /**
     * Returns the live bone part rather than a copy. Callers that rotate or hide it, or any
     * descendant reached from it, change what the next render draws.
     */
    public ModelPart getRootPart(){
        return bone;
    }
    
    /**
     * Builds the mesh with no instance state, so it can run once to create the layer before any
     * model exists. Each part is created on its parent with a name, a list of boxes and a pose; a
     * child's pose is relative to its parent, so offsets and rotations add up down the tree. In
     * model space y grows downward, so negative y offsets raise a part above its parent's pivot.
     */
    public static LayerDefinition createBodyLayer() {
        // Fresh mesh; all parts below hang off its root, reached on the next line.
        MeshDefinition meshdefinition = new MeshDefinition();
        // Root of the part tree. Only 'bone' is added directly to it, which is why the constructor
        // can fetch that single child.
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // bone has no boxes and acts purely as a pivot, offset 24 units down the y axis. Every
        // other offset builds on it; for example, core's pivot ends up at y = 24 - 4.2 - 5.4 - 4.0
        // = 10.4.
        PartDefinition bone = partdefinition.m_171599_("bone", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // Leg base, posed at zero offset so its boxes share bone's pivot. The seven boxes form
        // stacked square plates and four small tabs. The two tabs on the z axis sit at z = -4.15
        // and z = 3.45, each 0.7 deep, so they span -4.15..-3.45 and 3.45..4.15, mirror images
        // across the centre.
        PartDefinition base_legs = bone.m_171599_("base_legs", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-4.2F, -2.8F, -4.2F, 8.4F, 1.7F, 8.4F, new CubeDeformation(0.0F))
        .m_171514_(60, 216).m_171488_(-3.7F, -3.8F, -3.7F, 7.4F, 1.2F, 7.4F, new CubeDeformation(0.0F))
        .m_171514_(80, 216).m_171488_(-0.9F, -3.75F, -4.15F, 1.8F, 1.1F, 0.7F, new CubeDeformation(0.0F))
        .m_171514_(80, 216).m_171488_(-0.9F, -3.75F, 3.45F, 1.8F, 1.1F, 0.7F, new CubeDeformation(0.0F))
        .m_171514_(80, 216).m_171488_(-4.15F, -3.75F, -0.9F, 0.7F, 1.1F, 1.8F, new CubeDeformation(0.0F))
        .m_171514_(80, 216).m_171488_(3.45F, -3.75F, -0.9F, 0.7F, 1.1F, 1.8F, new CubeDeformation(0.0F))
        .m_171514_(46, 227).m_171488_(-3.2F, -4.35F, -3.2F, 6.4F, 0.6F, 6.4F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Ring stack raised 4.05 units above the base pivot and turned -0.7854 rad (45 degrees)
        // about y, so its square plates sit diagonally against the base plates. The third box uses
        // a deformation of -0.04, which shrinks it slightly on each side.
        base_legs.m_171599_("slew_energy_ring_diag_r1", CubeListBuilder.m_171558_().m_171514_(46, 227).m_171488_(-3.02F, -0.23F, -3.02F, 6.04F, 0.46F, 6.04F, new CubeDeformation(0.0F))
        .m_171514_(0, 216).m_171488_(-3.45F, 0.37F, -3.45F, 6.9F, 0.96F, 6.9F, new CubeDeformation(0.0F))
        .m_171514_(60, 216).m_171488_(-3.9F, 1.45F, -3.9F, 7.8F, 1.3F, 7.8F, new CubeDeformation(-0.04F))
        .m_171514_(46, 227).m_171488_(-2.2F, 2.55F, -2.2F, 4.4F, 1.2F, 4.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -4.05F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // The four legs are built from the same five piece kinds (claw, foot, knee trim, knee
        // armour, strut) and differ only by mirrored offsets and rotation signs. For this
        // back-right claw the offset is (7.7, -0.5, 6.3) with a y turn of -0.7854 rad; the
        // back-left one uses (-7.7, -0.5, 6.3) and +0.7854, and the front ones flip z to -6.3.
        base_legs.m_171599_("leg_br_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 216).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.7F, -0.5F, 6.3F, 0.0F, -0.7854F, 0.0F));

        base_legs.m_171599_("leg_br_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 227).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.7F, -0.85F, 5.1F, 0.0F, -0.7854F, 0.0F));

        // Knee pieces tilt on two axes: about -0.733 rad (42 degrees) around y and 0.3142 rad (18
        // degrees) around z. Mirrored legs flip the sign of whichever angle crosses the mirror
        // plane, as the other three legs' knee poses show.
        base_legs.m_171599_("leg_br_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 216).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.75F, -2.65F, 3.5F, 0.0F, -0.733F, 0.3142F));

        base_legs.m_171599_("leg_br_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.8F, -2.4F, 3.45F, 0.0F, -0.733F, 0.3142F));

        // Strut box runs from x = -0.4 with width 4, so it spans -0.4..3.6 and reaches out toward
        // the positive-x foot. The left-side struts instead start at -3.6 and span -3.6..0.4, so
        // each strut extends away from the centre.
        base_legs.m_171599_("leg_br_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-0.4F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, 3.2F, 0.0F, -0.733F, 0.2793F));

        // Back-left leg: same boxes and texture origins as the back-right leg, mirrored in x, with
        // the y rotation sign reversed to +0.7854.
        base_legs.m_171599_("leg_bl_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 216).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.7F, -0.5F, 6.3F, 0.0F, 0.7854F, 0.0F));

        base_legs.m_171599_("leg_bl_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 227).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.7F, -0.85F, 5.1F, 0.0F, 0.7854F, 0.0F));

        base_legs.m_171599_("leg_bl_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 216).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.75F, -2.65F, 3.5F, 0.0F, 0.733F, -0.3142F));

        base_legs.m_171599_("leg_bl_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.8F, -2.4F, 3.45F, 0.0F, 0.733F, -0.3142F));

        // Mirror of leg_br_strut_r1: the box starts at x = -3.6 instead of -0.4, and both the y
        // and z rotations are negated.
        base_legs.m_171599_("leg_bl_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-3.6F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, 3.2F, 0.0F, 0.733F, -0.2793F));

        // Front-right leg: x matches the back-right leg while z is negated to -6.3. Its y rotation
        // flips to +0.7854, giving each claw a diagonal facing out from the centre.
        base_legs.m_171599_("leg_fr_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 216).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.7F, -0.5F, -6.3F, 0.0F, 0.7854F, 0.0F));

        base_legs.m_171599_("leg_fr_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 227).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.7F, -0.85F, -5.1F, 0.0F, 0.7854F, 0.0F));

        base_legs.m_171599_("leg_fr_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 216).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.75F, -2.65F, -3.5F, 0.0F, 0.733F, 0.3142F));

        base_legs.m_171599_("leg_fr_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.8F, -2.4F, -3.45F, 0.0F, 0.733F, 0.3142F));

        base_legs.m_171599_("leg_fr_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-0.4F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, -3.2F, 0.0F, 0.733F, 0.2793F));

        // Front-left leg: both x and z negated relative to the back-right leg. Its y rotation
        // -0.7854 equals the back-right value because the two sign flips cancel.
        base_legs.m_171599_("leg_fl_claw_r1", CubeListBuilder.m_171558_().m_171514_(60, 216).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.7F, -0.5F, -6.3F, 0.0F, -0.7854F, 0.0F));

        base_legs.m_171599_("leg_fl_foot_r1", CubeListBuilder.m_171558_().m_171514_(16, 227).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.7F, -0.85F, -5.1F, 0.0F, -0.7854F, 0.0F));

        base_legs.m_171599_("leg_fl_knee_trim_r1", CubeListBuilder.m_171558_().m_171514_(104, 216).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.75F, -2.65F, -3.5F, 0.0F, -0.733F, -0.3142F));

        base_legs.m_171599_("leg_fl_knee_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.8F, -2.4F, -3.45F, 0.0F, -0.733F, -0.3142F));

        base_legs.m_171599_("leg_fl_strut_r1", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-3.6F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, -3.2F, 0.0F, -0.733F, -0.2793F));

        // Turret block pivoting 4.2 units above bone, sitting on top of the leg base. It is a
        // child of bone rather than of base_legs, so turning it does not move the legs. Its own
        // boxes are a deck plate, a centre post and two yoke towers with end caps, placed
        // symmetrically in x; for example, the towers start at x = -5.1 and x = 3.7, each 1.4
        // wide, covering -5.1..-3.7 and 3.7..5.1.
        PartDefinition turret_yaw = bone.m_171599_("turret_yaw", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-3.6F, -0.9F, -3.2F, 7.2F, 0.9F, 6.4F, new CubeDeformation(0.0F))
        .m_171514_(60, 216).m_171488_(-1.5F, -2.5F, -1.5F, 3.0F, 1.8F, 3.0F, new CubeDeformation(0.0F))
        .m_171514_(46, 227).m_171488_(-0.9F, -2.2F, -1.7F, 1.8F, 1.2F, 3.4F, new CubeDeformation(0.0F))
        .m_171514_(60, 216).m_171488_(-5.1F, -6.2F, -1.5F, 1.4F, 3.5F, 3.0F, new CubeDeformation(0.0F))
        .m_171514_(60, 216).m_171488_(3.7F, -6.2F, -1.5F, 1.4F, 3.5F, 3.0F, new CubeDeformation(0.0F))
        .m_171514_(80, 216).m_171488_(-5.5F, -6.8F, -1.4F, 1.8F, 2.8F, 2.8F, new CubeDeformation(0.0F))
        .m_171514_(46, 227).m_171488_(-6.4F, -6.0F, -0.6F, 0.6F, 1.2F, 1.2F, new CubeDeformation(0.0F))
        .m_171514_(80, 216).m_171488_(3.7F, -6.8F, -1.4F, 1.8F, 2.8F, 2.8F, new CubeDeformation(0.0F))
        .m_171514_(46, 227).m_171488_(5.8F, -6.0F, -0.6F, 0.6F, 1.2F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -4.2F, 0.0F));

        // Both trunnion caps live in one part whose pivot sits at x = 5.65. The second pair of
        // boxes is shifted about 11.3 units in -x, which lands it on the opposite tower. The whole
        // part is rolled -0.7854 rad about x, turning the square caps 45 degrees. Two boxes use
        // -0.03 deformation to shrink slightly inside the armour boxes.
        turret_yaw.m_171599_("trunnion_R_cap_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-0.35F, -1.0F, -1.0F, 0.7F, 2.0F, 2.0F, new CubeDeformation(0.0F))
        .m_171514_(0, 216).m_171488_(-1.85F, -1.3F, -1.3F, 1.6F, 2.6F, 2.6F, new CubeDeformation(-0.03F))
        .m_171514_(34, 216).m_171488_(-11.65F, -1.0F, -1.0F, 0.7F, 2.0F, 2.0F, new CubeDeformation(0.0F))
        .m_171514_(0, 216).m_171488_(-11.05F, -1.3F, -1.3F, 1.6F, 2.6F, 2.6F, new CubeDeformation(-0.03F)), PartPose.m_171423_(5.65F, -5.4F, 0.0F, -0.7854F, 0.0F, 0.0F));

        // The four hydraulic rod and cylinder pairs tilt 0.384 rad (22 degrees) about x, toward or
        // away from the centre depending on the z side. They also lean 0.1396 or 0.2094 rad about
        // z, and the left-side copies below negate x and the z lean.
        turret_yaw.m_171599_("hydro_BR_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 216).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0F, -3.9F, 1.9F, 0.384F, 0.0F, 0.1396F));

        turret_yaw.m_171599_("hydro_BR_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 216).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.9F, -1.7F, 2.3F, 0.384F, 0.0F, 0.2094F));

        turret_yaw.m_171599_("hydro_FR_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 216).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0F, -3.9F, -1.9F, -0.384F, 0.0F, 0.1396F));

        turret_yaw.m_171599_("hydro_FR_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 216).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.9F, -1.7F, -2.3F, -0.384F, 0.0F, 0.2094F));

        // Right yoke plates lean 0.1745 rad (10 degrees) about z; the lower truss leans further,
        // 0.3142 rad. The left-yoke parts further down negate x and both angles.
        turret_yaw.m_171599_("yoke_R_crimson_plate_r1", CubeListBuilder.m_171558_().m_171514_(104, 216).m_171488_(-0.45F, -1.0F, -1.1F, 0.9F, 2.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.55F, -3.0F, 0.0F, 0.0F, 0.0F, 0.1745F));

        turret_yaw.m_171599_("yoke_R_outer_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-0.55F, -1.9F, -1.8F, 1.1F, 3.8F, 3.6F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.25F, -3.1F, 0.0F, 0.0F, 0.0F, 0.1745F));

        // Truss pivot at x = 3.6 and y = -1.8 places it between the deck and the tower. Its
        // 3.1-high box is centred near that pivot, running from -1.6 to 1.5 in y.
        turret_yaw.m_171599_("yoke_R_lower_truss_r1", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-0.9F, -1.6F, -1.7F, 1.8F, 3.1F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.6F, -1.8F, 0.0F, 0.0F, 0.0F, 0.3142F));

        turret_yaw.m_171599_("hydro_BL_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 216).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.0F, -3.9F, 1.9F, 0.384F, 0.0F, -0.1396F));

        turret_yaw.m_171599_("hydro_BL_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 216).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.9F, -1.7F, 2.3F, 0.384F, 0.0F, -0.2094F));

        turret_yaw.m_171599_("hydro_FL_rod_r1", CubeListBuilder.m_171558_().m_171514_(118, 216).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.0F, -3.9F, -1.9F, -0.384F, 0.0F, -0.1396F));

        turret_yaw.m_171599_("hydro_FL_cyl_r1", CubeListBuilder.m_171558_().m_171514_(60, 216).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.9F, -1.7F, -2.3F, -0.384F, 0.0F, -0.2094F));

        turret_yaw.m_171599_("yoke_L_crimson_plate_r1", CubeListBuilder.m_171558_().m_171514_(104, 216).m_171488_(-0.45F, -1.0F, -1.1F, 0.9F, 2.0F, 2.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.55F, -3.0F, 0.0F, 0.0F, 0.0F, -0.1745F));

        turret_yaw.m_171599_("yoke_L_outer_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-0.55F, -1.9F, -1.8F, 1.1F, 3.8F, 3.6F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.25F, -3.1F, 0.0F, 0.0F, 0.0F, -0.1745F));

        turret_yaw.m_171599_("yoke_L_lower_truss_r1", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-0.9F, -1.6F, -1.7F, 1.8F, 3.1F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.6F, -1.8F, 0.0F, 0.0F, 0.0F, -0.3142F));

        // Centre conduits sit 2.5 units either side of the centre and are rolled in opposite
        // directions (-0.3142 here, +0.3142 for the left one), so they slope toward each other.
        turret_yaw.m_171599_("center_conduit_R_r1", CubeListBuilder.m_171558_().m_171514_(118, 216).m_171488_(-1.3F, -0.5F, -0.5F, 2.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.5F, -1.3F, 0.0F, 0.0F, 0.0F, -0.3142F));

        turret_yaw.m_171599_("center_conduit_L_r1", CubeListBuilder.m_171558_().m_171514_(118, 216).m_171488_(-1.3F, -0.5F, -0.5F, 2.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.5F, -1.3F, 0.0F, 0.0F, 0.0F, 0.3142F));

        // Glacis plates sit at z = +3.4 and -3.4 with pitches of -0.384 and +0.384 rad, so both
        // plates tilt toward the turret's vertical axis. They share one texture origin (34, 216)
        // and one box size.
        turret_yaw.m_171599_("slew_glacis_B_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-2.6F, -0.65F, -0.7F, 5.2F, 1.3F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.15F, 3.4F, -0.384F, 0.0F, 0.0F));

        turret_yaw.m_171599_("slew_glacis_F_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-2.6F, -0.65F, -0.7F, 5.2F, 1.3F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.15F, -3.4F, 0.384F, 0.0F, 0.0F));

        // Empty pivot 5.4 units above turret_yaw. Every head piece below (saddle, core, spine,
        // barrels, wings and rear parts) is its child, so rotating this one part moves them all
        // together around the same point.
        PartDefinition turret_head = turret_yaw.m_171599_("turret_head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -5.4F, 0.0F));

        // Saddle posed at zero offset, so it shares the head pivot. Its two outer cheek boxes
        // start at x = -3.5 and x = 2.5, each 1 wide, spanning -3.5..-2.5 and 2.5..3.5.
        PartDefinition gimbal_saddle = turret_head.m_171599_("gimbal_saddle", CubeListBuilder.m_171558_().m_171514_(80, 216).m_171488_(-3.5F, -1.1F, -1.1F, 1.0F, 2.2F, 2.2F, new CubeDeformation(0.0F))
        .m_171514_(80, 216).m_171488_(2.5F, -1.1F, -1.1F, 1.0F, 2.2F, 2.2F, new CubeDeformation(0.0F))
        .m_171514_(0, 216).m_171488_(-2.6F, -1.5F, -2.2F, 5.2F, 1.9F, 4.4F, new CubeDeformation(0.0F))
        .m_171514_(46, 227).m_171488_(-1.2F, 0.3F, -0.9F, 2.4F, 0.9F, 1.8F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Clamp pivots at x = 2.7 and -2.7 sit on the saddle edges and are rolled 0.2443 rad (14
        // degrees) in opposite directions.
        gimbal_saddle.m_171599_("saddle_clamp_R_r1", CubeListBuilder.m_171558_().m_171514_(104, 216).m_171488_(-0.5F, -0.65F, -1.7F, 1.0F, 1.3F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.7F, -1.05F, 0.0F, 0.0F, 0.0F, 0.2443F));

        gimbal_saddle.m_171599_("saddle_clamp_L_r1", CubeListBuilder.m_171558_().m_171514_(104, 216).m_171488_(-0.5F, -0.65F, -1.7F, 1.0F, 1.3F, 3.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.7F, -1.05F, 0.0F, 0.0F, 0.0F, -0.2443F));

        // Tail armour at z = +2.4 pitches -0.4538 rad and chin armour at z = -2.4 pitches +0.4538
        // rad, so both faces lean in over the saddle.
        gimbal_saddle.m_171599_("saddle_tail_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-2.2F, -0.8F, -0.7F, 4.4F, 1.6F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.4F, 2.4F, -0.4538F, 0.0F, 0.0F));

        gimbal_saddle.m_171599_("saddle_chin_armor_r1", CubeListBuilder.m_171558_().m_171514_(34, 216).m_171488_(-2.2F, -0.8F, -0.7F, 4.4F, 1.6F, 1.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.4F, -2.4F, 0.4538F, 0.0F, 0.0F));

        // An 8-wide axle box centred on the head pivot (x from -4 to 4), turned 45 degrees about x
        // so its square section sits diagonally.
        gimbal_saddle.m_171599_("saddle_pitch_axle_r1", CubeListBuilder.m_171558_().m_171514_(118, 216).m_171488_(-4.0F, -0.75F, -0.75F, 8.0F, 1.5F, 1.5F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.7854F, 0.0F, 0.0F));

        // Core body pivot 4 units above the head. Its main 6 x 4 x 6 box uses -0.05 deformation,
        // which pulls its faces slightly inside the 8 x 1 x 6 cap and the 10 x 1 x 8 base that
        // touch it. The remaining boxes are side, front and back blocks in the upper-left region
        // of the 128 x 256 texture.
        PartDefinition core = turret_head.m_171599_("core", CubeListBuilder.m_171558_().m_171514_(24, 12).m_171488_(-3.0F, -2.0F, -3.0F, 6.0F, 4.0F, 6.0F, new CubeDeformation(-0.05F))
        .m_171514_(0, 24).m_171488_(-5.0F, 2.0F, -4.0F, 10.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
        .m_171514_(52, 50).m_171488_(-4.0F, -3.0F, -3.0F, 8.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
        .m_171514_(28, 50).m_171488_(-6.0F, -2.0F, -2.0F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
        .m_171514_(40, 50).m_171488_(4.0F, -2.0F, -2.0F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
        .m_171514_(50, 65).m_171488_(-3.0F, -2.0F, -5.0F, 6.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
        .m_171514_(72, 58).m_171488_(-2.0F, -2.0F, 4.0F, 4.0F, 4.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -4.0F, 0.0F));

        // Four identical 2 x 2 x 2 claws sit on the core's top edges, 3 units out in +x, -x, +z
        // and -z. Each tilts 0.384 rad away from the centre about the axis across its own side.
        // Each uses its own texture origin, 8 pixels apart.
        core.m_171599_("core_claw_r_r1", CubeListBuilder.m_171558_().m_171514_(24, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.384F));

        core.m_171599_("core_claw_l_r1", CubeListBuilder.m_171558_().m_171514_(16, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, 0.0F, 0.0F, 0.0F, -0.384F));

        core.m_171599_("core_claw_b_r1", CubeListBuilder.m_171558_().m_171514_(8, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, 3.0F, 0.384F, 0.0F, 0.0F));

        core.m_171599_("core_claw_f_r1", CubeListBuilder.m_171558_().m_171514_(0, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, -3.0F, -0.384F, 0.0F, 0.0F));

        core.m_171599_("core_crystal_top_r1", CubeListBuilder.m_171558_().m_171514_(56, 58).m_171488_(-2.0F, -1.0F, -2.0F, 4.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -3.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // Rear fins tilt on all three axes. The right fin uses (0.4887, -0.1745, 0.2793) rad; the
        // left one keeps the x pitch and negates y and z. The left box also starts at x = -1
        // instead of 0, so it grows toward -x.
        core.m_171599_("core_tail_fin_R_r1", CubeListBuilder.m_171558_().m_171514_(116, 58).m_171488_(0.0F, -3.0F, -1.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.0F, 4.0F, 0.4887F, -0.1745F, 0.2793F));

        core.m_171599_("core_tail_fin_L_r1", CubeListBuilder.m_171558_().m_171514_(108, 58).m_171488_(-1.0F, -3.0F, -1.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.0F, 4.0F, 0.4887F, 0.1745F, -0.2793F));

        // The two side blocks at z = 4 are turned 0.3142 rad about y in opposite directions. Their
        // -0.04 deformation shrinks them slightly where they meet the core's back block.
        core.m_171599_("core_crimson_R_r1", CubeListBuilder.m_171558_().m_171514_(72, 65).m_171488_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(3.0F, 0.0F, 4.0F, 0.0F, -0.3142F, 0.0F));

        core.m_171599_("core_crimson_L_r1", CubeListBuilder.m_171558_().m_171514_(64, 65).m_171488_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)), PartPose.m_171423_(-3.0F, 0.0F, 4.0F, 0.0F, 0.3142F, 0.0F));

        core.m_171599_("core_rear_hood_r1", CubeListBuilder.m_171558_().m_171514_(16, 65).m_171488_(-3.0F, -1.0F, 0.0F, 6.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, 3.0F, 0.3491F, 0.0F, 0.0F));

        // The four corner blocks sit at (+-4, 0, +-3), each turned 0.7854 rad about y, with the
        // sign chosen per corner so each faces diagonally outward. They use +0.04 deformation,
        // which inflates them slightly over the boxes they touch. The front pair's box starts at z
        // = -2 rather than -1, offsetting it toward the front.
        core.m_171599_("core_diag_br_r1", CubeListBuilder.m_171558_().m_171514_(30, 58).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(4.0F, 0.0F, 3.0F, 0.0F, -0.7854F, 0.0F));

        core.m_171599_("core_diag_bl_r1", CubeListBuilder.m_171558_().m_171514_(20, 58).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-4.0F, 0.0F, 3.0F, 0.0F, 0.7854F, 0.0F));

        core.m_171599_("core_diag_fr_r1", CubeListBuilder.m_171558_().m_171514_(10, 58).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(4.0F, 0.0F, -3.0F, 0.0F, 0.7854F, 0.0F));

        core.m_171599_("core_diag_fl_r1", CubeListBuilder.m_171558_().m_171514_(0, 58).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-4.0F, 0.0F, -3.0F, 0.0F, -0.7854F, 0.0F));

        // Spine pivot is 8 units in -z (forward of the head) and 3 units up. Its rails are 5 deep,
        // running from z = -2 to 3. The last box is 7 deep, starting at z = -4, and extends
        // further forward.
        PartDefinition spine = turret_head.m_171599_("spine", CubeListBuilder.m_171558_().m_171514_(100, 33).m_171488_(1.0F, -2.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
        .m_171514_(100, 33).m_171488_(1.0F, 1.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
        .m_171514_(0, 76).m_171488_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 5.0F, new CubeDeformation(0.0F))
        .m_171514_(14, 75).m_171488_(-2.0F, -2.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
        .m_171514_(14, 75).m_171488_(-2.0F, 1.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
        .m_171514_(1, 34).m_171488_(-1.0F, 1.0F, -4.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -3.0F, -8.0F));

        // Spearhead sits 6 units further forward than the spine pivot, turned 45 degrees about y.
        spine.m_171599_("spine_spearhead_r1", CubeListBuilder.m_171558_().m_171514_(80, 65).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.5F, -6.0F, 0.0F, -0.7854F, 0.0F));

        // Left barrel pivot at (-5, -3, -14) relative to the head, so the gun sits well forward
        // and to the -x side. The long rails are 11 deep, from z = -9 to 2; the rear block sits at
        // z = 5..9, behind the pivot.
        PartDefinition barrel_left = turret_head.m_171599_("barrel_left", CubeListBuilder.m_171558_().m_171514_(84, 12).m_171488_(1.0F, -2.0F, 2.0F, 1.0F, 3.0F, 7.0F, new CubeDeformation(-0.04F))
        .m_171514_(48, 12).m_171488_(-1.0F, -2.0F, -5.0F, 2.0F, 3.0F, 7.0F, new CubeDeformation(0.0F))
        .m_171514_(0, 65).m_171488_(0.0F, -2.0F, -8.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
        .m_171514_(0, 0).m_171488_(1.0F, -2.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
        .m_171514_(52, 0).m_171488_(1.0F, 0.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
        .m_171514_(1, 83).m_171488_(1.0F, -1.0F, -9.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
        .m_171514_(92, 42).m_171488_(-2.0F, -3.0F, 5.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
        .m_171514_(84, 58).m_171488_(-3.0F, -1.0F, -3.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
        .m_171514_(0, 42).m_171488_(-1.0F, -4.0F, -3.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-5.0F, -3.0F, -14.0F));

        // The port is rolled -0.2443 rad; its right-side twin uses the same offset with x negated
        // and the roll positive.
        barrel_left.m_171599_("ejection_port_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-0.8F, -0.8F, -1.5F, 1.6F, 1.6F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.4F, 5.0F, 0.0F, 0.0F, -0.2443F));

        // Muzzle blades are turned -0.5934 rad (34 degrees) about y and rolled +0.2443 (lower) or
        // -0.2443 (upper), so the pair opens in a V. The right-barrel copies negate x and both
        // angles, and their boxes start at x = -3 instead of 0 to mirror the extent.
        barrel_left.m_171599_("muzzle_blade_lower_L_r1", CubeListBuilder.m_171558_().m_171514_(60, 33).m_171488_(0.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, 1.0F, -4.0F, 0.0F, -0.5934F, 0.2443F));

        barrel_left.m_171599_("muzzle_blade_upper_L_r1", CubeListBuilder.m_171558_().m_171514_(20, 33).m_171488_(0.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -2.0F, -4.0F, 0.0F, -0.5934F, -0.2443F));

        // Upper and lower shrouds share one box shape, pivoted 3 units apart in y (1 and -2) and
        // rolled 0.2443 rad in opposite directions.
        barrel_left.m_171599_("shroud_lower_L_r1", CubeListBuilder.m_171558_().m_171514_(80, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.2443F));

        barrel_left.m_171599_("shroud_upper_L_r1", CubeListBuilder.m_171558_().m_171514_(36, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.0F, 0.0F, 0.0F, 0.0F, -0.2443F));

        // Flare turned 0.4189 rad (24 degrees) about y. Its +0.04 deformation makes it slightly
        // larger than its 3 x 4 x 4 size.
        barrel_left.m_171599_("shoulder_flare_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 50).m_171488_(-2.0F, -2.0F, -2.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-2.0F, -1.0F, 3.0F, 0.0F, 0.4189F, 0.0F));

        // Zero-pose child, so its boxes move exactly with barrel_left. Being a separate named
        // part, it can be shown, hidden or posed on its own by code holding the part tree. Its
        // texture origins lie at v = 197, apart from the barrel's own boxes.
        barrel_left.m_171599_("wm_barrel_boost_left", CubeListBuilder.m_171558_().m_171514_(51, 197).m_171488_(-0.6F, -5.0F, -5.0F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.03F))
        .m_171514_(73, 197).m_171488_(2.0F, -1.0F, -9.8F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.04F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Right barrel, pivoted at (5, -3, -14): the mirror of barrel_left in x. Boxes reach the
        // opposite way, for example the rail box starts at x = -3 instead of 1, and several pieces
        // use their own texture origins instead of sharing the left ones.
        PartDefinition barrel_right = turret_head.m_171599_("barrel_right", CubeListBuilder.m_171558_().m_171514_(100, 12).m_171488_(-2.0F, -2.0F, 2.0F, 1.0F, 3.0F, 7.0F, new CubeDeformation(-0.04F))
        .m_171514_(66, 12).m_171488_(-1.0F, -2.0F, -5.0F, 2.0F, 3.0F, 7.0F, new CubeDeformation(0.0F))
        .m_171514_(8, 65).m_171488_(-1.0F, -2.0F, -8.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
        .m_171514_(26, 0).m_171488_(-3.0F, -2.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
        .m_171514_(78, 0).m_171488_(-3.0F, 0.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
        .m_171514_(1, 83).m_171488_(-2.0F, -1.0F, -9.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
        .m_171514_(106, 42).m_171488_(-1.0F, -3.0F, 5.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
        .m_171514_(96, 58).m_171488_(2.0F, -1.0F, -3.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
        .m_171514_(18, 42).m_171488_(-1.0F, -4.0F, -3.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(5.0F, -3.0F, -14.0F));

        barrel_right.m_171599_("ejection_port_R_r1", CubeListBuilder.m_171558_().m_171514_(0, 216).m_171488_(-0.8F, -0.8F, -1.5F, 1.6F, 1.6F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.4F, 5.0F, 0.0F, 0.0F, 0.2443F));

        barrel_right.m_171599_("muzzle_blade_lower_R_r1", CubeListBuilder.m_171558_().m_171514_(80, 33).m_171488_(-3.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, 1.0F, -4.0F, 0.0F, 0.5934F, -0.2443F));

        barrel_right.m_171599_("muzzle_blade_upper_R_r1", CubeListBuilder.m_171558_().m_171514_(40, 33).m_171488_(-3.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -2.0F, -4.0F, 0.0F, 0.5934F, 0.2443F));

        barrel_right.m_171599_("shroud_lower_R_r1", CubeListBuilder.m_171558_().m_171514_(102, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, 1.0F, 0.0F, 0.0F, 0.0F, -0.2443F));

        barrel_right.m_171599_("shroud_upper_R_r1", CubeListBuilder.m_171558_().m_171514_(58, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.2443F));

        barrel_right.m_171599_("shoulder_flare_R_r1", CubeListBuilder.m_171558_().m_171514_(14, 50).m_171488_(-1.0F, -2.0F, -2.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(2.0F, -1.0F, 3.0F, 0.0F, -0.4189F, 0.0F));

        // Zero-pose twin of wm_barrel_boost_left under barrel_right. Its tip box starts at x = -3
        // instead of 2, matching the mirrored barrel.
        barrel_right.m_171599_("wm_barrel_boost_right", CubeListBuilder.m_171558_().m_171514_(83, 197).m_171488_(-0.6F, -5.0F, -5.0F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.03F))
        .m_171514_(105, 197).m_171488_(-3.0F, -1.0F, -9.8F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.04F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Left wing group pivoted at (-5, -3, 0) on the head, turned 0.6981 rad (40 degrees) about
        // y and rolled 0.0524 rad (3 degrees). Its fifteen boxes reach as far as z = -19. The
        // small deformations, from -0.18 to +0.06, make touching boxes slightly different sizes so
        // their faces do not share a plane.
        PartDefinition wm_wing_left = turret_head.m_171599_("wm_wing_left", CubeListBuilder.m_171558_().m_171514_(0, 128).m_171488_(-3.0F, -2.0F, -3.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.05F))
        .m_171514_(13, 128).m_171488_(-4.0F, -2.0F, -12.0F, 3.0F, 3.0F, 10.0F, new CubeDeformation(-0.06F))
        .m_171514_(40, 128).m_171488_(-5.0F, -3.0F, -12.0F, 5.0F, 1.0F, 11.0F, new CubeDeformation(0.04F))
        .m_171514_(73, 128).m_171488_(-5.0F, 1.0F, -12.0F, 5.0F, 1.0F, 11.0F, new CubeDeformation(0.04F))
        .m_171514_(106, 128).m_171488_(-6.0F, -2.0F, -11.0F, 2.0F, 3.0F, 9.0F, new CubeDeformation(0.06F))
        .m_171514_(0, 142).m_171488_(-1.0F, -1.0F, -12.0F, 1.0F, 1.0F, 9.0F, new CubeDeformation(0.03F))
        .m_171514_(21, 142).m_171488_(-5.0F, -2.0F, -14.0F, 4.0F, 3.0F, 2.0F, new CubeDeformation(0.02F))
        .m_171514_(34, 142).m_171488_(-6.0F, -1.0F, -14.0F, 1.0F, 1.0F, 8.0F, new CubeDeformation(-0.02F))
        .m_171514_(53, 142).m_171488_(-8.0F, -1.0F, -17.0F, 2.0F, 2.0F, 10.0F, new CubeDeformation(0.0F))
        .m_171514_(78, 142).m_171488_(-9.0F, -1.0F, -11.0F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.08F))
        .m_171514_(105, 142).m_171488_(-8.0F, -1.0F, -7.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.16F))
        .m_171514_(112, 142).m_171488_(-4.0F, -1.0F, -15.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.03F))
        .m_171514_(0, 155).m_171488_(-5.0F, -3.0F, -19.0F, 2.0F, 2.0F, 8.0F, new CubeDeformation(-0.06F))
        .m_171514_(21, 155).m_171488_(-5.0F, -4.0F, -15.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.05F))
        .m_171514_(48, 155).m_171488_(-5.0F, -3.0F, -11.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.18F)), PartPose.m_171423_(-5.0F, -3.0F, 0.0F, 0.0F, 0.6981F, 0.0524F));

        // Tip pieces near the wing's far end, each rolled 1.5708 rad (90 degrees) about z. Each
        // holds two 2 x 2 x 2 boxes: one shrunk by -0.32 and one by -0.06, offset 1 unit in z.
        wm_wing_left.m_171599_("wm_m2_tip_L_r1", CubeListBuilder.m_171558_().m_171514_(39, 155).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.32F))
        .m_171514_(30, 155).m_171488_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.06F)), PartPose.m_171423_(-4.0F, -2.0F, -21.0F, 0.0F, 0.0F, 1.5708F));

        wm_wing_left.m_171599_("wm_m1_tip_L_r1", CubeListBuilder.m_171558_().m_171514_(96, 142).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.32F))
        .m_171514_(87, 142).m_171488_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.06F)), PartPose.m_171423_(-7.0F, 0.0F, -19.0F, 0.0F, 0.0F, 1.5708F));

        // Right wing group, the x mirror of wm_wing_left: pivot (5, -3, 0), y and z rotations
        // negated, and each box moved to the opposite side. For example, the first box spans x =
        // 1..3 here against -3..-1 on the left.
        PartDefinition wm_wing_right = turret_head.m_171599_("wm_wing_right", CubeListBuilder.m_171558_().m_171514_(55, 155).m_171488_(1.0F, -2.0F, -3.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.05F))
        .m_171514_(68, 155).m_171488_(1.0F, -2.0F, -12.0F, 3.0F, 3.0F, 10.0F, new CubeDeformation(-0.06F))
        .m_171514_(95, 155).m_171488_(0.0F, -3.0F, -12.0F, 5.0F, 1.0F, 11.0F, new CubeDeformation(0.04F))
        .m_171514_(0, 169).m_171488_(0.0F, 1.0F, -12.0F, 5.0F, 1.0F, 11.0F, new CubeDeformation(0.04F))
        .m_171514_(33, 169).m_171488_(4.0F, -2.0F, -11.0F, 2.0F, 3.0F, 9.0F, new CubeDeformation(0.06F))
        .m_171514_(56, 169).m_171488_(0.0F, -1.0F, -12.0F, 1.0F, 1.0F, 9.0F, new CubeDeformation(0.03F))
        .m_171514_(77, 169).m_171488_(1.0F, -2.0F, -14.0F, 4.0F, 3.0F, 2.0F, new CubeDeformation(0.02F))
        .m_171514_(90, 169).m_171488_(5.0F, -1.0F, -14.0F, 1.0F, 1.0F, 8.0F, new CubeDeformation(-0.02F))
        .m_171514_(0, 182).m_171488_(6.0F, -1.0F, -17.0F, 2.0F, 2.0F, 10.0F, new CubeDeformation(0.0F))
        .m_171514_(25, 182).m_171488_(8.0F, -1.0F, -11.0F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.08F))
        .m_171514_(52, 182).m_171488_(6.0F, -1.0F, -7.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.16F))
        .m_171514_(59, 182).m_171488_(3.0F, -1.0F, -15.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.03F))
        .m_171514_(68, 182).m_171488_(3.0F, -3.0F, -19.0F, 2.0F, 2.0F, 8.0F, new CubeDeformation(-0.06F))
        .m_171514_(89, 182).m_171488_(4.0F, -4.0F, -15.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.05F))
        .m_171514_(116, 182).m_171488_(3.0F, -3.0F, -11.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.18F)), PartPose.m_171423_(5.0F, -3.0F, 0.0F, 0.0F, -0.6981F, -0.0524F));

        wm_wing_right.m_171599_("wm_m2_tip_R_r1", CubeListBuilder.m_171558_().m_171514_(107, 182).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.32F))
        .m_171514_(98, 182).m_171488_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.06F)), PartPose.m_171423_(4.0F, -2.0F, -21.0F, 0.0F, 0.0F, -1.5708F));

        wm_wing_right.m_171599_("wm_m1_tip_R_r1", CubeListBuilder.m_171558_().m_171514_(43, 182).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.32F))
        .m_171514_(34, 182).m_171488_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.06F)), PartPose.m_171423_(7.0F, 0.0F, -19.0F, 0.0F, 0.0F, -1.5708F));

        // Empty pivot 5 units behind the head centre (z = 5) at x = -5. Its two rotated children
        // make up the left rear piece.
        PartDefinition wm_rear_left = turret_head.m_171599_("wm_rear_left", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, -3.0F, 5.0F));

        wm_rear_left.m_171599_("wm_rear_tip_L_r1", CubeListBuilder.m_171558_().m_171514_(13, 195).m_171488_(-2.0F, -2.0F, -1.0F, 3.0F, 4.0F, 2.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(2.0F, -1.0F, 2.0F, 0.0F, 0.2443F, 0.0F));

        wm_rear_left.m_171599_("wm_rear_arc_L_r1", CubeListBuilder.m_171558_().m_171514_(0, 195).m_171488_(-2.0F, -2.0F, -1.0F, 3.0F, 4.0F, 3.0F, new CubeDeformation(0.05F)), PartPose.m_171423_(0.0F, -1.0F, 0.0F, 0.0F, 0.5934F, -0.1396F));

        // Mirror of wm_rear_left at x = 5. Its children negate their x offsets and rotation signs,
        // and their boxes start at x = -1 instead of -2.
        PartDefinition wm_rear_right = turret_head.m_171599_("wm_rear_right", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, -3.0F, 5.0F));

        wm_rear_right.m_171599_("wm_rear_tip_R_r1", CubeListBuilder.m_171558_().m_171514_(37, 195).m_171488_(-1.0F, -2.0F, -1.0F, 3.0F, 4.0F, 2.0F, new CubeDeformation(0.04F)), PartPose.m_171423_(-2.0F, -1.0F, 2.0F, 0.0F, -0.2443F, 0.0F));

        wm_rear_right.m_171599_("wm_rear_arc_R_r1", CubeListBuilder.m_171558_().m_171514_(24, 195).m_171488_(-1.0F, -2.0F, -1.0F, 3.0F, 4.0F, 3.0F, new CubeDeformation(0.05F)), PartPose.m_171423_(0.0F, -1.0F, 0.0F, 0.0F, -0.5934F, 0.1396F));

        // Single small box at bone's pivot with a zero pose. It hangs from bone rather than
        // turret_head, so rotations applied to the head or turret_yaw do not carry it along.
        bone.m_171599_("shell_casing", CubeListBuilder.m_171558_().m_171514_(32, 227).m_171488_(-0.6F, -0.5F, -1.3F, 1.2F, 1.0F, 2.6F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Texture sheet of 128 x 256. Every texture origin used above, up to v = 227, must leave
        // room for its box's unwrapped faces within this size.
        return LayerDefinition.m_171565_(meshdefinition, 128, 256);
    }

	/**
	 * Per-frame pose hook, called with the entity and its movement, age and look angles. With an
	 * empty body, no part's pose changes here.
	 */
	@Override
	public void m_6973_(TurretConstructEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
		float netHeadYaw, float headPitch) {
	}

	/**
	 * Draws the whole model by rendering bone. Each descendant is drawn with its parent's
	 * transform applied first, using the given pose stack, light, overlay and colour for every
	 * box.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
        float red, float green, float blue, float alpha) {
        // Light, overlay and RGBA values are passed through unchanged, so one call tints and
        // lights every part of the tree the same way.
        bone.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
