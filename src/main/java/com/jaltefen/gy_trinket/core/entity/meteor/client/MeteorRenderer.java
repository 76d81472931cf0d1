/*
 * Draws a meteor entity as a cluster of block models. It takes the entity's generated shape from a
 * cache, lifts the origin by half the entity's height, applies the shape's visual scale, the yaw
 * and a pitch computed for this frame, then draws each cell's block state at its own offset.
 */
package com.jaltefen.gy_trinket.core.entity.meteor.client;

import com.jaltefen.gy_trinket.core.entity.meteor.MeteorEntity;
import com.jaltefen.gy_trinket.core.entity.meteor.MeteorShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class MeteorRenderer extends EntityRenderer<MeteorEntity> {
    /**
     * Taken once from the renderer context and used to draw every cell's block state.
     */
    private final BlockRenderDispatcher blockRenderer;

    public MeteorRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.m_234597_();
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MeteorEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // The same seed, size and fragment flag return the same cached shape, so a shape is not
        // regenerated on every frame.
        MeteorShape shape = MeteorShapeCache.get(entity.getShapeSeed(), entity.getSize(), entity.isFragment());
        float cellSize = shape.cellSize();
        // Blocks are drawn at 98% of their spacing, leaving a thin gap between neighbours; for
        // example, a cellSize of 0.5 gives a scale of 0.49.
        float scale = cellSize * 0.98F;
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, entity.m_20206_() * 0.5F, 0.0F);
        poseStack.m_85841_(shape.visualScale(), shape.visualScale(), shape.visualScale());
        float pitch = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        for (MeteorShape.RenderCell cell : shape.cells()) {
            // Offsets are divided by scale because they are applied inside the per-block scaling.
            // For example, x 2, cellSize 0.5 and scale 0.49 give (1.0 − 0.245) / 0.49 ≈ 1.54
            // scaled units, which is 0.755 blocks.
            float tx = (cell.x() * cellSize - scale * 0.5F) / scale;
            float ty = (cell.y() * cellSize - scale * 0.5F) / scale;
            float tz = (cell.z() * cellSize - scale * 0.5F) / scale;
            poseStack.m_252880_(tx, ty, tz);
            this.blockRenderer.m_110912_(cell.state(), poseStack, buffer, packedLight, OverlayTexture.f_118083_);
            // Undoing the offset means each cell is placed from the same origin instead of from
            // the previous cell's position.
            poseStack.m_252880_(-tx, -ty, -tz);
        }
        // The two closing calls match the two opening calls above, so the stack returns to the
        // state it came in with.
        poseStack.m_85849_();
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(MeteorEntity entity) {
        // Returns a fixed texture, whatever the entity.
        return new ResourceLocation("minecraft", "textures/block/deepslate.png");
    }
}
