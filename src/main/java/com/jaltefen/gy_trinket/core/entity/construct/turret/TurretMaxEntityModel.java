/*
 * Builds and draws a box model for TurretConstructEntity. createBodyLayer describes a tree of
 * named, posed parts on a 128 by 256 texture. The constructor keeps the baked "bone" part from
 * that tree, and the render override draws bone with everything nested under it. Under bone sit a
 * fixed base, a turret_yaw pivot and a turret_head pivot inside turret_yaw that carries the core,
 * spine, barrels, wings, shield pods, wedges and crown, so turning a pivot carries every part
 * below it. The per-frame animation override is empty, and getRootPart hands bone to callers.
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
 * Each instance wraps one baked part tree. The entity type parameter only fixes what the animation
 * override receives, and that override reads none of it.
 */
public class TurretMaxEntityModel extends EntityModel<TurretConstructEntity> {

    /**
     * Names this model's layer by a namespaced location plus the layer name "main". The ModelPart
     * given to the constructor has to be baked from the layer that createBodyLayer returns, or the
     * lookup of "bone" by name will not match.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("valtenex", "turret_max"), "main");

    /**
     * The top of the baked tree and the only part this class keeps. The legs, both turret pivots,
     * the head parts and the shell casing are all reached through it, so drawing it draws the
     * whole model.
     */
    private final ModelPart bone;

    /**
     * Expects root to be baked from createBodyLayer's layer. Only the child named "bone" is read,
     * so that string has to stay in step with the name given to the part in createBodyLayer.
     */
    public TurretMaxEntityModel(ModelPart root) {
        // Gives the superclass a method reference that turns a texture location into a render
        // type. How the model is blended or culled comes from that referenced method, not from
        // anything set in this class.
        super(RenderType::m_110458_);
        // Only bone is stored. In createBodyLayer the mesh root gets no boxes of its own and bone
        // is its only child, so starting every draw at bone leaves nothing visible out.
        this.bone = root.m_171324_("bone");
    }

    /**
     * Returns the same bone object that the render override draws, not a copy. A caller that
     * changes its pose, or the pose of a part under it, changes what the next render call shows.
     */
    public ModelPart getRootPart() { return this.bone; }

    /**
     * Every box is given by its lowest corner and then its width, height and depth, as the
     * existing "6x4x6" note on the core body shows. Each pose is an offset from the parent's
     * pivot, optionally followed by rotations in radians about x, y and z; for example, 0.7854 is
     * the 45 degrees named in the slew ring note. Smaller y means higher here: the head pivot sits
     * at y -5.4, which the existing note places above the yaw ring.
     */
    public static LayerDefinition createBodyLayer() {
        // Holds the whole part tree until LayerDefinition packs it with the texture size at the
        // end of this method.
        MeshDefinition meshdefinition = new MeshDefinition();
        // The mesh root. bone is the only part ever added to it.
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // bone has no boxes and only moves the model origin down by 24. Heights above it add up
        // through the nesting: turret_yaw at -4.2 plus turret_head at -5.4 puts the head pivot at
        // y 14.4 from the mesh root, and the core's extra -4.0 puts its centre at 10.4.
        PartDefinition bone = partdefinition.m_171599_("bone", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // base_legs is a sibling of turret_yaw under bone, not a child of it, so the plates, the
        // slew ring and all four legs stay fixed when the yaw pivot turns. Its plates stack upward
        // and narrow as they rise: 8.4 wide from y -2.8, then 7.4 wide from y -3.8, then 6.4 wide
        // from y -4.35. The four 1.8 by 0.7 tabs sit at plus and minus 3.45 to 4.15 on x or z,
        // just inside the 7.4 plate's rim.
        PartDefinition base_legs = bone.m_171599_("base_legs", CubeListBuilder.m_171558_()
                        .m_171514_(0, 234).m_171488_(-4.2F, -2.8F, -4.2F, 8.4F, 1.7F, 8.4F, new CubeDeformation(0.0F))
                        .m_171514_(60, 234).m_171488_(-3.7F, -3.8F, -3.7F, 7.4F, 1.2F, 7.4F, new CubeDeformation(0.0F))
                        .m_171514_(80, 234).m_171488_(-0.9F, -3.75F, -4.15F, 1.8F, 1.1F, 0.7F, new CubeDeformation(0.0F))
                        .m_171514_(80, 234).m_171488_(-0.9F, -3.75F, 3.45F, 1.8F, 1.1F, 0.7F, new CubeDeformation(0.0F))
                        .m_171514_(80, 234).m_171488_(-4.15F, -3.75F, -0.9F, 0.7F, 1.1F, 1.8F, new CubeDeformation(0.0F))
                        .m_171514_(80, 234).m_171488_(3.45F, -3.75F, -0.9F, 0.7F, 1.1F, 1.8F, new CubeDeformation(0.0F))
                        .m_171514_(46, 245).m_171488_(-3.2F, -4.35F, -3.2F, 6.4F, 0.6F, 6.4F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // slew ring diamond (rotated 45 degrees)
        base_legs.m_171599_("slew_energy_ring_diag_r1", CubeListBuilder.m_171558_()
                        .m_171514_(46, 245).m_171488_(-3.02F, -0.23F, -3.02F, 6.04F, 0.46F, 6.04F, new CubeDeformation(0.0F))
                        .m_171514_(0, 234).m_171488_(-3.45F, 0.37F, -3.45F, 6.9F, 0.96F, 6.9F, new CubeDeformation(0.0F))
                        .m_171514_(60, 234).m_171488_(-3.9F, 1.45F, -3.9F, 7.8F, 1.3F, 7.8F, new CubeDeformation(-0.04F))
                        .m_171514_(46, 245).m_171488_(-2.2F, 2.55F, -2.2F, 4.4F, 1.2F, 4.4F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -4.05F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // legs - BR
        base_legs.m_171599_("leg_br_claw_r1", CubeListBuilder.m_171558_()
                        .m_171514_(60, 234).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(7.7F, -0.5F, 6.3F, 0.0F, -0.7854F, 0.0F));
        // The back-right leg runs diagonally outward from the base. The strut pivots at (3.0,
        // -2.0, 3.2), the knee at about (4.75, -2.65, 3.5), the foot at (6.7, -0.85, 5.1) and the
        // claw at (7.7, -0.5, 6.3), and each step is lower and further out. The foot box spans
        // -1.5 to 1.5 around its pivot on x and z, so it needs no changes in the mirrored legs
        // below.
        base_legs.m_171599_("leg_br_foot_r1", CubeListBuilder.m_171558_()
                        .m_171514_(16, 245).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(6.7F, -0.85F, 5.1F, 0.0F, -0.7854F, 0.0F));
        // The knee trim and the knee armor share almost the same pivot and the same rotation:
        // yawed about 42 degrees (-0.733) and rolled about 18 degrees (0.3142). Because of this
        // they tilt as one piece, with the larger 2.6 by 1.1 by 1.9 armor box around the 1.1 cube
        // of trim.
        base_legs.m_171599_("leg_br_knee_trim_r1", CubeListBuilder.m_171558_()
                        .m_171514_(104, 234).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(4.75F, -2.65F, 3.5F, 0.0F, -0.733F, 0.3142F));
        // The pivot is 0.05 further out on x and 0.25 lower than the trim's, and the box is half
        // its height, 0.55. The armor's top face therefore lands near the trim's top at y -2.95
        // before rotation.
        base_legs.m_171599_("leg_br_knee_armor_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(4.8F, -2.4F, 3.45F, 0.0F, -0.733F, 0.3142F));
        // The strut box starts at x -0.4 and runs 4 toward +x. From its pivot at x 3.0 it spans x
        // 2.6 to 6.6 before rotation, which reaches from beside the base out to the knee. Its roll
        // of about 16 degrees (0.2793) is a little shallower than the knee's.
        base_legs.m_171599_("leg_br_strut_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 234).m_171488_(-0.4F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.0F, -2.0F, 3.2F, 0.0F, -0.733F, 0.2793F));

        // legs - BL (mirror: X negated, yaws negated)
        base_legs.m_171599_("leg_bl_claw_r1", CubeListBuilder.m_171558_()
                        .m_171514_(60, 234).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-7.7F, -0.5F, 6.3F, 0.0F, 0.7854F, 0.0F));
        // The back-left leg reflects the back-right one across x: each pivot x changes sign and,
        // because a mirror reverses turning direction, so do yaw and roll. The foot and claw boxes
        // are centred on their pivots, so they are copied unchanged.
        base_legs.m_171599_("leg_bl_foot_r1", CubeListBuilder.m_171558_()
                        .m_171514_(16, 245).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-6.7F, -0.85F, 5.1F, 0.0F, 0.7854F, 0.0F));
        // Mirrored trim: x becomes -4.75, yaw becomes +0.733 and roll becomes -0.3142, with the
        // box left as it is because it is centred on x.
        base_legs.m_171599_("leg_bl_knee_trim_r1", CubeListBuilder.m_171558_()
                        .m_171514_(104, 234).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-4.75F, -2.65F, 3.5F, 0.0F, 0.733F, -0.3142F));
        // Same mirroring as the trim: only the pose's x, yaw and roll change sign. The armor box,
        // -1.3 to 1.3 on x, is symmetric and needs no change.
        base_legs.m_171599_("leg_bl_knee_armor_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-4.8F, -2.4F, 3.45F, 0.0F, 0.733F, -0.3142F));
        // The strut box is not centred on x, so mirroring has to move it too. The back-right span
        // of -0.4 to 3.6 reflects to -3.6 to 0.4, which is why this box starts at -3.6 while
        // keeping the same width of 4.
        base_legs.m_171599_("leg_bl_strut_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 234).m_171488_(-3.6F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.0F, -2.0F, 3.2F, 0.0F, 0.733F, -0.2793F));

        // legs - FR (mirror: Z negated, X set back to +, yaws negated)
        base_legs.m_171599_("leg_fr_claw_r1", CubeListBuilder.m_171558_()
                        .m_171514_(60, 234).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(7.7F, -0.5F, -6.3F, 0.0F, 0.7854F, 0.0F));
        // The front-right leg reflects the back-right one across z: each pivot z changes sign and
        // yaw changes sign, while roll keeps its sign because that turn is about the z axis
        // itself. The claw yaw of +0.7854 therefore faces the opposite diagonal from the back
        // claw.
        base_legs.m_171599_("leg_fr_foot_r1", CubeListBuilder.m_171558_()
                        .m_171514_(16, 245).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(6.7F, -0.85F, -5.1F, 0.0F, 0.7854F, 0.0F));
        // As with the foot, only z and yaw flip from the back-right trim. The roll stays +0.3142,
        // so the front and back knees on the right side lean the same way.
        base_legs.m_171599_("leg_fr_knee_trim_r1", CubeListBuilder.m_171558_()
                        .m_171514_(104, 234).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(4.75F, -2.65F, -3.5F, 0.0F, 0.733F, 0.3142F));
        // Pivot z of -3.45 mirrors the back-right 3.45. The box's z span of -0.95 to 0.95 is
        // symmetric, so it needs no change.
        base_legs.m_171599_("leg_fr_knee_armor_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(4.8F, -2.4F, -3.45F, 0.0F, 0.733F, 0.3142F));
        // Reflecting across z leaves x alone, so this strut keeps the back-right box span of -0.4
        // to 3.6 and its roll of +0.2793. Only the pivot z and the yaw change sign.
        base_legs.m_171599_("leg_fr_strut_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 234).m_171488_(-0.4F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.0F, -2.0F, -3.2F, 0.0F, 0.733F, 0.2793F));

        // legs - FL (mirror: Z negated, X set back to -, same yaws as BR)
        base_legs.m_171599_("leg_fl_claw_r1", CubeListBuilder.m_171558_()
                        .m_171514_(60, 234).m_171488_(-0.9F, -0.5F, -0.9F, 1.8F, 1.0F, 1.8F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-7.7F, -0.5F, -6.3F, 0.0F, -0.7854F, 0.0F));
        // The front-left leg is reflected across both x and z, which is the back-right leg turned
        // half a circle about y. The two yaw sign flips cancel, so yaws match the back-right leg,
        // and only roll ends up negated.
        base_legs.m_171599_("leg_fl_foot_r1", CubeListBuilder.m_171558_()
                        .m_171514_(16, 245).m_171488_(-1.5F, -0.85F, -1.5F, 3.0F, 1.7F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-6.7F, -0.85F, -5.1F, 0.0F, -0.7854F, 0.0F));
        // The yaw is -0.733, the same as the back-right trim, and the roll is -0.3142 from the x
        // reflection. The position is (-4.75, -2.65, -3.5), with both horizontal signs flipped.
        base_legs.m_171599_("leg_fl_knee_trim_r1", CubeListBuilder.m_171558_()
                        .m_171514_(104, 234).m_171488_(-0.55F, -0.4F, -0.55F, 1.1F, 0.8F, 1.1F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-4.75F, -2.65F, -3.5F, 0.0F, -0.733F, -0.3142F));
        // The armor follows the trim: position signs flipped on x and z, yaw kept at -0.733 and
        // roll negated to -0.3142.
        base_legs.m_171599_("leg_fl_knee_armor_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-1.3F, -0.55F, -0.95F, 2.6F, 1.1F, 1.9F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-4.8F, -2.4F, -3.45F, 0.0F, -0.733F, -0.3142F));
        // Because x is negated, this strut uses the reflected box span of -3.6 to 0.4 shared with
        // the back-left strut. Its roll is -0.2793, while its yaw matches the back-right strut.
        base_legs.m_171599_("leg_fl_strut_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 234).m_171488_(-3.6F, -0.7F, -1.0F, 4.0F, 1.5F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.0F, -2.0F, -3.2F, 0.0F, -0.733F, -0.2793F));

        // turret_yaw - slewing body with side-mounted boilers
        PartDefinition turret_yaw = bone.m_171599_("turret_yaw",
                CubeListBuilder.m_171558_()
                        // central slewing body
                        .m_171514_(0, 234).m_171488_(-3.6F, -0.9F, -3.2F, 7.2F, 0.9F, 6.4F, new CubeDeformation(0.0F))
                        .m_171514_(60, 234).m_171488_(-1.5F, -2.5F, -1.5F, 3.0F, 1.8F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(46, 245).m_171488_(-0.9F, -2.2F, -1.7F, 1.8F, 1.2F, 3.4F, new CubeDeformation(0.0F))
                        // left boiler (-X side)
                        .m_171514_(60, 234).m_171488_(-5.1F, -6.2F, -1.5F, 1.4F, 3.5F, 3.0F, new CubeDeformation(0.0F))
                        // right boiler (+X side)
                        .m_171514_(60, 234).m_171488_(3.7F, -6.2F, -1.5F, 1.4F, 3.5F, 3.0F, new CubeDeformation(0.0F))
                        // left boiler cap and tip
                        .m_171514_(80, 234).m_171488_(-5.5F, -6.8F, -1.4F, 1.8F, 2.8F, 2.8F, new CubeDeformation(0.0F))
                        .m_171514_(46, 245).m_171488_(-6.4F, -6.0F, -0.6F, 0.6F, 1.2F, 1.2F, new CubeDeformation(0.0F))
                        // right boiler cap and tip
                        .m_171514_(80, 234).m_171488_(3.7F, -6.8F, -1.4F, 1.8F, 2.8F, 2.8F, new CubeDeformation(0.0F))
                        .m_171514_(46, 245).m_171488_(5.8F, -6.0F, -0.6F, 0.6F, 1.2F, 1.2F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -4.2F, 0.0F));

        // trunnion cap armor on both sides
        turret_yaw.m_171599_("trunnion_R_cap_armor_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-0.35F, -1.0F, -1.0F, 0.7F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 234).m_171488_(-1.85F, -1.3F, -1.3F, 1.6F, 2.6F, 2.6F, new CubeDeformation(-0.03F))
                        .m_171514_(34, 234).m_171488_(-11.65F, -1.0F, -1.0F, 0.7F, 2.0F, 2.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 234).m_171488_(-11.05F, -1.3F, -1.3F, 1.6F, 2.6F, 2.6F, new CubeDeformation(-0.03F)),
                PartPose.m_171423_(5.65F, -5.4F, 0.0F, -0.7854F, 0.0F, 0.0F));

        // hydraulic struts: rod above, cylinder below
        turret_yaw.m_171599_("hydro_BR_rod_r1", CubeListBuilder.m_171558_()
                        .m_171514_(118, 234).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(4.0F, -3.9F, 1.9F, 0.384F, 0.0F, 0.1396F));
        // The trunnion part above is built once at x 5.65 but holds the caps for both sides. Its
        // boxes at x offsets -0.35 and -11.65 land at x 5.3 to 6.0 and at -6.0 to -5.3, which are
        // mirror spans, and the -45 degree turn about x leaves those spans unchanged. In the
        // back-right hydraulic pair, the rod sits at y -3.9 above this cylinder at y -1.7. Both
        // are pitched about 22 degrees (0.384), and the cylinder is rolled slightly more, about 12
        // degrees against 8.
        turret_yaw.m_171599_("hydro_BR_cyl_r1", CubeListBuilder.m_171558_()
                        .m_171514_(60, 234).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.9F, -1.7F, 2.3F, 0.384F, 0.0F, 0.2094F));
        // The front pair reflects the back pair across z: pivot z goes from 1.9 to -1.9 and the
        // pitch changes sign, so both struts lean outward from the middle. Their rolls stay
        // positive because the reflection keeps the x side.
        turret_yaw.m_171599_("hydro_FR_rod_r1", CubeListBuilder.m_171558_()
                        .m_171514_(118, 234).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(4.0F, -3.9F, -1.9F, -0.384F, 0.0F, 0.1396F));
        // The cylinder follows its rod in the same way: z of 2.3 becomes -2.3, pitch becomes
        // -0.384, and the roll keeps the back cylinder's 0.2094.
        turret_yaw.m_171599_("hydro_FR_cyl_r1", CubeListBuilder.m_171558_()
                        .m_171514_(60, 234).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.9F, -1.7F, -2.3F, -0.384F, 0.0F, 0.2094F));

        // side yokes
        // R+ yoke
        turret_yaw.m_171599_("yoke_R_crimson_plate_r1", CubeListBuilder.m_171558_()
                        .m_171514_(104, 234).m_171488_(-0.45F, -1.0F, -1.1F, 0.9F, 2.0F, 2.2F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(5.55F, -3.0F, 0.0F, 0.0F, 0.0F, 0.1745F));
        // The plate and the outer armor share a roll of about 10 degrees (0.1745). Before rotation
        // the armor spans x 4.7 to 5.8 around its pivot at 5.25, and the smaller plate spans 5.1
        // to 6.0 around 5.55, so the plate stands 0.2 proud of the armor's outer face.
        turret_yaw.m_171599_("yoke_R_outer_armor_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-0.55F, -1.9F, -1.8F, 1.1F, 3.8F, 3.6F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(5.25F, -3.1F, 0.0F, 0.0F, 0.0F, 0.1745F));
        // The lower truss pivots lower and further in, at x 3.6 and y -1.8, and is rolled more
        // steeply, about 18 degrees (0.3142). It bridges from the yoke armor down toward the
        // slewing body.
        turret_yaw.m_171599_("yoke_R_lower_truss_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 234).m_171488_(-0.9F, -1.6F, -1.7F, 1.8F, 3.1F, 3.4F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.6F, -1.8F, 0.0F, 0.0F, 0.0F, 0.3142F));
        // L- struts and yoke
        turret_yaw.m_171599_("hydro_BL_rod_r1", CubeListBuilder.m_171558_()
                        .m_171514_(118, 234).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-4.0F, -3.9F, 1.9F, 0.384F, 0.0F, -0.1396F));
        // The left-side struts reflect the right-side ones across x: pivot x and roll change sign,
        // while the pitch keeps the sign of the matching front or back strut because that turn is
        // about x.
        turret_yaw.m_171599_("hydro_BL_cyl_r1", CubeListBuilder.m_171558_()
                        .m_171514_(60, 234).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.9F, -1.7F, 2.3F, 0.384F, 0.0F, -0.2094F));
        // The front-left rod combines both reflections: z and pitch are negated as in the
        // front-right pair, and x and roll are negated as in the back-left pair.
        turret_yaw.m_171599_("hydro_FL_rod_r1", CubeListBuilder.m_171558_()
                        .m_171514_(118, 234).m_171488_(-0.3F, -1.3F, -0.4F, 0.6F, 2.6F, 0.8F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-4.0F, -3.9F, -1.9F, -0.384F, 0.0F, -0.1396F));
        // The front-left cylinder at (-3.9, -1.7, -2.3) has pitch -0.384 and roll -0.2094, with
        // every sign that the two reflections touch flipped.
        turret_yaw.m_171599_("hydro_FL_cyl_r1", CubeListBuilder.m_171558_()
                        .m_171514_(60, 234).m_171488_(-0.6F, -1.3F, -0.6F, 1.2F, 2.6F, 1.2F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.9F, -1.7F, -2.3F, -0.384F, 0.0F, -0.2094F));
        // The left yoke mirrors the right one by negating pivot x and roll. The plate box is
        // centred on x, so the same shape is reused.
        turret_yaw.m_171599_("yoke_L_crimson_plate_r1", CubeListBuilder.m_171558_()
                        .m_171514_(104, 234).m_171488_(-0.45F, -1.0F, -1.1F, 0.9F, 2.0F, 2.2F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-5.55F, -3.0F, 0.0F, 0.0F, 0.0F, -0.1745F));
        // The armor at x -5.25 is rolled -0.1745 to match the plate, so the 0.2 overhang of the
        // plate repeats on this side at x -6.0.
        turret_yaw.m_171599_("yoke_L_outer_armor_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-0.55F, -1.9F, -1.8F, 1.1F, 3.8F, 3.6F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-5.25F, -3.1F, 0.0F, 0.0F, 0.0F, -0.1745F));
        // The truss mirrors the right truss at x -3.6 with roll -0.3142. Its box spans -0.9 to 0.9
        // on x, so no box change is needed.
        turret_yaw.m_171599_("yoke_L_lower_truss_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 234).m_171488_(-0.9F, -1.6F, -1.7F, 1.8F, 3.1F, 3.4F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.6F, -1.8F, 0.0F, 0.0F, 0.0F, -0.3142F));

        // center conduits between the body and the two side boilers
        turret_yaw.m_171599_("center_conduit_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(118, 234).m_171488_(-1.3F, -0.5F, -0.5F, 2.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.5F, -1.3F, 0.0F, 0.0F, 0.0F, -0.3142F));
        // Each conduit box is 2.6 long and centred on its pivot. From x 2.5 the right conduit
        // spans 1.2 to 3.8 before rotation, reaching from the centre column toward the boiler. The
        // left one mirrors it with x -2.5 and the opposite roll.
        turret_yaw.m_171599_("center_conduit_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(118, 234).m_171488_(-1.3F, -0.5F, -0.5F, 2.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-2.5F, -1.3F, 0.0F, 0.0F, 0.0F, 0.3142F));

        // slew glacis armor front/back
        turret_yaw.m_171599_("slew_glacis_B_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-2.6F, -0.65F, -0.7F, 5.2F, 1.3F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -0.15F, 3.4F, -0.384F, 0.0F, 0.0F));
        // The two glacis plates sit at z 3.4 and -3.4, just past the slewing body's z span of -3.2
        // to 3.2. With a depth of 1.4 centred on the pivot, each covers 2.7 to 4.1 outward, and
        // their pitches have opposite signs so both tilt away from the middle.
        turret_yaw.m_171599_("slew_glacis_F_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-2.6F, -0.65F, -0.7F, 5.2F, 1.3F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -0.15F, -3.4F, 0.384F, 0.0F, 0.0F));

        // head pivot above the yaw ring
        PartDefinition turret_head = turret_yaw.m_171599_("turret_head", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, -5.4F, 0.0F));

        // gimbal saddle between yaw ring and head
        PartDefinition gimbal_saddle = turret_head.m_171599_("gimbal_saddle", CubeListBuilder.m_171558_()
                        .m_171514_(80, 234).m_171488_(-3.5F, -1.1F, -1.1F, 1.0F, 2.2F, 2.2F, new CubeDeformation(0.0F))
                        .m_171514_(80, 234).m_171488_(2.5F, -1.1F, -1.1F, 1.0F, 2.2F, 2.2F, new CubeDeformation(0.0F))
                        .m_171514_(0, 234).m_171488_(-2.6F, -1.5F, -2.2F, 5.2F, 1.9F, 4.4F, new CubeDeformation(0.0F))
                        .m_171514_(46, 245).m_171488_(-1.2F, 0.3F, -0.9F, 2.4F, 0.9F, 1.8F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // gimbal_saddle is posed at zero offset inside turret_head, so it turns and pitches with
        // the head, not with the yaw ring alone. The clamps sit at x 2.7 and -2.7 with rolls of
        // about 14 degrees (0.2443) in opposite directions.
        gimbal_saddle.m_171599_("saddle_clamp_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(104, 234).m_171488_(-0.5F, -0.65F, -1.7F, 1.0F, 1.3F, 3.4F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.7F, -1.05F, 0.0F, 0.0F, 0.0F, 0.2443F));
        // The left clamp mirrors the right: pivot x and roll are negated, and the box is centred
        // on x so it is reused as is.
        gimbal_saddle.m_171599_("saddle_clamp_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(104, 234).m_171488_(-0.5F, -0.65F, -1.7F, 1.0F, 1.3F, 3.4F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-2.7F, -1.05F, 0.0F, 0.0F, 0.0F, -0.2443F));
        // The tail armor at z 2.4 is pitched about -26 degrees (-0.4538). The chin armor below
        // reflects it with z -2.4 and a positive pitch of the same size.
        gimbal_saddle.m_171599_("saddle_tail_armor_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-2.2F, -0.8F, -0.7F, 4.4F, 1.6F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -0.4F, 2.4F, -0.4538F, 0.0F, 0.0F));
        // This armor shares the tail armor's box and height. Only pivot z and pitch change sign,
        // which makes the saddle symmetric front to back.
        gimbal_saddle.m_171599_("saddle_chin_armor_r1", CubeListBuilder.m_171558_()
                        .m_171514_(34, 234).m_171488_(-2.2F, -0.8F, -0.7F, 4.4F, 1.6F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -0.4F, -2.4F, 0.4538F, 0.0F, 0.0F));
        // The axle spans x -4 to 4 through the head pivot. Turning it 45 degrees about x keeps
        // that length and only spins its 1.5 square cross-section into a diamond.
        gimbal_saddle.m_171599_("saddle_pitch_axle_r1", CubeListBuilder.m_171558_()
                        .m_171514_(109, 234).m_171488_(-4.0F, -0.75F, -0.75F, 8.0F, 1.5F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.7854F, 0.0F, 0.0F));

        // ------------------------ HEAD ------------------------
        PartDefinition core = turret_head.m_171599_("core", CubeListBuilder.m_171558_()
                        // main body - 6x4x6
                        .m_171514_(24, 12).m_171488_(-3.0F, -2.0F, -3.0F, 6.0F, 4.0F, 6.0F, new CubeDeformation(-0.05F))
                        // bottom plate - 10x1x8
                        .m_171514_(0, 24).m_171488_(-5.0F, 2.0F, -4.0F, 10.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
                        // top plate - 8x1x6
                        .m_171514_(52, 50).m_171488_(-4.0F, -3.0F, -3.0F, 8.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
                        // side coils
                        .m_171514_(28, 50).m_171488_(-6.0F, -2.0F, -2.0F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
                        .m_171514_(40, 50).m_171488_(4.0F, -2.0F, -2.0F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
                        // front and rear plates
                        .m_171514_(50, 65).m_171488_(-3.0F, -2.0F, -5.0F, 6.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(72, 58).m_171488_(-2.0F, -2.0F, 4.0F, 4.0F, 4.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -4.0F, 0.0F));

        // core claws
        core.m_171599_("core_claw_r_r1", CubeListBuilder.m_171558_()
                        .m_171514_(24, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.384F));
        // The core body's -0.05 deformation pulls each face in by 0.05, so its top sits at y -1.95
        // instead of -2.0 and no longer shares a plane with the underside of the top plate. The
        // four claws pivot at the top face, y -2, at the middle of each edge. Their boxes run from
        // the pivot up to y -4, and each is tilted about 22 degrees (0.384) away from the body
        // centre. Each claw has its own texture origin along v 71.
        core.m_171599_("core_claw_l_r1", CubeListBuilder.m_171558_()
                        .m_171514_(16, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.0F, -2.0F, 0.0F, 0.0F, 0.0F, -0.384F));
        // The back and front claws sit at z 3 and -3 and tilt about x instead of z. The front
        // one's pitch is negated so it also leans outward.
        core.m_171599_("core_claw_b_r1", CubeListBuilder.m_171558_()
                        .m_171514_(8, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -2.0F, 3.0F, 0.384F, 0.0F, 0.0F));
        // Front claw: pitch -0.384 at z -3, the reflection across z of the back claw.
        core.m_171599_("core_claw_f_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 71).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -2.0F, -3.0F, -0.384F, 0.0F, 0.0F));
        // crystal topper
        core.m_171599_("core_crystal_top_r1", CubeListBuilder.m_171558_()
                        .m_171514_(56, 58).m_171488_(-2.0F, -1.0F, -2.0F, 4.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -3.0F, 0.0F, 0.0F, -0.7854F, 0.0F));
        // tail fins
        core.m_171599_("core_tail_fin_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(116, 58).m_171488_(0.0F, -3.0F, -1.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.0F, -2.0F, 4.0F, 0.4887F, -0.1745F, 0.2793F));
        // Each fin is turned about all three axes: pitched about 28 degrees (0.4887), yawed 10
        // degrees and rolled 16 degrees. The right fin's box spans x 0 to 1 from its pivot and the
        // left fin's spans -1 to 0, so the mirror keeps both fins growing outward from x 2 and x
        // -2.
        core.m_171599_("core_tail_fin_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(108, 58).m_171488_(-1.0F, -3.0F, -1.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-2.0F, -2.0F, 4.0F, 0.4887F, 0.1745F, -0.2793F));
        // crimson stripes
        core.m_171599_("core_crimson_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(72, 65).m_171488_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)),
                PartPose.m_171423_(3.0F, 0.0F, 4.0F, 0.0F, -0.3142F, 0.0F));
        // Each stripe box runs z 0 to 2 from pivot z 4, so it covers z 4 to 6, the same depth as
        // the rear plate. At x 3 and -3 it spans 2 to 4 or -4 to -2, just outside that plate's x
        // span of -2 to 2. The -0.04 deformation and the yaws of about 18 degrees in opposite
        // directions keep the stripes clear of the plate's faces.
        core.m_171599_("core_crimson_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(64, 65).m_171488_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)),
                PartPose.m_171423_(-3.0F, 0.0F, 4.0F, 0.0F, 0.3142F, 0.0F));
        // rear hood
        core.m_171599_("core_rear_hood_r1", CubeListBuilder.m_171558_()
                        .m_171514_(16, 65).m_171488_(-3.0F, -1.0F, 0.0F, 6.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -2.0F, 3.0F, 0.3491F, 0.0F, 0.0F));

        // diagonal corner plates
        core.m_171599_("core_diag_br_r1", CubeListBuilder.m_171558_()
                        .m_171514_(30, 58).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(4.0F, 0.0F, 3.0F, 0.0F, -0.7854F, 0.0F));
        // The corner plates sit at (4 or -4, 0, 3 or -3) and are yawed 45 degrees so they face
        // diagonally. The back plates' boxes run z -1 to 2, and the front plates' boxes run z -2
        // to 1, so each extends 2 away from the core and 1 toward it. The +0.04 deformation swells
        // every face slightly past the neighbouring plates.
        core.m_171599_("core_diag_bl_r1", CubeListBuilder.m_171558_()
                        .m_171514_(20, 58).m_171488_(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(-4.0F, 0.0F, 3.0F, 0.0F, 0.7854F, 0.0F));
        // Front-right plate: the box is shifted to z -2 to 1, and the yaw is +0.7854, the
        // reflection across z of the back-right plate's -0.7854.
        core.m_171599_("core_diag_fr_r1", CubeListBuilder.m_171558_()
                        .m_171514_(10, 58).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(4.0F, 0.0F, -3.0F, 0.0F, 0.7854F, 0.0F));
        // Front-left plate: reflected across both x and z, so its yaw of -0.7854 matches the
        // back-right plate, as with the front-left leg.
        core.m_171599_("core_diag_fl_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 58).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 4.0F, 3.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(-4.0F, 0.0F, -3.0F, 0.0F, -0.7854F, 0.0F));

        // ---- SPINE (extends in -Z toward the head front) ----
        PartDefinition spine = turret_head.m_171599_("spine", CubeListBuilder.m_171558_()
                        // side bars (1 wide) around a central bar
                        .m_171514_(100, 33).m_171488_(1.0F, -2.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)) // R top bar
                        .m_171514_(100, 33).m_171488_(1.0F, 1.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)) // R bot bar
                        .m_171514_(0, 76).m_171488_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 5.0F, new CubeDeformation(0.0F)) // central bar
                        .m_171514_(14, 75).m_171488_(-2.0F, -2.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)) // L top bar
                        .m_171514_(14, 75).m_171488_(-2.0F, 1.0F, -2.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)) // L bot bar
                        // leading edge bar
                        .m_171514_(1, 34).m_171488_(-1.0F, 1.0F, -4.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -3.0F, -8.0F));

        // spearhead tip
        spine.m_171599_("spine_spearhead_r1", CubeListBuilder.m_171558_()
                        .m_171514_(80, 65).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -0.5F, -6.0F, 0.0F, -0.7854F, 0.0F));

        // barrel_left: cannon body and rails, plus boost tube
        PartDefinition barrel_left = turret_head.m_171599_("barrel_left", CubeListBuilder.m_171558_()
                        // fairing base - 1x3x7, extending rearward in +Z
                        .m_171514_(84, 12).m_171488_(1.0F, -2.0F, 2.0F, 1.0F, 3.0F, 7.0F, new CubeDeformation(-0.04F))
                        .m_171514_(48, 12).m_171488_(-1.0F, -2.0F, -5.0F, 2.0F, 3.0F, 7.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 65).m_171488_(0.0F, -2.0F, -8.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 0).m_171488_(1.0F, -2.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
                        .m_171514_(52, 0).m_171488_(1.0F, 0.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
                        .m_171514_(1, 83).m_171488_(1.0F, -1.0F, -9.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
                        .m_171514_(92, 42).m_171488_(-2.0F, -3.0F, 5.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
                        // side and top feed rails
                        .m_171514_(84, 58).m_171488_(-3.0F, -1.0F, -3.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 42).m_171488_(-1.0F, -4.0F, -3.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(-5.0F, -3.0F, -14.0F));
        // ejection port and a pair of muzzle blade vanes
        barrel_left.m_171599_("ejection_port_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 234).m_171488_(-0.8F, -0.8F, -1.5F, 1.6F, 1.6F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-2.0F, -2.4F, 5.0F, 0.0F, 0.0F, -0.2443F));
        // barrel_left is posed 14 forward of the head pivot, and its longest rails reach box z -9,
        // so its front sits about 23 in front of the head origin. The boost child above is posed
        // at zero offset and follows the barrel exactly. Each muzzle blade box starts at its
        // pivot's x and runs 3 toward +x, and from z -6 to 1, so the blade projects forward. The
        // blades are yawed about -34 degrees (-0.5934), and the lower and upper blades are rolled
        // about 14 degrees in opposite directions so they splay apart.
        barrel_left.m_171599_("muzzle_blade_lower_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(60, 33).m_171488_(0.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.0F, 1.0F, -4.0F, 0.0F, -0.5934F, 0.2443F));
        // The upper blade matches the lower blade but sits 3 higher, at y -2, and its roll is
        // negated. The pair forms a vertical V around the muzzle.
        barrel_left.m_171599_("muzzle_blade_upper_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(20, 33).m_171488_(0.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.0F, -2.0F, -4.0F, 0.0F, -0.5934F, -0.2443F));
        // shrouds and shoulder flare
        barrel_left.m_171599_("shroud_lower_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(80, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-2.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.2443F));
        // The upper shroud mirrors the lower one top to bottom: y 1 becomes y -2 and the roll
        // changes sign. The boxes are centred on x, so the rolls tip them in opposite directions.
        barrel_left.m_171599_("shroud_upper_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(36, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-2.0F, -2.0F, 0.0F, 0.0F, 0.0F, -0.2443F));
        // The flare box spans x -2 to 1 from its pivot at x -2. It is yawed about 24 degrees
        // (0.4189) and inflated by 0.04 so it stands just past the shroud faces near the barrel's
        // rear.
        barrel_left.m_171599_("shoulder_flare_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 50).m_171488_(-2.0F, -2.0F, -2.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(-2.0F, -1.0F, 3.0F, 0.0F, 0.4189F, 0.0F));
        // boost tube and muzzle tip
        barrel_left.m_171599_("wm_barrel_boost_left", CubeListBuilder.m_171558_()
                .m_171514_(52, 219).m_171488_(-0.5F, -5.0F, -5.0F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.03F))
                .m_171514_(74, 219).m_171488_(2.0F, -1.0F, -9.9F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.04F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // barrel_right reflects barrel_left across x, with its origin at x 5 instead of -5. Each
        // off-centre box has its x span reflected: the fairing [1, 2] becomes [-2, -1], and the
        // muzzle block [0, 1] becomes [-1, 0]. Boxes centred on x, such as [-1, 1], are reused.
        // Most boxes take their own texture origin; the (1, 83) rail origin is used on both sides.
        PartDefinition barrel_right = turret_head.m_171599_("barrel_right", CubeListBuilder.m_171558_()
                        // fairing base - 1x3x7, extending rearward in +Z
                        .m_171514_(100, 12).m_171488_(-2.0F, -2.0F, 2.0F, 1.0F, 3.0F, 7.0F, new CubeDeformation(-0.04F))
                        .m_171514_(66, 12).m_171488_(-1.0F, -2.0F, -5.0F, 2.0F, 3.0F, 7.0F, new CubeDeformation(0.0F))
                        .m_171514_(8, 65).m_171488_(-1.0F, -2.0F, -8.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(26, 0).m_171488_(-3.0F, -2.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
                        .m_171514_(78, 0).m_171488_(-3.0F, 0.0F, -9.0F, 2.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
                        .m_171514_(1, 83).m_171488_(-2.0F, -1.0F, -9.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
                        .m_171514_(106, 42).m_171488_(-1.0F, -3.0F, 5.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
                        // side and top feed rails
                        .m_171514_(96, 58).m_171488_(2.0F, -1.0F, -3.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(18, 42).m_171488_(-1.0F, -4.0F, -3.0F, 2.0F, 1.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(5.0F, -3.0F, -14.0F));
        // The right ejection port reflects the left one: pivot x 2 instead of -2 and roll +0.2443
        // instead of -0.2443. The box is centred on x, so it is unchanged.
        barrel_right.m_171599_("ejection_port_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 234).m_171488_(-0.8F, -0.8F, -1.5F, 1.6F, 1.6F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.0F, -2.4F, 5.0F, 0.0F, 0.0F, 0.2443F));
        // The blade box is reflected from [0, 3] to [-3, 0] so it still extends away from the
        // pivot on its own side. Yaw and roll are both negated.
        barrel_right.m_171599_("muzzle_blade_lower_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(80, 33).m_171488_(-3.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.0F, 1.0F, -4.0F, 0.0F, 0.5934F, -0.2443F));
        // The upper right blade: the same reflected box, pivot at (3, -2, -4), yaw +0.5934 and
        // roll +0.2443.
        barrel_right.m_171599_("muzzle_blade_upper_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(40, 33).m_171488_(-3.0F, -1.0F, -6.0F, 3.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.0F, -2.0F, -4.0F, 0.0F, 0.5934F, 0.2443F));
        // The shrouds are centred on x, so only pivot x and roll flip from the left side.
        barrel_right.m_171599_("shroud_lower_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(102, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.0F, 1.0F, 0.0F, 0.0F, 0.0F, -0.2443F));
        // The upper right shroud at (2, -2, 0) is rolled +0.2443, the reverse of its left
        // counterpart.
        barrel_right.m_171599_("shroud_upper_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(58, 24).m_171488_(-2.0F, -1.0F, -4.0F, 4.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.2443F));
        // The flare box is reflected from [-2, 1] to [-1, 2] and the yaw is negated to -0.4189,
        // keeping the flare symmetric with the left one.
        barrel_right.m_171599_("shoulder_flare_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(14, 50).m_171488_(-1.0F, -2.0F, -2.0F, 3.0F, 4.0F, 4.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(2.0F, -1.0F, 3.0F, 0.0F, -0.4189F, 0.0F));
        // boost tube and muzzle tip
        barrel_right.m_171599_("wm_barrel_boost_right", CubeListBuilder.m_171558_()
                .m_171514_(84, 219).m_171488_(-0.5F, -5.0F, -5.0F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.03F))
                .m_171514_(106, 219).m_171488_(-3.0F, -1.0F, -9.9F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.04F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // side wings
        turret_head.m_171599_("wm_wing_left", CubeListBuilder.m_171558_()
                        .m_171514_(0, 128).m_171488_(-3.0F, -2.0F, -3.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.05F))
                        .m_171514_(13, 128).m_171488_(-4.0F, -2.0F, -12.0F, 3.0F, 3.0F, 10.0F, new CubeDeformation(-0.06F))
                        .m_171514_(40, 128).m_171488_(-5.0F, -3.0F, -12.0F, 5.0F, 1.0F, 11.0F, new CubeDeformation(0.04F))
                        .m_171514_(73, 128).m_171488_(-5.0F, 1.0F, -12.0F, 5.0F, 1.0F, 11.0F, new CubeDeformation(0.04F))
                        .m_171514_(106, 128).m_171488_(-6.0F, -2.0F, -11.0F, 2.0F, 3.0F, 9.0F, new CubeDeformation(0.06F))
                        .m_171514_(0, 142).m_171488_(-1.0F, -1.0F, -12.0F, 1.0F, 1.0F, 9.0F, new CubeDeformation(0.03F))
                        .m_171514_(21, 142).m_171488_(-5.0F, -2.0F, -14.0F, 4.0F, 3.0F, 2.0F, new CubeDeformation(0.02F))
                        .m_171514_(34, 142).m_171488_(-4.0F, -4.0F, -10.0F, 3.0F, 1.0F, 8.0F, new CubeDeformation(0.02F))
                        .m_171514_(57, 142).m_171488_(-6.0F, -1.0F, -14.0F, 1.0F, 1.0F, 8.0F, new CubeDeformation(-0.02F))
                        .m_171514_(76, 142).m_171488_(-8.0F, -1.0F, -17.0F, 2.0F, 2.0F, 10.0F, new CubeDeformation(0.0F))
                        .m_171514_(101, 142).m_171488_(-9.0F, -1.0F, -11.0F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.08F))
                        .m_171514_(110, 142).m_171488_(-8.0F, -1.0F, -19.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.06F))
                        .m_171514_(119, 142).m_171488_(-8.0F, -1.0F, -20.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.32F))
                        .m_171514_(0, 155).m_171488_(-8.0F, -1.0F, -7.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.16F))
                        .m_171514_(7, 155).m_171488_(-4.0F, -1.0F, -15.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.03F))
                        .m_171514_(16, 155).m_171488_(-5.0F, -3.0F, -19.0F, 2.0F, 2.0F, 8.0F, new CubeDeformation(-0.06F))
                        .m_171514_(37, 155).m_171488_(-5.0F, -4.0F, -15.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.05F))
                        .m_171514_(46, 155).m_171488_(-5.0F, -3.0F, -21.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.06F))
                        .m_171514_(55, 155).m_171488_(-5.0F, -3.0F, -22.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.32F))
                        .m_171514_(64, 155).m_171488_(-5.0F, -3.0F, -11.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.18F)),
                PartPose.m_171423_(-5.0F, -3.0F, 0.0F, 0.0F, 0.6981F, 0.0524F));

        // The right wing reflects the left across x: pivot x 5 instead of -5, yaw -0.6981 (about
        // 40 degrees) and roll -0.0524 (about 3 degrees). Each box's x span is reflected, for
        // example [-3, -1] to [1, 3]. The left wing lists 20 boxes inline, while this part lists
        // 16 and adds the other 4 through the two rotated children below.
        PartDefinition wm_wing_right = turret_head.m_171599_("wm_wing_right", CubeListBuilder.m_171558_()
                        .m_171514_(71, 155).m_171488_(1.0F, -2.0F, -3.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.05F))
                        .m_171514_(84, 155).m_171488_(1.0F, -2.0F, -12.0F, 3.0F, 3.0F, 10.0F, new CubeDeformation(-0.06F))
                        .m_171514_(0, 169).m_171488_(0.0F, -3.0F, -12.0F, 5.0F, 1.0F, 11.0F, new CubeDeformation(0.04F))
                        .m_171514_(33, 169).m_171488_(0.0F, 1.0F, -12.0F, 5.0F, 1.0F, 11.0F, new CubeDeformation(0.04F))
                        .m_171514_(66, 169).m_171488_(4.0F, -2.0F, -11.0F, 2.0F, 3.0F, 9.0F, new CubeDeformation(0.06F))
                        .m_171514_(89, 169).m_171488_(0.0F, -1.0F, -12.0F, 1.0F, 1.0F, 9.0F, new CubeDeformation(0.03F))
                        .m_171514_(110, 169).m_171488_(1.0F, -2.0F, -14.0F, 4.0F, 3.0F, 2.0F, new CubeDeformation(0.02F))
                        .m_171514_(0, 182).m_171488_(1.0F, -4.0F, -10.0F, 3.0F, 1.0F, 8.0F, new CubeDeformation(0.02F))
                        .m_171514_(23, 182).m_171488_(5.0F, -1.0F, -14.0F, 1.0F, 1.0F, 8.0F, new CubeDeformation(-0.02F))
                        .m_171514_(42, 182).m_171488_(6.0F, -1.0F, -17.0F, 2.0F, 2.0F, 10.0F, new CubeDeformation(0.0F))
                        .m_171514_(67, 182).m_171488_(8.0F, -1.0F, -11.0F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.08F))
                        .m_171514_(94, 182).m_171488_(6.0F, -1.0F, -7.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.16F))
                        .m_171514_(101, 182).m_171488_(3.0F, -1.0F, -15.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.03F))
                        .m_171514_(0, 195).m_171488_(3.0F, -3.0F, -19.0F, 2.0F, 2.0F, 8.0F, new CubeDeformation(-0.06F))
                        .m_171514_(21, 195).m_171488_(4.0F, -4.0F, -15.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.05F))
                        .m_171514_(48, 195).m_171488_(3.0F, -3.0F, -11.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.18F)),
                PartPose.m_171423_(5.0F, -3.0F, 0.0F, 0.0F, -0.6981F, -0.0524F));

        // right wing muzzle tips, rotated 90 degrees about Z
        wm_wing_right.m_171599_("wm_m2_tip_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(39, 195).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.32F))
                        .m_171514_(30, 195).m_171488_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.06F)),
                PartPose.m_171423_(4.0F, -2.0F, -21.0F, 0.0F, 0.0F, -1.5708F));

        // The right wing's tips match the left wing's inline tip boxes. The left boxes centred at
        // (-4, -2, -21) and (-7, 0, -19) reflect to these pivots at (4, -2, -21) and (7, 0, -19),
        // and each child keeps the same deformations of -0.32 and -0.06 over the same z spans.
        // Each box here is centred on x and y, so the 90 degree turn about z leaves the space it
        // fills unchanged and only turns how its texture faces.
        wm_wing_right.m_171599_("wm_m1_tip_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(85, 182).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.32F))
                        .m_171514_(76, 182).m_171488_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.06F)),
                PartPose.m_171423_(7.0F, 0.0F, -19.0F, 0.0F, 0.0F, -1.5708F));

        // side shield pods
        PartDefinition pd_shield_left = turret_head.m_171599_("pd_shield_left", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-6.0F, -3.0F, 4.0F));

        // Each shield pod part has no boxes and works only as a pivot. All of its shape comes from
        // rotated children, so moving the pod moves all six together. The anchor leg pivots 4
        // below the pod, at y 1 relative to the head, and hangs down toward the barrel level.
        pd_shield_left.m_171599_("pd_anchor_leg_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(9, 206).m_171488_(-2.0F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.02F)),
                PartPose.m_171423_(0.0F, 4.0F, 2.0F, 0.0F, 0.5934F, -0.2793F));
        // The rim strut is the thinnest piece, 1 high. The -0.04 deformation pulls its faces in so
        // they do not share planes with the rim pieces it touches.
        pd_shield_left.m_171599_("pd_rim_strut_b_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 206).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 1.0F, 2.0F, new CubeDeformation(-0.04F)),
                PartPose.m_171423_(-1.0F, 0.0F, 3.0F, 0.0F, 0.6981F, -0.1047F));
        // The tail box runs z 0 to 1 from pivot z 5, forming the pod's rear cap, with a yaw of
        // about 26 degrees and a slight roll.
        pd_shield_left.m_171599_("pd_rim_tail_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(115, 195).m_171488_(-2.0F, -2.0F, 0.0F, 4.0F, 3.0F, 1.0F, new CubeDeformation(-0.02F)),
                PartPose.m_171423_(1.0F, 0.0F, 5.0F, 0.0F, 0.4538F, -0.0698F));
        // The box spans x -1 to 0 from its pivot at x -2, which puts it on the pod's outer side.
        // The right pod reflects this span to [0, 1].
        pd_shield_left.m_171599_("pd_rim_rear_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(102, 195).m_171488_(-1.0F, -2.0F, -2.0F, 1.0F, 3.0F, 5.0F, new CubeDeformation(0.02F)),
                PartPose.m_171423_(-2.0F, 0.0F, 2.0F, 0.0F, 0.7679F, -0.1745F));
        // The tail claw is the one piece in the pod with no roll: only a yaw of about 24 degrees
        // (0.4189). It is set inward, at x 3, toward the head.
        pd_shield_left.m_171599_("pd_tail_claw_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(91, 195).m_171488_(-2.0F, -2.0F, -1.0F, 3.0F, 4.0F, 2.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(3.0F, -1.0F, 3.0F, 0.0F, 0.4189F, 0.0F));
        // The rear arc is yawed about 48 degrees (0.8378), the largest turn in the pod, and is
        // inflated by 0.03 so it overlaps the flank without sharing face planes.
        pd_shield_left.m_171599_("pd_rear_arc_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(74, 195).m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.03F)),
                PartPose.m_171423_(0.0F, 0.0F, 3.0F, 0.0F, 0.8378F, -0.1047F));
        // The flank is the largest pod box, 4 by 5 by 5. It pivots forward at z -1, and the +0.05
        // deformation lets it cover the neighbouring pieces' edges.
        pd_shield_left.m_171599_("pd_rear_flank_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(55, 195).m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 5.0F, 5.0F, new CubeDeformation(0.05F)),
                PartPose.m_171423_(-2.0F, 0.0F, -1.0F, 0.0F, 0.5934F, -0.1396F));

        PartDefinition pd_shield_right = turret_head.m_171599_("pd_shield_right", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(6.0F, -3.0F, 4.0F));

        // The right pod reflects the left one at x 6. Every child's pivot x, yaw and roll change
        // sign, and off-centre boxes are reflected: the anchor leg's [-2, 1] becomes [-1, 2].
        pd_shield_right.m_171599_("pd_anchor_leg_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(100, 206).m_171488_(-1.0F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.02F)),
                PartPose.m_171423_(0.0F, 4.0F, 2.0F, 0.0F, -0.5934F, 0.2793F));
        // The rim strut is centred on x, so only the pose flips: x 1, yaw -0.6981 and roll
        // +0.1047.
        pd_shield_right.m_171599_("pd_rim_strut_b_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(91, 206).m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 1.0F, 2.0F, new CubeDeformation(-0.04F)),
                PartPose.m_171423_(1.0F, 0.0F, 3.0F, 0.0F, -0.6981F, 0.1047F));
        // The tail box is centred on x, so it is reused, with the pose mirrored to x -1.
        pd_shield_right.m_171599_("pd_rim_tail_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(80, 206).m_171488_(-2.0F, -2.0F, 0.0F, 4.0F, 3.0F, 1.0F, new CubeDeformation(-0.02F)),
                PartPose.m_171423_(-1.0F, 0.0F, 5.0F, 0.0F, -0.4538F, 0.0698F));
        // The rim rear box shifts from [-1, 0] to [0, 1], keeping it on the pod's outer, +x side.
        pd_shield_right.m_171599_("pd_rim_rear_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(67, 206).m_171488_(0.0F, -2.0F, -2.0F, 1.0F, 3.0F, 5.0F, new CubeDeformation(0.02F)),
                PartPose.m_171423_(2.0F, 0.0F, 2.0F, 0.0F, -0.7679F, 0.1745F));
        // The tail claw box goes from [-2, 1] to [-1, 2], and the pivot moves to x -3, again
        // toward the head.
        pd_shield_right.m_171599_("pd_tail_claw_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(56, 206).m_171488_(-1.0F, -2.0F, -1.0F, 3.0F, 4.0F, 2.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(-3.0F, -1.0F, 3.0F, 0.0F, -0.4189F, 0.0F));
        // The rear arc box is symmetric. Pose mirrored: yaw -0.8378, roll +0.1047.
        pd_shield_right.m_171599_("pd_rear_arc_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(39, 206).m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.03F)),
                PartPose.m_171423_(0.0F, 0.0F, 3.0F, 0.0F, -0.8378F, 0.1047F));
        // The flank box is symmetric. Pose mirrored at x 2, with yaw -0.5934 and roll +0.1396.
        pd_shield_right.m_171599_("pd_rear_flank_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(20, 206).m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 5.0F, 5.0F, new CubeDeformation(0.05F)),
                PartPose.m_171423_(2.0F, 0.0F, -1.0F, 0.0F, -0.5934F, 0.1396F));

        // side wedges
        PartDefinition pd_wedge_left = turret_head.m_171599_("pd_wedge_left", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-7.0F, -3.0F, -2.0F));

        // Each wedge part is an empty pivot 7 out to the side and 2 forward of the head origin.
        // Its two children reach further forward, to z -6 and z -4, and are rolled about 10
        // degrees outward.
        pd_wedge_left.m_171599_("pd_wedge_bevel_f_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 217).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)),
                PartPose.m_171423_(-1.0F, 0.0F, -6.0F, 0.0F, 0.5934F, -0.1745F));
        // The core piece is yawed less than the bevel in front of it, about 14 degrees against 34,
        // so the wedge narrows toward the front. The +0.04 deformation and the bevel's -0.04 keep
        // their faces from sharing planes.
        pd_wedge_left.m_171599_("pd_wedge_core_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(111, 206).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(-1.0F, 0.0F, -4.0F, 0.0F, 0.2443F, -0.1745F));

        // Right wedge at x 7, reflecting the left one. Its children's boxes are centred on x, so
        // only the poses change sign.
        PartDefinition pd_wedge_right = turret_head.m_171599_("pd_wedge_right", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(7.0F, -3.0F, -2.0F));

        // The bevel pose is mirrored: x 1, yaw -0.5934 and roll +0.1745.
        pd_wedge_right.m_171599_("pd_wedge_bevel_f_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(31, 217).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(-0.04F)),
                PartPose.m_171423_(1.0F, 0.0F, -6.0F, 0.0F, -0.5934F, 0.1745F));
        // The core pose is mirrored: x 1, yaw -0.2443 and roll +0.1745.
        pd_wedge_right.m_171599_("pd_wedge_core_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(18, 217).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(1.0F, 0.0F, -4.0F, 0.0F, -0.2443F, 0.1745F));

        // The crown pivot sits 6 above the head origin and has no boxes. Its two plates pivot at x
        // 4 and -4, extend upward from y 0 to -2, and are rolled about 28 degrees (0.4887) in
        // opposite directions so they lean away from each other.
        PartDefinition pd_crown = turret_head.m_171599_("pd_crown", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, -6.0F, 0.0F));

        // crown plates
        pd_crown.m_171599_("pd_crown_R_r1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 228).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.03F)),
                PartPose.m_171423_(4.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.4887F));
        // The left plate reflects the right one by negating pivot x and roll. The box is centred
        // on x, so it is reused.
        pd_crown.m_171599_("pd_crown_L_r1", CubeListBuilder.m_171558_()
                        .m_171514_(113, 217).m_171488_(-1.0F, -2.0F, -2.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.03F)),
                PartPose.m_171423_(-4.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.4887F));

        // shell casing
        bone.m_171599_("shell_casing", CubeListBuilder.m_171558_()
                        .m_171514_(32, 245).m_171488_(-0.6F, -0.5F, -1.3F, 1.2F, 1.0F, 2.6F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The shell casing added just above hangs directly from bone at zero offset, so turning
        // turret_yaw or turret_head does not move it. The 128 by 256 size must fit every texture
        // origin plus its box's unfolded area: for example, the 6.4 by 0.6 by 6.4 plate at (46,
        // 245) needs 2 × (6.4 + 6.4) = 25.6 across, ending at u 71.6, and 6.4 + 0.6 = 7 down,
        // ending at v 252.
        return LayerDefinition.m_171565_(meshdefinition, 128, 256);
    }

    /**
     * This override leaves every part's pose as createBodyLayer set it. Any per-frame posing of
     * the pivots would have to go through the part tree that getRootPart returns.
     */
    @Override
    public void m_6973_(TurretConstructEntity e, float limbSwing, float limbSwingAmount,
                         float ageInTicks, float netHeadYaw, float headPitch) {
    }

    /**
     * Draws the model at the pose stack's current transform, with the light, overlay and colour
     * values supplied by the caller.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                         int packedOverlay, float red, float green, float blue, float alpha) {
        // The draw starts at bone and carries on through the parts nested under it, so this one
        // call covers the base, the turret and the shell casing. Light, overlay and the colour and
        // alpha values pass through unchanged.
        bone.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay,
                red, green, blue, alpha);
    }
}
